/*
 * Maps the product table with six columns, leaving description and stock out of list answers.
 * Jackson and JPA use the annotated fields, since there are no accessors.
 */
package com.quavaren.api.product.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A product row as the product lists show it.
 */
@Entity
@Table(name = "product")
public class DtoProductList {

    /**
     * Same key as Product, without a generated value, so instances come only from rows that
     * already exist.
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

    public DtoProductList() {
    }
}
