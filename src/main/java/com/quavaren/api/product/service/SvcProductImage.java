/*
 * Declares the product image operations: listing a product's active images, storing a new one from
 * an upload, and marking one deleted by its own id.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.ProductImage;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcProductImage {
    public ResponseEntity<List<ProductImage>> getProductImages(Integer id_product);
    public ResponseEntity<ApiResponse> createProductImage(ProductImage request);
    public ResponseEntity<ApiResponse> deleteProductImage(Integer id_product_image);
}
