/*
 * Serves the product list views with native queries that select the summary columns of product
 * into DtoProductList rows, sorted by product name.
 */
package com.quavaren.api.product.repository;

import com.quavaren.api.product.dto.DtoProductList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoProductList extends JpaRepository<DtoProductList, Integer> {

    /**
     * Returns every product whatever its status.
     */
    @Query(value = "SELECT product_id, gtin, product, price, category_id, status FROM product ORDER BY product", nativeQuery = true)
    public List<DtoProductList> getProducts();

    /**
     * Same columns and order, limited to status 1.
     */
    @Query(value = "SELECT product_id, gtin, product, price, category_id, status FROM product WHERE status = 1 ORDER BY product", nativeQuery = true)
    public List<DtoProductList> getActiveProducts();

}
