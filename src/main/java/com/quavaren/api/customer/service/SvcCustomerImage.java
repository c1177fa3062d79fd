/*
 * Contract for replacing a customer's stored image on behalf of the user identified by the token.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.entity.CustomerImage;

import org.springframework.http.ResponseEntity;

public interface SvcCustomerImage {

    public ResponseEntity<ApiResponse> setCustomerImage(String token, CustomerImage in);
}
