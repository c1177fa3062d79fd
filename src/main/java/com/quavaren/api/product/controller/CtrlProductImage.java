/*
 * Exposes product images under /product-image and delegates to SvcProductImage. Images travel as
 * data URIs in request and response bodies, while each ProductImage row stores a file name under
 * product-images/, as its class comment states. A failed body validation becomes an ApiException
 * with status 400.
 */
package com.quavaren.api.product.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.ProductImage;
import com.quavaren.api.product.service.SvcProductImage;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({ "/product-image" })
public class CtrlProductImage {

	// Field-injected by Spring, so it is null if the controller is built by hand.
	@Autowired
	SvcProductImage svc;

	/**
	 * Gets the active images of a product as data URIs
	 * 
	 * @param id - Product ID
	 * 
	 * @return List of ProductImages
	 */
	@GetMapping("/{id}")
	public ResponseEntity<List<ProductImage>> getProductImages(@PathVariable("id") Integer id) {
		// The path value here is a product id, whereas DELETE on the same pattern takes a
		// product_image_id.
		return svc.getProductImages(id);
	}

	/**
	 * Stores a new image of a product
	 * 
	 * @param in - ProductImage body, its image a data URI
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PostMapping
	public ResponseEntity<ApiResponse> createProductImage(@Valid @RequestBody ProductImage in,
			BindingResult bindingResult) {

		// Rejects a body without product_id or with a blank image before anything is written,
		// sending the first constraint message.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// The service receives the image as the data URI sent by the client, since validation does
		// not change the body.
		return svc.createProductImage(in);
	}

	/**
	 * Soft deletes a product image
	 * 
	 * @param id - ProductImage ID
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> deleteProductImage(@PathVariable("id") Integer id) {
		// The id names one image row, not a product.
		return svc.deleteProductImage(id);
	}

}
