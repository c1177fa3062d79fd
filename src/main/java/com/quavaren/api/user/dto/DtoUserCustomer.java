/*
 * Flat sign-up request that holds the account fields and the customer fields together, read by
 * Jackson and checked by Bean Validation. Each required text field rejects null, empty or
 * whitespace-only values with its own message. region_id, being a number, is checked only for
 * null. There are only getters, so the values stay as read.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Sign-up body: the user and the customer that is created with it.
 */
public class DtoUserCustomer {

    /**
     * Has no constraint, so a sign-up body may leave it out.
     */
    @JsonProperty("user_id")
    private Integer user_id;

    @JsonProperty("username")
    @NotBlank(message = "El nombre de usuario es obligatorio")
    private String username;

    @JsonProperty("password")
    @NotBlank(message = "La contraseña es obligatoria")
    private String password;

    @JsonProperty("name")
    @NotBlank(message = "El nombre es obligatorio")
    private String name;

    @JsonProperty("surname")
    @NotBlank(message = "Los apellidos son obligatorios")
    private String surname;

    @JsonProperty("rfc")
    @NotBlank(message = "El rfc es obligatorio")
    private String rfc;

    @JsonProperty("mail")
    @NotBlank(message = "El correo electrónico es obligatorio")
    private String mail;

    @JsonProperty("address")
    @NotBlank(message = "La dirección es obligatoria")
    private String address;

    /**
     * Uses NotNull rather than NotBlank, because blankness applies only to text.
     */
    @JsonProperty("region_id")
    @NotNull(message = "La región es obligatoria")
    private Integer region_id;

    public DtoUserCustomer() {
    }

    public Integer getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getRfc() {
        return rfc;
    }

    public String getMail() {
        return mail;
    }

    public String getAddress() {
        return address;
    }

    public Integer getRegion_id() {
        return region_id;
    }

}
