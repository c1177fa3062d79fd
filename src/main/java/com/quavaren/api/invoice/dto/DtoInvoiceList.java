/*
 * Maps the invoice table a second time without the transient item list, for answers that list many
 * invoices.
 */
package com.quavaren.api.invoice.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An invoice row as the invoice list shows it, without its items.
 */
@Entity
@Table(name = "invoice")
public class DtoInvoiceList {

    /**
     * Shares invoice_id with Invoice but generates no value, so it only reads existing rows.
     */
    @Id
    @JsonProperty("invoice_id")
    @Column(name = "invoice_id")
    private Integer invoice_id;

    @JsonProperty("rfc")
    @Column(name = "rfc")
    private String rfc;

    /**
     * The subtotal, taxes and total are taken from the stored row as they are. This class does no
     * arithmetic.
     */
    @JsonProperty("subtotal")
    @Column(name = "subtotal")
    private Double subtotal;

    @JsonProperty("taxes")
    @Column(name = "taxes")
    private Double taxes;

    @JsonProperty("total")
    @Column(name = "total")
    private Double total;

    @JsonProperty("created_at")
    @Column(name = "created_at")
    private LocalDateTime created_at;

    /**
     * Holds the same status flag as Invoice.status.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public DtoInvoiceList() {
    }
}
