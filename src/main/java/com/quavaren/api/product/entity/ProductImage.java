/*
 * Maps a row of product images and is also the request and response body of /product-image. The
 * image field changes meaning between storage and transport, which is why it has both a getter and
 * a setter. status is the soft-delete flag that the delete route changes.
 */
package com.quavaren.api.product.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * image holds the stored file name under product-images/; requests and answers carry it as a
 * data URI instead.
 */
@Entity
@Table(name = "product_image")
public class ProductImage {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("product_image_id")
    @Column(name = "product_image_id")
    private Integer product_image_id;

    /**
     * NotNull requires the product key but does not check that the product exists.
     */
    @JsonProperty("product_id")
    @Column(name = "product_id")
    @NotNull(message = "El producto es obligatorio")
    private Integer product_id;

    /**
     * Validation runs on the request body, so NotBlank applies to the incoming data URI, not to
     * the stored file name.
     */
    @JsonProperty("image")
    @Column(name = "image")
    @NotBlank(message = "La imagen es obligatoria")
    private String image;

    /**
     * No constraint, so requests may omit it. Only setStatus changes it.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public ProductImage() {
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
