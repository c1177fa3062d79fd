/*
 * Exposes invoices over HTTP under /invoice: list them, fetch one by id, or turn the caller's
 * current cart into a new invoice. Handlers only forward the raw Authorization header and the path
 * id to SvcInvoice, which does the role and ownership checks and builds the response.
 */
package com.quavaren.api.invoice.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.invoice.dto.DtoInvoiceList;
import com.quavaren.api.invoice.entity.Invoice;
import com.quavaren.api.invoice.service.SvcInvoice;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/invoice")
public class CtrlInvoice {
    @Autowired
    SvcInvoice svcInvoice;

    @GetMapping
    public ResponseEntity<List<DtoInvoiceList>> getInvoices ( @RequestHeader(name="Authorization") String token ) {
        return svcInvoice.getInvoices(token);
    }

    @GetMapping("/{id}")
    public ResponseEntity<Invoice> getInvoice ( @RequestHeader(name="Authorization") String token, @PathVariable("id") Integer id ) {
        return svcInvoice.getInvoice(token, id);
    }

    /**
     * Takes no body; the invoice is built entirely from the cart lines of the customer behind the
     * token, and the cart is emptied on success.
     */
    @PostMapping
    public ResponseEntity<ApiResponse> generateInvoice ( @RequestHeader(name="Authorization") String token ) {
        return svcInvoice.generateInvoice(token);
    }
}
