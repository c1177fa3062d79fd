/*
 * Login reply whose token, user and rol are set one by one; Jackson writes them through the
 * annotated fields, as there are no getters.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoToken {

    @JsonProperty("token")
    private String token;

    @JsonProperty("user")
    private String user;

    @JsonProperty("rol")
    private String rol;

    public DtoToken() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRol(String rol) {
        this.rol = rol;
    }
}
