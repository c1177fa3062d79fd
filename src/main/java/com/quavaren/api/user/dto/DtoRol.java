/*
 * Request body for the role update endpoint, holding the rol_id read from JSON by CtrlUser.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;

public class DtoRol {

    @JsonProperty("rol_id")
    @Column(name = "rol_id")
    private Integer rol_id;

    public DtoRol() {
    }

    public Integer getRol_id() {
        return rol_id;
    }

    public void setRol_id(Integer rol_id) {
        this.rol_id = rol_id;
    }
}
