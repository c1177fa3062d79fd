/*
 * Contract for customer operations, each returning a ready HTTP response: listing, token-scoped
 * lookup of the caller's own or a given customer, creation, update, status changes by id, and
 * closing the account of the token's own user.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.dto.DtoCustomerList;
import com.quavaren.api.customer.entity.Customer;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcCustomer {

    public ResponseEntity<List<DtoCustomerList>> getCustomers();
    public ResponseEntity<Customer> getCustomerDetail(String token);
    public ResponseEntity<Customer> getCustomer(String token, String rfc);
    public ResponseEntity<ApiResponse> createCustomer(Customer in);
    public ResponseEntity<ApiResponse> updateCustomer(String token, Customer in, Integer id);
    public ResponseEntity<ApiResponse> deleteCustomer(Integer id);
    public ResponseEntity<ApiResponse> activateCustomer(Integer id);
    public ResponseEntity<ApiResponse> deleteAccount(String token);
}
