/*
 * Reads DtoInvoiceList as a JPA entity, giving a list-shaped view of invoices that the derived
 * query filters by customer RFC and status.
 */
package com.quavaren.api.invoice.repository;

import com.quavaren.api.invoice.dto.DtoInvoiceList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoInvoiceList extends JpaRepository<DtoInvoiceList, Integer> {
    List<DtoInvoiceList> findByRfcAndStatus ( String rfc, Integer status );    
}
