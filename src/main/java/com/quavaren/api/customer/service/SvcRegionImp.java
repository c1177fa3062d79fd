/*
 * Region service that wraps repository calls in HTTP responses and turns failures into
 * ApiException. Methods that take an id first load the region through validateExistingRegion,
 * giving 404 for an unknown id. deleteRegion also refuses with 400 while findByRegion still
 * returns customers for that region. Any DataIntegrityViolationException on save is reported as a
 * duplicate region name, and other errors as 500.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.entity.Region;
import com.quavaren.api.customer.repository.RepoCustomer;
import com.quavaren.api.customer.repository.RepoRegion;
import com.quavaren.exceptionHandling.ApiException;

import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcRegionImp implements SvcRegion {

    @Autowired
    RepoRegion repo;
    @Autowired
    RepoCustomer repoCustomer;

    @Override
    public ResponseEntity<List<Region>> getRegions() {
        try {
            return new ResponseEntity<List<Region>>(repo.getRegions(), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<List<Region>> getActiveRegions() {
        try {
            // Status 1 is the value createRegion assigns to every new region.
            return new ResponseEntity<List<Region>>(repo.findByStatus(1), HttpStatus.OK);
        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<Region> getRegion(Integer id) {
        try {

            // An absent id makes Optional.get throw NoSuchElementException, which is mapped to
            // 404.
            return new ResponseEntity<Region>(repo.findById(id).get(), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof NoSuchElementException)
                throw new ApiException(HttpStatus.NOT_FOUND, "Región no encontrada");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> createRegion(Region in) {
        try {
            // Any status sent by the client is overwritten with 1 before saving.
            in.setStatus(1);
            repo.save(in);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La región ha sido registrada"), HttpStatus.CREATED);
        } catch (Exception e) {
            // Every integrity violation is reported as a duplicate name, whatever constraint
            // actually failed.
            if(e instanceof DataIntegrityViolationException)
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de la región ya existe");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateRegion(Region in, final Integer id) {

        // The stored region is kept so its status can be copied onto in; a client cannot change
        // status through an update.
        Region r = validateExistingRegion(id);

        try {
            // Forcing the path id makes save update that row: a body carrying region_id 9 sent for
            // id 4 updates region 4, not region 9.
            in.setRegion_id(id);
            in.setStatus(r.getStatus());
            repo.save(in);

            return new ResponseEntity<ApiResponse>(new ApiResponse("La región ha sido actualizada"), HttpStatus.OK);
        } catch(Exception e) {
            if(e instanceof DataIntegrityViolationException)
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de la región ya existe");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());

        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteRegion(Integer id) {
        // Existence is checked before customers are counted, so an unknown id gives 404 rather
        // than 400.
        validateExistingRegion(id);
        validateCustomersRegion(id);
        try {
            repo.deleteById(id);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La región ha sido desactivada"), HttpStatus.OK);
        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> activateRegion(Integer id) {
        validateExistingRegion(id);
        try {
            repo.activateRegion(id);
            return new ResponseEntity<ApiResponse>(new ApiResponse("La región ha sido activada"), HttpStatus.OK);
        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    private Region validateExistingRegion(final Integer id) {
        try {
            return repo.findById(id).get();
        } catch (Exception e) {
            if(e instanceof NoSuchElementException)
                throw new ApiException(HttpStatus.NOT_FOUND, "Región no encontrada");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * The 400 thrown inside the try is caught by its own catch and rebuilt with the same status
     * from the exception's localized message; any error from findByRegion becomes 500. For
     * example, a region for which findByRegion returns 3 customers gives 400, and one with 0
     * passes.
     */
    private void validateCustomersRegion(final Integer id) {
        try {
            if(repoCustomer.findByRegion(id).size() != 0)
                throw new ApiException(HttpStatus.BAD_REQUEST, "La región no puede ser desactivada si tiene clientes activos");
        } catch (Exception e) {
            if(e instanceof ApiException)
                throw new ApiException(((ApiException) e).getStatus(), e.getLocalizedMessage());
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }
}
