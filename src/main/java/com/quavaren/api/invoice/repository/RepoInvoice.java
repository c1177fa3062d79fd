/*
 * Data access for Invoice rows: a derived lookup by customer RFC and status, and a native UPDATE
 * that writes the computed totals once an invoice's items exist.
 */
package com.quavaren.api.invoice.repository;

import com.quavaren.api.invoice.entity.Invoice;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoInvoice extends JpaRepository<Invoice, Integer> {
    List<Invoice> findByRfcAndStatus ( String rfc, Integer status );
    
    @Modifying
    @Transactional
    @Query(value = "UPDATE invoice SET subtotal = :subtotal, taxes = :taxes, total = :total, status = 1 WHERE invoice_id = :invoice_id", nativeQuery = true)
    Integer updateInvoice ( 
        @Param("invoice_id") Integer invoice_id,
        @Param("subtotal") Double subtotal,
        @Param("taxes") Double taxes,
        @Param("total") Double total
    );
}
