/*
 * Contract for user operations used by the controllers. Methods taking a token expect the raw
 * Authorization header value and check the caller's rights themselves. They return ready
 * ResponseEntity objects, and errors surface as ApiException.
 */
package com.quavaren.api.user.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.user.dto.DtoUserCustomer;
import com.quavaren.api.user.dto.DtoUserOut;
import com.quavaren.api.user.entity.User;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.UserDetails;

public interface SvcUser {
    public ResponseEntity<List<User>> getUsers();

    public ResponseEntity<DtoUserOut> getUser(String token, Integer id);

    public ResponseEntity<ApiResponse> createUser(DtoUserCustomer in);

    public ResponseEntity<ApiResponse> deleteUser(Integer id);

    public ResponseEntity<ApiResponse> activateUser(String token, Integer id);

    public ResponseEntity<ApiResponse> updateUserUsername(String token, String username, Integer id);

    public ResponseEntity<ApiResponse> updateUserPassword(String token, String password, Integer id);

    public ResponseEntity<ApiResponse> updateUserRol(String token, Integer rol_id, Integer id);

    /**
     * Used by login; returns null when no active user has this name.
     */
    public User getUser(String username);

    /**
     * Spring Security's lookup hook, implemented by SvcUserImp.
     */
    UserDetails loadUserByUsername(String username);
}
