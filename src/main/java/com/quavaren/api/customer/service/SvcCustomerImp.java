/*
 * Customer service that turns repository calls into HTTP responses and failures into ApiException.
 * getCustomer and updateCustomer decode the token into a username and read that user's role. For
 * roles other than 1, they compare the target customer's rfc with the caller's own rfc; a mismatch
 * is thrown as AuthException and answered with 401. Id-based methods first confirm that the
 * customer exists, answering 404 otherwise. Integrity errors are mapped to 400 messages by
 * searching the exception text.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.commons.utilities.DecryptJwt;
import com.quavaren.api.customer.dto.DtoCustomerList;
import com.quavaren.api.customer.entity.Customer;
import com.quavaren.api.customer.entity.CustomerImage;
import com.quavaren.api.customer.repository.RepoCustomer;
import com.quavaren.api.customer.repository.RepoCustomerList;
import com.quavaren.api.customer.repository.RepoRegion;
import com.quavaren.api.user.repository.RepoUser;
import com.quavaren.exceptionHandling.ApiException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.NoSuchElementException;

import javax.security.auth.message.AuthException;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcCustomerImp implements SvcCustomer{

    @Autowired
    RepoCustomer repo;
    @Autowired
    RepoCustomerList repoCustomerList;
    @Autowired
    RepoRegion repoRegion;
    @Autowired
    RepoUser repoUser;

    @Override
    public ResponseEntity<List<DtoCustomerList>> getCustomers() {
        try {
            List<DtoCustomerList> customers = repoCustomerList.getCustomers();
            return new ResponseEntity<List<DtoCustomerList>>(customers, HttpStatus.OK);

        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Role 1 is refused with 400; other callers get their rfc from the token and go through
     * getCustomer, which repeats the role lookup and the ownership check for that rfc.
     */
    @Override
    public ResponseEntity<Customer> getCustomerDetail(String token) {
        try {

            Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();

            if (rol == 1)
                throw new ApiException(HttpStatus.BAD_REQUEST, "El administrador no tiene un cliente asociado");

            return getCustomer(token, getCustomerRfc(token));
        }catch (Exception e) {
            // ApiExceptions from the helpers or getCustomer keep their status; any other error
            // becomes 500.
            if (e instanceof ApiException)
                throw (ApiException) e;
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }

    }

    /**
     * The customer is looked up before access is checked, so an unknown rfc gives 404 to any
     * caller, while an existing customer owned by someone else gives 401.
     */
    @Override
    public ResponseEntity<Customer> getCustomer(String token, String rfc) {
        try {

            Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();
            Customer customer = repo.findByRfc(rfc);

            if (customer == null)
                throw new ApiException(HttpStatus.NOT_FOUND, "Cliente no encontrado");

            // The region is read separately by the stored region_id and set on the entity before
            // it is returned.
            customer.setRegion(repoRegion.getRegion(customer.getRegion_id()));

            if (rol != 1 && !customer.getRfc().equals(getCustomerRfc(token)))
                throw new AuthException();

            return new ResponseEntity<Customer>(customer, HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof AuthException)
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            if (e instanceof ApiException)
                throw (ApiException) e;

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> createCustomer(Customer in) {
        try {
            // Status and image from the request are overwritten: status becomes 1, and the image
            // is a new CustomerImage with a null id and empty data.
            in.setStatus(1);
            in.setImage(new CustomerImage(null, "", 1));

            repo.save(in);

            return new ResponseEntity<ApiResponse>(new ApiResponse("El cliente ha sido registrado"), HttpStatus.CREATED);

        } catch(DataIntegrityViolationException e) {
            if(e.getLocalizedMessage().contains("rfc"))
                throw new ApiException(HttpStatus.BAD_REQUEST, "El rfc del cliente ya existe");
            if(e.getLocalizedMessage().contains("mail"))
                throw new ApiException(HttpStatus.BAD_REQUEST, "El correo electrónico del cliente ya existe");
            if(e.getLocalizedMessage().contains("constraint [null]"))
                throw new ApiException(HttpStatus.BAD_REQUEST, "Región no encontrada");
            throw new ApiException(HttpStatus.BAD_REQUEST, e.getLocalizedMessage());
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateCustomer(String token, @Valid Customer in, final Integer id) {

        // These two calls sit outside the try, so their ApiExceptions (404 for an unknown id, 401
        // for a bad token) reach the caller as thrown rather than through the catch below.
        validateExistingCustomer(id);
        Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();

        try{

            // The row is read again for its rfc; if it vanished after validateExistingCustomer,
            // get() throws NoSuchElementException, which is answered with 404.
            if (rol != 1 && !(repo.findById(id).get().getRfc().equals(getCustomerRfc(token))))
                throw new AuthException();

            // Only name, surname, rfc, mail, address and region_id from in are written; its status
            // and image are not passed on.
            repo.updateCustomer(id, in.getName(), in.getSurname(), in.getRfc(), in.getMail(), in.getAddress(), in.getRegion_id());

            return new ResponseEntity<ApiResponse>(new ApiResponse("El ciente ha sido actualizado"), HttpStatus.OK);
        } catch(Exception e) {
            if (e instanceof AuthException)
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");

            if (e instanceof NoSuchElementException)
                throw new ApiException(HttpStatus.NOT_FOUND, "Cliente no encontrado");
            if(e instanceof DataIntegrityViolationException) {
                if(e.getLocalizedMessage().contains("rfc"))
                    throw new ApiException(HttpStatus.BAD_REQUEST, "El rfc del cliente ya existe");
                if(e.getLocalizedMessage().contains("mail"))
                    throw new ApiException(HttpStatus.BAD_REQUEST, "El correo electrónico del cliente ya existe");
                // Foreign key failures carry no constraint name; the stack trace tells which table is involved
                if(e.getLocalizedMessage().contains("constraint [null]")) {
                    // Each check renders the full trace again, and the checks run in the order
                    // cart, invoice, region, so a trace mentioning cart wins; with no match,
                    // control falls through to the 500 below.
                    if(getStackTrace(e).contains("cart"))
                        throw new ApiException(HttpStatus.BAD_REQUEST, "El rfc del cliente no se puede actualizar si tiene artículos en su carrito");
                    if(getStackTrace(e).contains("invoice"))
                        throw new ApiException(HttpStatus.BAD_REQUEST, "El rfc del cliente no se puede actualizar si tiene facturas emitidas");
                    if(getStackTrace(e).contains("region"))
                        throw new ApiException(HttpStatus.BAD_REQUEST, "Región no encontrada");
                }
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Prints the throwable's stack trace, causes included, into a StringWriter and returns the
     * text, so callers can search it as one String.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    @Override
    public ResponseEntity<ApiResponse> deleteCustomer(Integer id) {

        validateExistingCustomer(id);
        try {
            repo.deleteCustomer(id);
            // The id is read again after deleteCustomer to find its user_id, so the row must still
            // be found by findById at that point; if it is not, get() throws and the catch answers
            // 500.
            repoUser.deleteById(repo.findById(id).get().getUser_id());
            return new ResponseEntity<ApiResponse>(new ApiResponse("El cliente ha sido eliminado"), HttpStatus.OK);
        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> activateCustomer(Integer id) {

        validateExistingCustomer(id);
        try {
            repo.activateCustomer(id);
            // The linked user is found through the user_id stored on the customer row and is
            // activated after the customer itself.
            repoUser.activateUser(repo.findById(id).get().getUser_id());
            return new ResponseEntity<ApiResponse>(new ApiResponse("El cliente ha sido activado"), HttpStatus.OK);
        } catch(Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteAccount(String token) {
        try {
            // The rfc and the username both come from the same token. Every failure, including a
            // 401 ApiException from the helpers, is rethrown by this catch as 500 unless it is a
            // NoSuchElementException, which gives 404.
            repo.deleteAccount(getCustomerRfc(token));
            repoUser.deleteByUsername(getUserUsername(token));
            return new ResponseEntity<ApiResponse>(new ApiResponse("La cuenta ha sido desactivada"), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof NoSuchElementException)
                throw new ApiException(HttpStatus.NOT_FOUND, "Cliente no encontrado");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Only checks presence: an absent id gives 404, any other lookup error gives 500, and the
     * loaded entity is discarded.
     */
    private void validateExistingCustomer(final Integer id) {

        try {
            repo.findById(id).get();
        } catch (Exception e) {
            if (e instanceof NoSuchElementException)
                throw new ApiException(HttpStatus.NOT_FOUND, "Cliente no encontrado");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }
    /**
     * Resolves the token's username to the rfc stored for that user; any error in decoding or
     * lookup becomes 401.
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
