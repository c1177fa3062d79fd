/*
 * Replaces the image data of a customer image record after an access check. The token is decoded
 * into a username to read the caller's role, and into the caller's rfc to load their own customer.
 * Role 1 may update any image; other roles may update only the image linked to that customer. The
 * outcome is reported through ApiException: 401 for a bad token or denied access, 404 when no row
 * changed, and 500 for other errors.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.commons.utilities.DecryptJwt;
import com.quavaren.api.customer.entity.Customer;
import com.quavaren.api.customer.entity.CustomerImage;
import com.quavaren.api.customer.repository.RepoCustomer;
import com.quavaren.api.customer.repository.RepoCustomerImage;
import com.quavaren.api.user.repository.RepoUser;
import com.quavaren.exceptionHandling.ApiException;

import javax.security.auth.message.AuthException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcCustomerImageImp implements SvcCustomerImage{

    @Autowired
    RepoCustomerImage repo;
    @Autowired
    RepoCustomer repoCustomer;
    @Autowired
    RepoUser repoUser;

    @Override
    public ResponseEntity<ApiResponse> setCustomerImage(String token, CustomerImage in) {
        try {

            // The token is decoded here and again in getCustomerRfc; a 401 ApiException from
            // either helper passes through the catch below unchanged.
            Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();
            Customer customer = repoCustomer.findByRfc(getCustomerRfc(token));

            if (rol != 1 && !customer.getImage().getCustomer_image_id().equals(in.getCustomer_image_id()))
                throw new AuthException();

            // The repository returns the number of changed rows; any count other than 1, such as 0
            // for an unknown image id, is reported as 404.
            Integer updated = repo.setCustomerImage(in.getCustomer_image_id(), in.getImage());

            if (updated != 1)
                throw new ApiException(HttpStatus.NOT_FOUND, "La imagen del cliente no existe");

            return new ResponseEntity<ApiResponse>(new ApiResponse("La imagen ha sido actualizada"), HttpStatus.OK);
        } catch (Exception e) {
            // AuthException becomes 401. An ApiException is passed on with its own status.
            // Anything else becomes 500.
            if (e instanceof AuthException)
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            if(e instanceof ApiException)
                throw (ApiException) e;
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }
    /**
     * Any failure in decoding the token or looking up the rfc becomes 401.
     */
    private String getCustomerRfc(String token) {
        try {
            return repoUser.getUserRfc(new DecryptJwt().decryptToken(token));
        } catch (Exception e) {
            throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
        }
    }

    private String getUserUsername(String token) {
        try {
            return new DecryptJwt().decryptToken(token);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
        }
    }
}
