/*
 * Contract for cart operations; every method takes the raw Authorization header value and returns
 * a ready ResponseEntity, so callers just forward the result.
 */
package com.quavaren.api.invoice.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.invoice.entity.Cart;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcCart {
    public ResponseEntity<List<Cart>> getCart ( String token );
    public ResponseEntity<ApiResponse> addToCart  ( String token, Cart in );
    public ResponseEntity<ApiResponse> removeFromCart ( String token, Integer id );
    public ResponseEntity<ApiResponse> clearCart ( String token );
}
