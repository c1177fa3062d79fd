/*
 * Login request body that Jackson fills into private fields through their JsonProperty names; it
 * exposes only getters.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoAuthData {

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;

    public DtoAuthData() {
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
