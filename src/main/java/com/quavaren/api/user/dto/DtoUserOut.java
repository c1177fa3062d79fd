/*
 * Second JPA entity over the user table, mapping the same row as User but without the password
 * column, so loading it never reads the stored hash. Jackson writes all four fields through their
 * annotations, though only username has a getter.
 */
package com.quavaren.api.user.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user as it is read back, without its password.
 */
@Entity
@Table(name = "user")
public class DtoUserOut {

    @Id
    @JsonProperty("user_id")
    @Column(name = "user_id")
    private Integer user_id;

    @JsonProperty("username")
    @Column(name = "username")
    private String username;

    @JsonProperty("rol_id")
    @Column(name = "rol_id")
    private Integer rol_id;

    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public DtoUserOut() {
    }

    public String getUsername() {
        return username;
    }
}
