/*
 * Request body carrying one username, rejected when validated if null, empty or only whitespace.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotBlank;

public class DtoUsername {

    @JsonProperty("username")
    @NotBlank(message = "El nombre de usuario es obligatorio")
    private String username;

    public DtoUsername() {
    }

    public String getUsername() {
        return username;
    }

}
