/*
 * Contract for invoice operations; each method takes the raw Authorization header value, the
 * service applies the role and ownership rules, and results come back as ready ResponseEntity
 * values.
 */
package com.quavaren.api.invoice.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.invoice.dto.DtoInvoiceList;
import com.quavaren.api.invoice.entity.Invoice;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcInvoice {
    public ResponseEntity<List<DtoInvoiceList>> getInvoices ( String token );
    public ResponseEntity<Invoice> getInvoice ( String token, Integer id );
    public ResponseEntity<ApiResponse> generateInvoice ( String token );
}
