/*
 * Implements the cart against the database. Each call first turns the token into the customer's
 * RFC, then reads or changes that customer's status-1 cart lines. Listing attaches each line's
 * product and the product's first image, read from disk and inlined as a Base64 data URI. Adding
 * checks the customer, the product and the quantity against stock, and merges into an existing
 * line for the same GTIN instead of duplicating it.
 */
package com.quavaren.api.invoice.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.commons.utilities.DecryptJwt;
import com.quavaren.api.customer.entity.Customer;
import com.quavaren.api.customer.repository.RepoCustomer;
import com.quavaren.api.invoice.entity.Cart;
import com.quavaren.api.invoice.repository.RepoCart;
import com.quavaren.api.product.entity.Product;
import com.quavaren.api.product.repository.RepoProduct;
import com.quavaren.api.product.repository.RepoProductImage;
import com.quavaren.api.user.repository.RepoUser;
import com.quavaren.exceptionHandling.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.security.auth.message.AuthException;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcCartImp implements SvcCart {
    /**
     * Relative path, resolved against the process working directory; image names from the database
     * are appended to it directly.
     */
    String pathImagenes = "product-images/";
    @Autowired
    RepoCart repo;
    @Autowired
    RepoCustomer repoCustomer;
    @Autowired
    RepoProduct repoProduct;
    @Autowired
    RepoProductImage repoProductImage;
    @Autowired
    RepoUser repoUser;

    @Override
    public ResponseEntity<List<Cart>> getCart(String token) {
        try {
            // Only lines with status 1 count as the active cart, and addToCart creates lines with
            // that status.
            List<Cart> cart = repo.findByRfcAndStatus(getCustomerRfc(token), 1);
            
            for ( Cart c : cart ) {
                Product p = repoProduct.findByGtin(c.getGtin());
                c.setProduct(p);

                String img = repoProductImage.getFirstImage(p.getProduct_id());
                // If the file cannot be read, the URI still carries the prefix but with an empty
                // payload, since getBase64Image returns an empty string.
                c.setImage("data:image/png;base64," + getBase64Image(img));
            }

            return new ResponseEntity<List<Cart>>( cart, HttpStatus.OK );
        } catch (Exception e) {
            // Any failure in this block, including an ApiException raised by getCustomerRfc, is
            // rethrown as a 500.
            throw new ApiException( HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage() );
        }
    }

    @Override
    public ResponseEntity<ApiResponse> addToCart(String token, Cart cart) {
        Customer customer = repoCustomer.findByRfc(getCustomerRfc(token));

        if ( customer == null )
            throw new ApiException( HttpStatus.BAD_REQUEST, "El cliente no existe" );

        Product product = repoProduct.findByGtin(cart.getGtin());

        if ( product == null )
            throw new ApiException( HttpStatus.BAD_REQUEST, "El producto no existe" );

        Integer product_stock = product.getStock();
        
        // A null or zero quantity is rejected before the stock comparison, which would otherwise
        // try to unbox null.
        if ( cart.getQuantity() == null || cart.getQuantity() < 1 )
            throw new ApiException( HttpStatus.BAD_REQUEST, "La cantidad es inválida" );

        if ( cart.getQuantity() > product_stock )
            throw new ApiException( HttpStatus.BAD_REQUEST, "La cantidad es inválida" );

        Cart existingCart = repo.findByRfcAndGtinAndStatus(getCustomerRfc(token), cart.getGtin(), 1);

        if ( existingCart != null )
        {
            // The merged total must still fit the stock: with stock 5 and 3 already in the cart,
            // adding 3 gives 6 and is rejected, while adding 2 is accepted.
            if ( ( existingCart.getQuantity() + cart.getQuantity() ) > product_stock )
                throw new ApiException( HttpStatus.BAD_REQUEST, "La cantidad es inválida" );

            repo.updateQuantity(existingCart.getCart_id(), ( existingCart.getQuantity() + cart.getQuantity() ));
            return new ResponseEntity<ApiResponse>( new ApiResponse("La cantidad ha sido actualizada"), HttpStatus.OK );
        }
        else
        {
            // The RFC and status are set here on the server, overwriting whatever the request body
            // held for them.
            cart.setRfc(getCustomerRfc(token));
            cart.setStatus(1);
            repo.save(cart);
            return new ResponseEntity<ApiResponse>( new ApiResponse("El artículo ha sido agregado"), HttpStatus.OK );
        }        
    }

    @Override
    public ResponseEntity<ApiResponse> removeFromCart(String token, Integer cart_id) {
        try {

            // A missing cart id makes get() throw, which the catch below reports as a 500; a line
            // owned by another customer raises AuthException and leads to a 401.
            if ( !getCustomerRfc(token).equals(repo.findById(cart_id).get().getRfc()) )
                throw new AuthException();

            if ( repo.removeFromCart(cart_id) > 0 )
                return new ResponseEntity<ApiResponse>( new ApiResponse("El artículo ha sido eliminado"), HttpStatus.OK );
            else
                throw new ApiException( HttpStatus.BAD_REQUEST, "El artículo no puede ser eliminado" );
        } catch (Exception e) {
            if ( e instanceof AuthException )
                throw new ApiException( HttpStatus.UNAUTHORIZED, "El token es inválido" );

            throw new ApiException( HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage() );
        }
    }

    @Override
    public ResponseEntity<ApiResponse> clearCart(String token) {
        // Zero affected lines is treated as a failure and answers 400.
        if ( repo.clearCart( getCustomerRfc(token) ) > 0 )
            return new ResponseEntity<ApiResponse>( new ApiResponse("El carrito ha sido eliminado"), HttpStatus.OK );
        else
            throw new ApiException( HttpStatus.BAD_REQUEST, "El carrito no puede ser eliminado" );
    }

    /**
     * The token is decrypted and the result passed to getUserRfc; any failure in decrypting or in
     * the lookup becomes a 401 "El token es inválido".
     */
    private String getCustomerRfc(String token)
    {
        try {    
            return repoUser.getUserRfc(new DecryptJwt().decryptToken(token)); 
        } catch (Exception e) {
            throw new ApiException( HttpStatus.UNAUTHORIZED, "El token es inválido" );
        }     
    }

    // Returns the image file's content Base64-encoded, or an empty string if it cannot be read
    private String getBase64Image ( String image )
    {
        try {
            File file = new File(pathImagenes + image);
            try ( FileInputStream fileInputStreamReader = new FileInputStream(file) ) {
                // The buffer is sized from the file length and filled with one read call; a
                // missing file throws here and yields the empty string.
                byte[] bytes = new byte[(int)file.length()];
                fileInputStreamReader.read(bytes);
    
                return new String(Base64.encodeBase64(bytes), "UTF-8");
            }
        } catch (Exception e) { return ""; }
    }
}
