/*
 * Maps an invoice row of a customer, identified by rfc, with amounts that are set through setters,
 * since the class computes none of them. Its lines are separate Item rows that point back through
 * invoice_id. The items field is transient and is filled from RepoItem.getItems before a single
 * invoice is returned. Everything else here is written by callers through setters and persisted as
 * plain columns.
 */
package com.quavaren.api.invoice.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * An invoice of a customer. items is filled in when a single invoice is read.
 */
@Entity
@Table(name = "invoice")
public class Invoice {

    /**
     * The database assigns the key on insert. Callers read it with getInvoice_id after saving to
     * stamp each Item's invoice_id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("invoice_id")
    @Column(name = "invoice_id")
    private Integer invoice_id;

    /**
     * Identifies the customer by rfc, the same value Cart lines carry, rather than by customer_id.
     */
    @JsonProperty("rfc")
    @Column(name = "rfc")
    private String rfc;

    /**
     * Amounts are kept as Double columns. Any rounding or summing of items happens outside this
     * class.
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

    /**
     * Set by the caller through setCreated_at. Nothing in the mapping fills it automatically.
     */
    @JsonProperty("created_at")
    @Column(name = "created_at")
    private LocalDateTime created_at;

    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    /**
     * Transient: never saved with the invoice. It is null in JSON until setItems is called.
     */
    @JsonProperty("items")
    @Transient
    private List<Item> items;

    public Invoice() {
    }

    public Integer getInvoice_id() {
        return invoice_id;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTaxes(Double taxes) {
        this.taxes = taxes;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setCreated_at(LocalDateTime created_at) {
        this.created_at = created_at;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
