/*
 * Spring Data repository for category rows, mostly native SQL. Status 1 marks a category active
 * and 0 inactive, and both activation and deletion only flip that flag, so rows are never removed.
 * Each write runs in its own transaction.
 */
package com.quavaren.api.product.repository;

import com.quavaren.api.product.entity.Category;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoCategory extends JpaRepository<Category, Integer> {

    /**
     * Lists every category, active or not, sorted by the category name column.
     */
    @Query(value = "SELECT * FROM category ORDER BY category", nativeQuery = true)
    public List<Category> getCategories();

    /**
     * Spring Data builds this query from the method name as an equality match on the status field.
     */
    public List<Category> findByStatus(Integer status);

    /**
     * Returns null when no row has this id.
     */
    @Query(value = "SELECT * FROM category WHERE category_id = :category_id", nativeQuery = true)
    public Category getCategory(@Param("category_id") Integer category_id);

    /**
     * Returns the number of rows changed, which is 0 for an unknown id, so a caller can tell a
     * missing category from a success.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE category SET status = 1 WHERE category_id = :category_id", nativeQuery = true)
    public Integer activateCategory(@Param("category_id") Integer category_id);

    // Soft delete: deactivates the category instead of removing the row
    @Override
    @Modifying
    @Transactional
    @Query(value = "UPDATE category SET status = 0 WHERE category_id = :category_id", nativeQuery = true)
    public void deleteById(@Param("category_id") Integer category_id);
}
