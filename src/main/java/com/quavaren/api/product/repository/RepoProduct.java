/*
 * Spring Data repository for product rows, written as native SQL keyed by product_id or by gtin.
 * Deleting and activating only set status to 0 or 1, so rows and their stock stay in place. Every
 * update runs in its own transaction and returns the number of rows it changed, which is 0 for an
 * unknown key.
 */
package com.quavaren.api.product.repository;

import com.quavaren.api.product.entity.Product;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoProduct extends JpaRepository<Product, Integer> {

    /**
     * Returns null when no product has this gtin.
     */
    @Query(value = "SELECT * FROM product WHERE gtin = :gtin", nativeQuery = true)
    public Product findByGtin(@Param("gtin") String gtin);

    /**
     * Overwrites all six columns at once, so a caller must pass the current values of those it
     * keeps; status is left as it is.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE product SET gtin = :gtin, product = :product, description = :description, price = :price, stock = :stock, category_id = :category_id WHERE product_id = :product_id", nativeQuery = true)
    public Integer updateProduct(@Param("product_id") Integer product_id, @Param("gtin") String gtin,
            @Param("product") String product, @Param("description") String description, @Param("price") Double price,
            @Param("stock") Integer stock, @Param("category_id") Integer category_id);

    /**
     * Adds quantity to the stored stock inside the statement, so no read is needed first; a
     * negative quantity lowers it, e.g. stock 5 with quantity -3 gives 2.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE product SET stock = stock + :quantity WHERE gtin = :gtin", nativeQuery = true)
    public Integer updateProductStock(@Param("gtin") String gtin, @Param("quantity") Integer quantity);

    @Modifying
    @Transactional
    @Query(value = "UPDATE product SET status = 0 WHERE product_id = :product_id", nativeQuery = true)
    public Integer deleteProduct(@Param("product_id") Integer product_id);

    @Modifying
    @Transactional
    @Query(value = "UPDATE product SET status = 1 WHERE product_id = :product_id", nativeQuery = true)
    public Integer activateProduct(@Param("product_id") Integer product_id);

    /**
     * Returns only the ids, for active and inactive products alike.
     */
    @Query(value = "SELECT product_id FROM product WHERE category_id = :category_id", nativeQuery = true)
    public List<Integer> findByCategory(@Param("category_id") Integer category_id);
}
