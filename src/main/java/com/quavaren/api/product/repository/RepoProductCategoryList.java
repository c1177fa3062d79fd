/*
 * Reads the products of one category through a native SQL query, mapping the selected product
 * columns onto DtoProductCategoryList rows.
 */
package com.quavaren.api.product.repository;

import com.quavaren.api.product.dto.DtoProductCategoryList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoProductCategoryList extends JpaRepository<DtoProductCategoryList, Integer> {
    
    /**
     * Only rows with status 1 match; the image field of each DTO is not selected here and is
     * filled in later by SvcProductImp.
     */
    @Query(value = "SELECT product_id, gtin, product, price, category_id, status FROM product WHERE status = 1 AND category_id = :category_id", nativeQuery = true)
    public List<DtoProductCategoryList> getProductsByCategory(@Param("category_id") Integer category_id);
}
