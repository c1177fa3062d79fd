/*
 * Exposes the customer REST endpoints under /customer and delegates every call to SvcCustomer,
 * which returns the complete ResponseEntity. The controller's own work is bean validation of
 * create and update bodies, turning the first error into a 400 ApiException before the service is
 * reached. Endpoints that act on the caller's own account or check the caller pass the raw
 * Authorization header through unchanged, leaving session resolution to the service.
 */
package com.quavaren.api.customer.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.dto.DtoCustomerList;
import com.quavaren.api.customer.entity.Customer;
import com.quavaren.api.customer.service.SvcCustomer;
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
@RequestMapping(value = { "/customer" })
public class CtrlCustomer {

	// Field-injected by Spring, so it stays null if the controller is built with new outside the
	// container.
	@Autowired
	SvcCustomer svc;

	/**
	 * Gets all customers from DB
	 * 
	 * @return List of Customers
	 */
	@GetMapping
	public ResponseEntity<List<DtoCustomerList>> getCustomers() {
		return svc.getCustomers();
	}

	/**
	 * Gets the details of the customer determined by session
	 * 
	 * @param token - Authorization header
	 * 
	 * @return Customer
	 */
	@GetMapping(value = { "/detail" })
	public ResponseEntity<Customer> getCustomerDetail(@RequestHeader(name = "Authorization") String token) {
		return svc.getCustomerDetail(token);
	}

	/**
	 * Get customer by RFC
	 * 
	 * @param token - Authorization header
	 * @param rfc - Customer RFC
	 * 
	 * @return Customer by RFC
	 */
	@GetMapping(value = { "/{rfc}" })
	public ResponseEntity<Customer> getCustomer(@RequestHeader(name = "Authorization") String token,
			@PathVariable("rfc") String rfc) {
		// Spring ranks the literal /detail mapping above this pattern, so a GET for
		// /customer/detail always goes to getCustomerDetail and never arrives here with rfc set to
		// "detail".
		return svc.getCustomer(token, rfc);
	}

	/**
	 * Creates a new Customer
	 * 
	 * @param customer - Customer body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PostMapping
	public ResponseEntity<ApiResponse> createCustomer(@Valid @RequestBody Customer customer,
			BindingResult bindingResult) {

		// Because a BindingResult parameter is declared, Spring does not reject an invalid body on
		// its own. Only the first collected error is reported: a body breaking two constraints
		// yields a 400 carrying just one message.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		return svc.createCustomer(customer);
	}

	/**
	 * Updates an existing Customer
	 * 
	 * @param token - Authorization header
	 * @param id - Customer ID
	 * @param customer - Customer body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> updateCustomer(@RequestHeader("Authorization") String token,
			@PathVariable("id") Integer id, @Valid @RequestBody Customer customer, BindingResult bindingResult) {

		// Same validation gate as create. A non-numeric id already fails type conversion before
		// this method runs.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// The service takes the body before the id, which is the reverse of the route's order.
		return svc.updateCustomer(token, customer, id);
	}

	/**
	 * Activates an existing Customer
	 * 
	 * @param id - Customer ID
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}/activate" })
	public ResponseEntity<ApiResponse> activateCustomer(@PathVariable("id") Integer id) {
		// Unlike update, activation and deletion by id take no Authorization header and pass only
		// the numeric id.
		return svc.activateCustomer(id);
	}

	/**
	 * Soft Deletes an existing Customer
	 * 
	 * @param id - Customer ID
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> deleteCustomer(@PathVariable("id") Integer id) {
		return svc.deleteCustomer(id);
	}

	/**
	 * Soft Delete Customer Account determined by session
	 * 
	 * @param token - Authorization header
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping
	public ResponseEntity<ApiResponse> deleteAccount(@RequestHeader(name = "Authorization") String token) {
		// The target account comes from the token alone, so this DELETE has no path variable and
		// cannot collide with DELETE /customer/{id}.
		return svc.deleteAccount(token);
	}
}
