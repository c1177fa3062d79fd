/*
 * Exposes region endpoints under /region and delegates each call to SvcRegion, which returns the
 * full ResponseEntity. Reads cover all regions, active regions only, or one region by id. Create
 * and update first pass the body through bean validation here and turn the first error into a 400
 * ApiException. Activation and soft deletion change state by id, and no endpoint here reads an
 * Authorization header.
 */
package com.quavaren.api.customer.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.entity.Region;
import com.quavaren.api.customer.service.SvcRegion;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({ "/region" })
public class CtrlRegion {

	// Field-injected by Spring, like the other controllers.
	@Autowired
	SvcRegion svc;

	/**
	 * Gets a list of all regions from DB
	 * 
	 * @return List of Regions
	 */
	@GetMapping
	public ResponseEntity<List<Region>> getRegions() {
		return svc.getRegions();
	}

	/**
	 * Gets a list of all active regions from DB
	 * 
	 * @return List of Active Regions
	 */
	@GetMapping("/active")
	public ResponseEntity<List<Region>> getActiveRegions() {
		// The literal /active mapping outranks /{id}, so this endpoint is reachable even though it
		// sits under the same GET prefix.
		return svc.getActiveRegions();
	}

	/**
	 * Gets a region by ID from DB
	 * 
	 * @return Region by ID
	 */
	@GetMapping("/{id}")
	public ResponseEntity<Region> getRegion(@PathVariable("id") int id) {
		// The id is a primitive int, so the path segment must parse as an integer or Spring
		// answers with a 400 before this runs.
		return svc.getRegion(id);
	}

	/**
	 * Creates a new Region in DB
	 * 
	 * @param in - Region body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PostMapping
	public ResponseEntity<ApiResponse> createRegion(@Valid @RequestBody Region in, BindingResult bindingResult) {

		// With BindingResult declared, invalid bodies reach this check instead of being rejected
		// by Spring, and only the first error's message is returned.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		return svc.createRegion(in);
	}

	/**
	 * Updates a Region from DB
	 * 
	 * @param id - Region ID
	 * @param in - Region body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> updateRegion(@PathVariable("id") Integer id, @Valid @RequestBody Region in,
			BindingResult bindingResult) {

		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// The service receives the body first and the id second, the reverse of this method's
		// parameters.
		return svc.updateRegion(in, id);
	}

	/**
	 * Activates a Region from DB
	 * 
	 * @param id - Region ID
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}/activate" })
	public ResponseEntity<ApiResponse> activateRegion(@PathVariable("id") Integer id) {
		// Activation uses its own /activate suffix, so it never clashes with the plain PUT /{id}
		// update.
		return svc.activateRegion(id);
	}

	/**
	 * Soft deletes an existing Region from DB
	 * 
	 * @param id - Region ID
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> deleteRegion(@PathVariable("id") Integer id) {
		return svc.deleteRegion(id);
	}

}
