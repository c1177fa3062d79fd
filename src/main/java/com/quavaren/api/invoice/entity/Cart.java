/*
 * Maps one line of a customer's cart: a product, found by its gtin, in a given quantity for the
 * customer identified by rfc. RepoCart reads and changes lines by rfc, gtin and status, where 1
 * marks a line still in the cart and 0 one taken out. product and image are not columns, so
 * Jackson writes them only after they have been set on a loaded line.
 */
package com.quavaren.api.invoice.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quavaren.api.product.entity.Product;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;

/**
 * A cart line of a customer. product and image are filled in when the cart is read.
 */
@Entity
@Table(name = "cart")
public class Cart {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("cart_id")
    @Column(name = "cart_id")
    private Integer cart_id;

    /**
     * Ties the line to a customer through the same rfc value that Customer holds, not through a
     * customer key.
     */
    @JsonProperty("rfc")
    @Column(name = "rfc")
    private String rfc;

    /**
     * Links to Product.gtin by value. NotBlank is the only check, so it does not prove that the
     * product exists.
     */
    @JsonProperty("gtin")
    @Column(name = "gtin")
    @NotBlank(message = "El gtin es obligatorio")
    private String gtin;

    /**
     * Stores the absolute count, which RepoCart.updateQuantity overwrites rather than adds to.
     */
    @JsonProperty("quantity")
    @Column(name = "quantity")
    private Integer quantity;

    /**
     * RepoCart's removeFromCart and clearCart only touch lines with status 1 and set them to 0.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    /**
     * Transient: never stored. It stays null in JSON until setProduct is called.
     */
    @JsonProperty("product")
    @Transient
    private Product product;

    /**
     * Transient string, set through setImage. It is null in JSON when nothing has set it.
     */
    @JsonProperty("image")
    @Transient
    private String image;

    public Cart() {
    }

    public Integer getCart_id() {
        return cart_id;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getGtin() {
        return gtin;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
