/*
 * Exposes the shopping cart over HTTP under /cart: list it, add a line, remove one line, or clear
 * it. Each handler passes the raw Authorization header straight to SvcCart. The service resolves
 * the customer from that header and builds the whole response, so this controller keeps no state
 * and never reads the token itself.
 */
package com.quavaren.api.invoice.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.invoice.entity.Cart;
import com.quavaren.api.invoice.service.SvcCart;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cart")
public class CtrlCart {
    @Autowired
    SvcCart svcCart;
    
    @GetMapping
    public ResponseEntity<List<Cart>> getCart ( @RequestHeader(name="Authorization") String token ) {
        return svcCart.getCart(token);
    }

    @PostMapping
    public ResponseEntity<ApiResponse> addToCart ( 
        @RequestHeader(name="Authorization") String token,
        @Valid @RequestBody Cart in,
        BindingResult bindingResult
    ) {
        // Only the first validation error's default message is reported, as a 400.
        if ( bindingResult.hasErrors() )
            throw new ApiException( HttpStatus.BAD_REQUEST, bindingResult.getAllErrors().get(0).getDefaultMessage() );

        return svcCart.addToCart(token, in);
    }

    /**
     * The id is a cart line id, not a product id; SvcCart checks that the line belongs to the
     * token's customer.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<ApiResponse> removeFromCart ( 
        @RequestHeader(name="Authorization") String token, 
        @PathVariable("id") Integer id 
    ) {
        return svcCart.removeFromCart(token, id);
    }

    @DeleteMapping
    public ResponseEntity<ApiResponse> deleteCart ( @RequestHeader(name="Authorization") String token ) {
        return svcCart.clearCart(token);
    }
}
