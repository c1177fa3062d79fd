/*
 * Declares the product operations implemented by SvcProductImp: list, single and per-category
 * reads, writes by numeric id, and a stock change by gtin.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.dto.DtoProductCategoryList;
import com.quavaren.api.product.dto.DtoProductList;
import com.quavaren.api.product.entity.Product;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcProduct {
    public ResponseEntity<List<DtoProductList>> getProducts();
    public ResponseEntity<List<DtoProductList>> getActiveProducts();
    /**
     * Single-product lookup is by gtin, as is updateProductStock, while update, delete and
     * activate take the numeric id.
     */
    public ResponseEntity<Product> getProduct(String gtin);
    public ResponseEntity<ApiResponse> createProduct(Product request);
    public ResponseEntity<ApiResponse> updateProduct(Product request, Integer id);
    public ResponseEntity<ApiResponse> deleteProduct(Integer id);
    public ResponseEntity<ApiResponse> activateProduct(Integer id);
    public ResponseEntity<List<DtoProductCategoryList>> getProductsByCategory(Integer category_id);
    public ResponseEntity<ApiResponse> updateProductStock(String gtin, Integer quantity);
}
