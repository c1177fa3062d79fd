/*
 * Maps one line of an invoice. Each line copies the product's gtin, the quantity, the unit price
 * and its own subtotal, taxes and total into its row. invoice_id is a plain column, not a JPA
 * relation, so lines are found with RepoItem.getItems. Saving or deleting an Invoice never touches
 * them. Only setters exist, and Jackson reads the annotated fields directly.
 */
package com.quavaren.api.invoice.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An invoice line: one product, its quantity and amounts.
 */
@Entity
@Table(name = "item")
public class Item {

    /**
     * The database generates the key, so callers never set it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("item_id")
    @Column(name = "item_id")
    private Integer item_id;

    /**
     * Plain integer column: nothing here checks that the invoice exists, and no cascade reaches
     * Item from Invoice.
     */
    @JsonProperty("invoice_id")
    @Column(name = "invoice_id")
    private Integer invoice_id;

    /**
     * Stored as text, the same kind of value Cart.gtin and Product.gtin hold.
     */
    @JsonProperty("gtin")
    @Column(name = "gtin")
    private String gtin;

    @JsonProperty("quantity")
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * Kept in the item's own row, so the line keeps the price it was written with regardless of
     * Product.price.
     */
    @JsonProperty("unit_price")
    @Column(name = "unit_price")
    private Double unit_price;

    /**
     * Per-line amounts set by the caller. The class does not derive them from quantity and
     * unit_price.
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
     * Holds the same kind of status flag the other tables use, set through setStatus.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public Item() {
    }

    public void setInvoice_id(Integer invoice_id) {
        this.invoice_id = invoice_id;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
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

    public void setStatus(Integer status) {
        this.status = status;
    }
}
