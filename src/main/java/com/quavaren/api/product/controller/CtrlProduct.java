/*
 * Exposes product reads and changes under /product and passes each call to SvcProduct, which
 * builds the response. The path segment after /product is read as a gtin for GET and the stock
 * route, but as the numeric product id for update, activate and delete. Failed validation of a
 * request body becomes an ApiException with status 400 that carries the first constraint message.
 * List routes return the DtoProductList shape, while the single-product route returns the full
 * Product.
 */
package com.quavaren.api.product.controller;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.dto.DtoProductCategoryList;
import com.quavaren.api.product.dto.DtoProductList;
import com.quavaren.api.product.entity.Product;
import com.quavaren.api.product.service.SvcProduct;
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
@RequestMapping({ "/product" })
public class CtrlProduct {

	@Autowired
	SvcProduct svc;

	/**
	 * Gets a list of all products from DB
	 * 
	 * @return List of Products
	 */
	@GetMapping
	public ResponseEntity<List<DtoProductList>> getProducts() {
		// Uses the narrower DtoProductList shape, which has no description or stock, so those are
		// absent from list answers.
		return svc.getProducts();
	}

	/**
	 * Gets a list of all active products from DB
	 * 
	 * @return List of Active Products
	 */
	@GetMapping("/active")
	public ResponseEntity<List<DtoProductList>> getActiveProducts() {
		// Same shape as getProducts, limited by the service to active products.
		return svc.getActiveProducts();
	}

	/**
	 * Gets a product by GTIN from DB, with its category
	 * 
	 * @param gtin - Product GTIN
	 * 
	 * @return Product by GTIN
	 */
	@GetMapping("/{gtin}")
	public ResponseEntity<Product> getProduct(@PathVariable("gtin") String gtin) {
		// Both GET /product/{gtin} and PUT /product/{id} match the same pattern. The HTTP method
		// alone decides whether the segment is a gtin or an id.
		return svc.getProduct(gtin);
	}

	/**
	 * Gets the active products of a category, each with its first image
	 * 
	 * @param category_id - Category ID
	 * 
	 * @return List of Products
	 */
	@GetMapping("/category/{category_id}")
	public ResponseEntity<List<DtoProductCategoryList>> getProductsByCategory(
			@PathVariable("category_id") Integer category_id) {
		// The category id must be numeric. The service decides which image counts as first.
		return svc.getProductsByCategory(category_id);
	}

	/**
	 * Creates a new Product in DB
	 * 
	 * @param in - Product body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PostMapping
	public ResponseEntity<ApiResponse> createProduct(@Valid @RequestBody Product in, BindingResult bindingResult) {

		// Reports only the first failed constraint. For example, a body without price and stock
		// answers with one of the two messages, in no fixed order.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// Runs only when the body passed every constraint on Product.
		return svc.createProduct(in);
	}

	/**
	 * Updates a Product from DB
	 * 
	 * @param id - Product ID
	 * @param in - Product body
	 * @param bindingResult - Hibernate validation
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> updateProduct(@PathVariable("id") Integer id, @Valid @RequestBody Product in,
			BindingResult bindingResult) {

		// The same checks as on create, so an update must send the whole product, with gtin, name,
		// price, stock and category, not just the fields that change.
		if (bindingResult.hasErrors())
			throw new ApiException(HttpStatus.BAD_REQUEST,
					bindingResult.getAllErrors().get(0).getDefaultMessage());

		// The service takes the body first and the path id second.
		return svc.updateProduct(in, id);
	}

	/**
	 * Activates a Product from DB
	 * 
	 * @param id - Product ID
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{id}/activate" })
	public ResponseEntity<ApiResponse> activateProduct(@PathVariable("id") Integer id) {
		// Identifies the product by numeric id, unlike the stock route below, which uses the gtin.
		return svc.activateProduct(id);
	}

	/**
	 * Soft deletes an existing Product from DB
	 * 
	 * @param id - Product ID
	 * 
	 * @return ApiResponse
	 */
	@DeleteMapping(value = { "/{id}" })
	public ResponseEntity<ApiResponse> deleteProduct(@PathVariable("id") Integer id) {
		// Maps HTTP DELETE onto the service's soft delete, which takes the numeric product id.
		return svc.deleteProduct(id);
	}

	/**
	 * Adds a quantity to the stock of a Product
	 * 
	 * @param gtin - Product GTIN
	 * @param quantity - Quantity to add
	 * 
	 * @return ApiResponse
	 */
	@PutMapping(value = { "/{gtin}/stock/{quantity}" })
	public ResponseEntity<ApiResponse> updateProductStock(@PathVariable("gtin") String gtin,
			@PathVariable("quantity") Integer quantity) {
		// Both values come from the path. A non-numeric quantity fails conversion before this
		// method runs.
		return svc.updateProductStock(gtin, quantity);
	}

}
