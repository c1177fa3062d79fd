/*
 * Reads and updates rows of product_image with native SQL, always filtering by product and by
 * status 1 when reading. Images are never removed by these queries: deleteProductImage sets a
 * row's status to 0.
 */
package com.quavaren.api.product.repository;

import com.quavaren.api.product.entity.ProductImage;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoProductImage extends JpaRepository<ProductImage, Integer> {
    
    /**
     * Returns every image row of the product with status 1, so rows set to 0 by deleteProductImage
     * are left out.
     */
    @Query(value = "SELECT * FROM product_image WHERE product_id = :product_id AND status = 1", nativeQuery = true)
    public List<ProductImage> findByStatus(@Param("product_id") Integer product_id);

    /**
     * Yields the stored relative file name of one active image; LIMIT 1 keeps it to a single row.
     */
    @Query(value = "SELECT image FROM product_image WHERE product_id = :product_id AND status = 1 LIMIT 1", nativeQuery = true)
    public String getFirstImage(@Param("product_id") Integer product_id);

    @Modifying
    @Transactional
    @Query(value = "UPDATE product_image SET status = 0 WHERE product_image_id = :product_image_id", nativeQuery = true)
    Integer deleteProductImage(@Param("product_image_id") Integer product_image_id);

    /**
     * Counts only active images of the product.
     */
    @Query(value = "SELECT count(*) FROM product_image WHERE product_id = :product_id AND status = 1", nativeQuery = true)
    public Integer countImages(@Param("product_id") Integer product_id);
}
