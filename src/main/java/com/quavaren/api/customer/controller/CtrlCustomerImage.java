/*
 * Exposes a single PUT /customer-image endpoint. It validates a CustomerImage body and forwards it
 * with the raw Authorization header to SvcCustomerImage, which builds the response.
 */
package com.quavaren.api.customer.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.entity.CustomerImage;
import com.quavaren.api.customer.service.SvcCustomerImage;
import com.quavaren.exceptionHandling.ApiException;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = { "/customer-image" })
public class CtrlCustomerImage {

	// Field-injected by Spring; it is null if the controller is created outside the container.
	@Autowired
	SvcCustomerImage svc;

	/**
	 * Sets a customer image
	 * @param token - Authorization header
	 * @param in - CustomerImage
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PutMapping
	public ResponseEntity<ApiResponse> setCustomerImage(@RequestHeader(name = "Authorization") String token,
			@Valid @RequestBody CustomerImage in, BindingResult bindingResult) {

		// A body without image fails the @NotNull on CustomerImage.image and comes back as a 400
		// with that constraint's message.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());
		
		// Status is ignored during JSON binding, so the body reaching the service carries the
		// status 1 set by the no-arg constructor.
		return svc.setCustomerImage(token, in);
	}

}
