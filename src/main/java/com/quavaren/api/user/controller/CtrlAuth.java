/*
 * Handles login at /login: a POST looks up an active user by name, checks the password through
 * Spring Security's AuthenticationManager, and returns a JWT built by JwtTokenProvider together
 * with the user name and role. Any failure along that path is reported as one 404 ApiException
 * with a single message.
 */
package com.quavaren.api.user.controller;

import com.quavaren.api.user.dto.DtoAuthData;
import com.quavaren.api.user.dto.DtoToken;
import com.quavaren.api.user.entity.User;
import com.quavaren.api.user.service.SvcUser;
import com.quavaren.config.jwt.JwtTokenProvider;
import com.quavaren.exceptionHandling.ApiException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/login")
public class CtrlAuth {

    @Autowired
    SvcUser svc;
    @Autowired
    AuthenticationManager authenticationManager;

    @Autowired
    JwtTokenProvider jwtTokenProvider;

    @GetMapping
    public String login() {
        // A GET here never authenticates; it only returns this fixed text as the body.
        return "405: Method Not Allowed";
    }

    @PostMapping
    public ResponseEntity<DtoToken> login(@RequestBody DtoAuthData auth) {
        try {
            User user = svc.getUser(auth.getUsername());
            // findByUsername returns null for unknown or deactivated (status 0) users, so both
            // cases fail here before the password is checked.
            if (user == null) {
                throw new Exception();
            }
            // authenticate throws when the password does not match, and the catch below turns it
            // into the same 404 as an unknown user.
            authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(user.getUsername(), auth.getPassword()));
            String rol = "";
            // rol_id 1 maps to ADMIN and any other value to USER, the same mapping
            // SvcUserImp.loadUserByUsername uses.
            if (user.getRol_id() == 1) {
                rol = "ADMIN";
            } else {
                rol = "USER";
            }
            String token = jwtTokenProvider.createToken(user.getUsername(), rol);
            DtoToken dtoToken = new DtoToken();
            dtoToken.setToken(token);
            dtoToken.setUser(auth.getUsername());
            dtoToken.setRol(rol);
            return new ResponseEntity(dtoToken, HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.NOT_FOUND, "Las credenciales del usuario no son válidas");
        }
    }
}
