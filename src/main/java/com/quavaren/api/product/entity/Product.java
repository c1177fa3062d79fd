/*
 * Maps a product row and serves as the JSON body for creating and updating products. Products are
 * addressed by the database key for changes and by gtin for lookups, cart lines and invoice items.
 * Every field a request must carry is marked NotBlank or NotNull, whose messages CtrlProduct sends
 * back on a 400. category is transient and is filled for the single-product answer, not stored.
 */
package com.quavaren.api.product.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "product")
public class Product {

    /**
     * The database assigns the key, so a body sent to create a product needs no product_id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("product_id")
    @Column(name = "product_id")
    private Integer product_id;

    /**
     * The value Cart.gtin and Item.gtin refer to, and the lookup key of GET /product/{gtin}.
     * NotBlank checks only presence, not format or uniqueness.
     */
    @JsonProperty("gtin")
    @Column(name = "gtin")
    @NotBlank(message = "El gtin es obligatorio")
    private String gtin;

    @JsonProperty("product")
    @Column(name = "product")
    @NotBlank(message = "El nombre del producto es obligatorio")
    private String product;

    /**
     * The only text field without a constraint, so it may be null.
     */
    @JsonProperty("description")
    @Column(name = "description")
    private String description;

    /**
     * NotNull checks presence only: no range is enforced here, so 0 or a negative price passes
     * validation.
     */
    @JsonProperty("price")
    @Column(name = "price")
    @NotNull(message = "El precio es obligatorio")
    private Double price;

    /**
     * Required on every create and update body, even though stock also changes through the
     * separate stock route.
     */
    @JsonProperty("stock")
    @Column(name = "stock")
    @NotNull(message = "El stock es obligatorio")
    private Integer stock;

    /**
     * Holds the Category key. Validation does not check that the category exists.
     */
    @JsonProperty("category_id")
    @Column(name = "category_id")
    @NotNull(message = "La categoría es obligatoria")
    private Integer category_id;

    /**
     * Left out of validation, so requests may omit it. setStatus lets the service set it.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    /**
     * Transient: not a column. It stays null in JSON unless setCategory is called before
     * returning.
     */
    @JsonProperty("category")
    @Transient
    private Category category;

    public Product() {
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public String getGtin() {
        return gtin;
    }

    public String getProduct() {
        return product;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
