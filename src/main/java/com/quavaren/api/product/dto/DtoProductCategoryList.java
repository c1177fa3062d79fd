/*
 * Maps the product table a second time with the columns a category listing shows, plus one image.
 * The class comment gives the image's form. image is not a column, so it stays null until setImage
 * is called on a loaded row.
 */
package com.quavaren.api.product.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A product row of a category, with its first image as a data URI.
 */
@Entity
@Table(name = "product")
public class DtoProductCategoryList {

    /**
     * Shares the key with Product and generates none, so this class only reads rows.
     */
    @Id
    @JsonProperty("product_id")
    @Column(name = "product_id")
    private Integer product_id;

    @JsonProperty("gtin")
    @Column(name = "gtin")
    private String gtin;

    @JsonProperty("product")
    @Column(name = "product")
    private String product;

    @JsonProperty("price")
    @Column(name = "price")
    private Double price;

    @JsonProperty("category_id")
    @Column(name = "category_id")
    private Integer category_id;

    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    /**
     * Transient: never read from or written to the table. It is null in JSON when no image has
     * been set.
     */
    @JsonProperty("image")
    @Transient
    private String image;

    public DtoProductCategoryList() {
    }

    /**
     * The only getter: the key is what ties a loaded row to its images, while image is the only
     * field with a setter.
     */
    public Integer getProduct_id() {
        return product_id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
