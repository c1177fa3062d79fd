/*
 * Maps a row of the category table and serves as the JSON body of the category routes. The name is
 * required, while the status flag is optional in requests and set through setStatus.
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

@Entity
@Table(name = "category")
public class Category {

    /**
     * The database generates the key. setCategory_id lets a caller aim a request body at an
     * existing row before saving.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("category_id")
    @Column(name = "category_id")
    private Integer category_id;

    /**
     * NotBlank turns a missing, empty or space-only name into the 400 message that CtrlCategory
     * sends back.
     */
    @JsonProperty("category")
    @Column(name = "category")
    @NotBlank(message = "El nombre de la categoría es obligatorio")
    private String category;

    /**
     * No constraint, so a request may omit it; getStatus and setStatus are the only accessors
     * besides setCategory_id.
     */
    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public Category() {
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
