/*
 * Exposes category reads and changes under /category and hands each call to SvcCategory. The
 * service builds the whole ResponseEntity, status code included. The controller only turns failed
 * bean validation of a request body into an ApiException with status 400. Update, activate and
 * delete identify the category by the numeric id in the path.
 */
package com.quavaren.api.product.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.Category;
import com.quavaren.api.product.service.SvcCategory;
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
@RequestMapping({ "/category" })
public class CtrlCategory {

	// Field injection: Spring sets this after construction, so the controller cannot be used
	// outside a Spring context without setting svc by hand.
	@Autowired
	SvcCategory svc;

	/**
	 * Gets a list of all categories from DB
	 * 
	 * @return List of Categories
	 */
	@GetMapping
	public ResponseEntity<List<Category>> getCategories() {
		// Returns categories of every status. /active is the filtered variant.
		return svc.getCategories();
	}

	/**
	 * Gets a list of all active categories from DB
	 * 
	 * @return List of Active Categories
	 */
	@GetMapping("/active")
	public ResponseEntity<List<Category>> getActiveCategories() {
		// The literal route /active takes precedence over /{id}, so this path is never parsed as
		// an id.
		return svc.getActiveCategories();
	}

	/**
	 * Gets a category by ID from DB
	 * 
	 * @return Category by ID
	 */
	@GetMapping("/{id}")
	public ResponseEntity<Category> getCategory(@PathVariable("id") int id) {
		// id is a primitive int, so a non-numeric path segment fails conversion and never reaches
		// the service.
		return svc.getCategory(id);
	}

	/**
	 * Creates a new Category in DB
	 * 
	 * @param in - Category body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PostMapping
	public ResponseEntity<ApiResponse> createCategory(@Valid @RequestBody Category in, BindingResult bindingResult) {

		// Because the method declares BindingResult, Spring does not throw on its own when
		// validation fails; this check is what produces the 400. Only the first error's message is
		// sent, for example "El nombre de la categoría es obligatorio" for a blank name.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// Runs only when validation found no errors.
		return svc.createCategory(in);
	}

	/**
	 * Updates a Category from DB
	 * 
	 * @param id - Category ID
	 * @param in - Category body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> updateCategory(@PathVariable("id") Integer id, @Valid @RequestBody Category in,
			BindingResult bindingResult) {

		// Validation of the body runs before the service sees the id, so a blank name is rejected
		// whatever id is given.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// The service takes the body first and the path id second, the reverse of this method's
		// parameter order.
		return svc.updateCategory(in, id);
	}

	/**
	 * Activates a Category from DB
	 * 
	 * @param id - Category ID
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}/activate" })
	public ResponseEntity<ApiResponse> activateCategory(@PathVariable("id") Integer id) {
		// Has no body and no validation: only the path id reaches the service.
		return svc.activateCategory(id);
	}

	/**
	 * Soft deletes an existing Category from DB
	 * 
	 * @param id - Category ID
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> deleteCategory(@PathVariable("id") Integer id) {
		// Maps HTTP DELETE onto the service's soft delete.
		return svc.deleteCategory(id);
	}

}
