/*
 * JPA entity for a row of the user table, which Jackson also reads and writes under the snake_case
 * names of its annotations. The database assigns user_id on insert through its identity column, so
 * a new User is saved with a null id and holds the generated value afterwards. The password column
 * keeps whatever is set; the security configuration checks it as a BCrypt hash. The tests use
 * rol_id 1 for an administrator. Status has a setter but no getter.
 */
package com.quavaren.api.user.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "user")
public class User {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty("user_id")
    @Column(name = "user_id")
    private Integer user_id;

    @JsonProperty("username")
    @Column(name = "username")
    private String username;

    @JsonProperty("password")
    @Column(name = "password")
    private String password;

    @JsonProperty("rol_id")
    @Column(name = "rol_id")
    private Integer rol_id;

    @JsonProperty("status")
    @Column(name = "status")
    private Integer status;

    public User() {
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getRol_id() {
        return rol_id;
    }

    public void setRol_id(Integer rol_id) {
        this.rol_id = rol_id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
