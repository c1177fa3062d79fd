/*
 * Exposes user management under /user and hands every call to SvcUser. Endpoints that act on one
 * account pass the raw Authorization header to the service, which decodes it and decides whether
 * the caller is an admin or the owner. Request bodies are checked with @Valid first, and the first
 * binding error becomes a 400 ApiException before the service is called. Creating a user needs no
 * token and also creates the linked customer record.
 */
package com.quavaren.api.user.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.user.dto.DtoPassword;
import com.quavaren.api.user.dto.DtoRol;
import com.quavaren.api.user.dto.DtoUserCustomer;
import com.quavaren.api.user.dto.DtoUserOut;
import com.quavaren.api.user.dto.DtoUsername;
import com.quavaren.api.user.entity.User;
import com.quavaren.api.user.service.SvcUser;
import com.quavaren.exceptionHandling.ApiException;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class CtrlUser {

    @Autowired
    SvcUser svc;

    @GetMapping
    public ResponseEntity<List<User>> getUsers() {
        // Returns every row of the user table, deactivated users included, because
        // RepoUser.getUsers has no status filter.
        return svc.getUsers();
    }

    @GetMapping("/{id}")
    public ResponseEntity<DtoUserOut> getUser(@RequestHeader(name = "Authorization") String token, @PathVariable("id") Integer id) {
        return svc.getUser(token, id);
    }

    @PostMapping
    public ResponseEntity<ApiResponse> createUser(@Valid @RequestBody DtoUserCustomer in, BindingResult bindingResult) {
        // Only the first validation error's default message is reported, so a body with two
        // invalid fields yields one message.
        if (bindingResult.hasErrors()) {
            throw new ApiException(HttpStatus.BAD_REQUEST, bindingResult.getAllErrors().get(0).getDefaultMessage());
        }
        // The service gives new users rol_id 2 and status 1, so they log in with role USER.
        return svc.createUser(in);
    }

    @PutMapping("/{id}/username")
    public ResponseEntity<ApiResponse> updateUserUsername(@RequestHeader(name = "Authorization") String token, @PathVariable("id") Integer id, @Valid @RequestBody DtoUsername in, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            throw new ApiException(HttpStatus.BAD_REQUEST, bindingResult.getAllErrors().get(0).getDefaultMessage());
        }
        return svc.updateUserUsername(token, in.getUsername(), id);
    }

    @PutMapping("/{id}/password")
    public ResponseEntity<ApiResponse> updateUserPassword(@RequestHeader(name = "Authorization") String token, @PathVariable("id") Integer id, @Valid @RequestBody DtoPassword in, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            throw new ApiException(HttpStatus.BAD_REQUEST, bindingResult.getAllErrors().get(0).getDefaultMessage());
        }
        return svc.updateUserPassword(token, in.getPassword(), id);
    }

    @PutMapping("/{id}/rol")
    public ResponseEntity<ApiResponse> updateUserRol(@RequestHeader(name = "Authorization") String token, @PathVariable("id") Integer id, @Valid @RequestBody DtoRol in, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            throw new ApiException(HttpStatus.BAD_REQUEST, bindingResult.getAllErrors().get(0).getDefaultMessage());
        }
        return svc.updateUserRol(token, in.getRol_id(), id);
    }

    @PutMapping("/{id}/activate")
    public ResponseEntity<ApiResponse> activateUser(@RequestHeader(name = "Authorization") String token, @PathVariable("id") Integer id) {
        // Admin only; sets status back to 1 so the account can log in again.
        return svc.activateUser(token, id);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<ApiResponse> deleteUser(@PathVariable("id") Integer id) {
        return svc.deleteUser(id);
    }
}
