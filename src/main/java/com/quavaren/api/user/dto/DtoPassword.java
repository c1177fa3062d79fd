/*
 * Request body carrying one password, rejected when validated if null, empty or only whitespace.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotBlank;

public class DtoPassword {

    @JsonProperty("password")
    @NotBlank(message = "La contraseña es obligatoria")
    private String password;

    public DtoPassword() {
    }

    public String getPassword() {
        return password;
    }

}
