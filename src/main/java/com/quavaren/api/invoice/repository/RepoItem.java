/*
 * Reads the lines of one invoice.
 */
package com.quavaren.api.invoice.repository;

import com.quavaren.api.invoice.entity.Item;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoItem extends JpaRepository<Item, Integer> {

    /**
     * Matches on invoice_id alone, so lines of any status come back. It returns an empty list for
     * an invoice with no lines.
     */
    @Query(value = "SELECT * FROM item WHERE invoice_id = :invoice_id", nativeQuery = true)
    List<Item> getItems ( @Param("invoice_id") Integer invoice_id );
}
