/*
 * Declares the category operations that SvcCategoryImp implements; each returns a ResponseEntity,
 * with reads carrying Category objects and writes carrying an ApiResponse message.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.Category;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcCategory {
    public ResponseEntity<List<Category>> getCategories();
    public ResponseEntity<List<Category>> getActiveCategories();
    public ResponseEntity<Category> getCategory(Integer id);
    public ResponseEntity<ApiResponse> createCategory(Category request);
    /**
     * The id comes separately from the body; the implementation writes it into the body before
     * saving.
     */
    public ResponseEntity<ApiResponse> updateCategory(Category request, Integer id);
    public ResponseEntity<ApiResponse> deleteCategory(Integer id);
    public ResponseEntity<ApiResponse> activateCategory(Integer id);
}
