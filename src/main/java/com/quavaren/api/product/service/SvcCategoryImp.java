/*
 * Implements the category operations over RepoCategory, using RepoProduct only to refuse deleting
 * a category that still has products. Each public method returns a ResponseEntity on success and
 * turns failures into an ApiException carrying an HTTP status and message. Methods acting on an
 * existing id call validateExistingCategory before their own try block, so its 404 passes out
 * unchanged instead of being caught and rewrapped as a 500.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.Category;
import com.quavaren.api.product.repository.RepoCategory;
import com.quavaren.api.product.repository.RepoProduct;
import com.quavaren.exceptionHandling.ApiException;

import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcCategoryImp implements SvcCategory{

    @Autowired
    RepoCategory repo;
    @Autowired
    RepoProduct repoProduct;

    @Override
    public ResponseEntity<List<Category>> getCategories() {
        try {
            // Returns every category regardless of status; getActiveCategories filters to status
            // 1.
            return new ResponseEntity<List<Category>>(repo.getCategories(), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<List<Category>> getActiveCategories() {
        try {
            return new ResponseEntity<List<Category>>(repo.findByStatus(1), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<Category> getCategory(Integer id) {
        try {
            // Optional.get on an empty result throws NoSuchElementException, which the catch turns
            // into 404; other errors become 500.
            return new ResponseEntity<Category>(repo.findById(id).get(), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof NoSuchElementException ) {
                throw new ApiException(HttpStatus.NOT_FOUND, "Categoría no encontrada");
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public ResponseEntity<ApiResponse> createCategory(Category in) {
        try {
            // New categories always start with status 1 whatever the request sent.
            in.setStatus(1);
            repo.save(in);
            return new ResponseEntity<ApiResponse>(new ApiResponse( "La categoría ha sido registrada"), HttpStatus.CREATED);
        } catch (Exception e) {
            // Every DataIntegrityViolationException is answered with the duplicate-name message
            // and 400.
            if (e instanceof DataIntegrityViolationException ) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de la categoría ya existe");
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateCategory(Category in, Integer id) {
        // The stored row is fetched first so its status can be carried over; the request body
        // cannot change status through this method.
        Category r = validateExistingCategory(id);
        try {
            // Setting the id from the path makes save update that row rather than insert a new
            // one, and overrides any id in the body.
            in.setCategory_id(id);
            in.setStatus(r.getStatus());
            repo.save(in);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La categoría ha sido actualizada"), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof DataIntegrityViolationException ) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de la categoría ya existe");
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteCategory(Integer id) {
        // Existence is checked before products, so an unknown id gives 404 before the product
        // check can give 400.
        validateExistingCategory(id);
        validateProductsCategory(id);
        try {
            repo.deleteById(id);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La categoría ha sido eliminada"), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> activateCategory(Integer id) {
        // Existence is checked first so an unknown id gives 404 rather than a success message.
        validateExistingCategory(id);
        try {
            repo.activateCategory(id);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La categoría ha sido activada"), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Returns the stored category or throws ApiException with 404; every failure, including
     * database errors, maps to 404 here, with the error's own message when it is not a missing
     * row.
     */
    private Category validateExistingCategory (Integer id){
        try {
            return repo.findById(id).get();
        } catch (Exception e) {
            if (e instanceof NoSuchElementException ) {
                throw new ApiException(HttpStatus.NOT_FOUND, "Categoría no encontrada");
            } else {
                throw new ApiException(HttpStatus.NOT_FOUND, e.getLocalizedMessage());
            }
        }
    }

    private void validateProductsCategory (Integer id){
        try {
            // Any product returned by findByCategory for this id blocks deletion; an empty list
            // lets it proceed.
            if (repoProduct.findByCategory(id).size() != 0) 
                throw new ApiException(HttpStatus.BAD_REQUEST, "La categoría no puede ser eliminada si tiene productos activos");
        } catch (Exception e) {
            // The 400 thrown just above is caught by this same block, so it is rebuilt with its
            // own status and message; without this branch it would surface as 500.
            if (e instanceof ApiException ) {
                throw new ApiException(((ApiException)e).getStatus(), e.getLocalizedMessage());
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        }
    }
    
}
