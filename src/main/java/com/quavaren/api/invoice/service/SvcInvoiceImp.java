/*
 * Implements invoices: listing and reading depend on the caller's role and RFC, and generation
 * turns the customer's active cart lines into an invoice with one item per line. Generation first
 * saves a placeholder invoice to get its id, then writes the items and lowers product stock, then
 * writes the totals and clears the cart, all in one transaction. The token is decrypted to a
 * username for role checks and mapped to an RFC for ownership checks.
 */
package com.quavaren.api.invoice.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.commons.utilities.DecryptJwt;
import com.quavaren.api.invoice.dto.DtoInvoiceList;
import com.quavaren.api.invoice.entity.Cart;
import com.quavaren.api.invoice.entity.Invoice;
import com.quavaren.api.invoice.entity.Item;
import com.quavaren.api.invoice.repository.RepoCart;
import com.quavaren.api.invoice.repository.RepoInvoice;
import com.quavaren.api.invoice.repository.RepoInvoiceList;
import com.quavaren.api.invoice.repository.RepoItem;
import com.quavaren.api.product.entity.Product;
import com.quavaren.api.product.repository.RepoProduct;
import com.quavaren.api.user.repository.RepoUser;
import com.quavaren.exceptionHandling.ApiException;

import java.time.LocalDateTime;
import java.util.List;

import javax.security.auth.message.AuthException;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcInvoiceImp implements SvcInvoice {
    @Autowired
    RepoInvoice repo;
    @Autowired
    RepoInvoiceList repoInvoiceList;
    @Autowired
    RepoItem repoItem;
    @Autowired
    RepoCart repoCart;
    @Autowired
    RepoProduct repoProduct;
    @Autowired
    RepoUser repoUser;

    @Override
    public ResponseEntity<List<DtoInvoiceList>> getInvoices(String token) {
        try {
            Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();
            
            // Role 1 gets every invoice, whatever its owner or status; any other role sees only
            // its own invoices with status 1.
            if ( rol == 1 )
                return new ResponseEntity<List<DtoInvoiceList>>( repoInvoiceList.findAll(), HttpStatus.OK );
            else
                return new ResponseEntity<List<DtoInvoiceList>>( repoInvoiceList.findByRfcAndStatus(getCustomerRfc(token), 1), HttpStatus.OK );                
        } catch (Exception e) {
            // Every failure, token errors included, is reported as a 400.
            throw new ApiException( HttpStatus.BAD_REQUEST, e.getLocalizedMessage() );
        }
    }

    @Override
    public ResponseEntity<Invoice> getInvoice(String token, Integer id) {
        try {   
            // A missing id makes get() throw. The catch turns that, like every failure here other
            // than AuthException, token errors included, into a 404.
            Invoice invoice = repo.findById(id).get();
            Integer rol = repoUser.findByUsername(getUserUsername(token)).getRol_id();

            if ( rol == 1 || ( invoice.getRfc().equals(getCustomerRfc(token)) ) )
            {
                invoice.setItems( repoItem.getItems(id) );
                return new ResponseEntity<Invoice>( invoice, HttpStatus.OK );
            }
            else
                throw new AuthException();
        } catch (Exception e) { 

            if ( e instanceof AuthException )
                throw new ApiException( HttpStatus.UNAUTHORIZED, "El token es inválido" );

            throw new ApiException( HttpStatus.NOT_FOUND, "Factura no encontrada" );
        }
    }

    @Override
    @Transactional
    public ResponseEntity<ApiResponse> generateInvoice(String token) {
        String rfc = getCustomerRfc(token);
        Double   invoice_subtotal = 0.0;
        Double   invoice_taxes    = 0.0;
        Double   invoice_total    = 0.0;

        Double   item_subtotal    = 0.0;
        Double   item_taxes       = 0.0;
        Double   item_total       = 0.0;
        // The 16% rate is applied the same way to each item and once more to the summed invoice
        // total.
        Double   taxes = 0.16;
        LocalDateTime  date = LocalDateTime.now();

        List<Cart> cart = repoCart.findByRfcAndStatus(rfc, 1);

        // An empty cart is rejected before anything is written, so no empty invoice is created.
        if ( cart.size() == 0 )
            throw new ApiException( HttpStatus.BAD_REQUEST, "El carrito no tiene artículos" );

        // The invoice starts at zero totals and status 0 only so that save() can assign the id the
        // items need; updateInvoice later sets the real totals and status 1.
        Invoice invoice = new Invoice();
        invoice.setRfc(rfc);
        invoice.setSubtotal(invoice_subtotal);
        invoice.setTaxes(invoice_taxes);
        invoice.setTotal(invoice_total);
        invoice.setCreated_at(date);
        invoice.setStatus(0);

        Integer invoice_id = repo.save( invoice ).getInvoice_id();

        for ( int i = 0; i < cart.size(); i++ )
        {            
            // A GTIN with no product leaves product null, and the exception thrown at getPrice
            // rolls the whole generation back.
            Product product = repoProduct.findByGtin(cart.get(i).getGtin());  
            Item item = new Item();

            item_subtotal    = 0.0;
            item_taxes       = 0.0;
            item_total       = 0.0;
            
            item.setInvoice_id(invoice_id);
            item.setGtin(cart.get(i).getGtin());
            item.setQuantity(cart.get(i).getQuantity());
            item.setUnit_price(product.getPrice());

            // The total already includes taxes; split it into subtotal and tax amount
            item_total = product.getPrice() * cart.get(i).getQuantity();
            // With price 10 and quantity 3, the total is 30, the subtotal 25.86 and the taxes 4.14.
            item_subtotal = item_total / (1 + taxes);
            item_taxes    = item_total - item_subtotal;

            item.setSubtotal(item_subtotal);
            item.setTaxes(item_taxes);            
            item.setTotal(item_total);
            item.setStatus(1);

            updateProductStock(cart.get(i).getGtin(), cart.get(i).getQuantity());

            repoItem.save(item);            
            invoice_total = invoice_total + item_total;
        }

        // The invoice split is taken from the summed totals: lines of 30 and 20 give a total of
        // 50, a subtotal of 43.10 and taxes of 6.90.
        invoice_subtotal = invoice_total / (1 + taxes);
        invoice_taxes    = invoice_total - invoice_subtotal;

        // This native update joins the surrounding transaction, so it sees the placeholder row
        // saved above.
        repo.updateInvoice(invoice_id, invoice_subtotal, invoice_taxes, invoice_total);
        
        // The cart is cleared last. An exception anywhere in this method rolls back the invoice,
        // its items and the stock changes, and leaves the cart lines in place.
        repoCart.clearCart(rfc);

        return new ResponseEntity<ApiResponse>( new ApiResponse("La factura ha sido generada"), HttpStatus.OK );
    }

    /**
     * The second argument is the quantity bought, not a new stock value. Failures are rethrown as
     * a 400 ApiException, which also aborts generateInvoice's transaction.
     */
    private void updateProductStock ( String gtin, Integer stock )
    {
        try {
            // The database lowers the current stock by the quantity bought: 10 in stock and 3
            // bought leaves 7.
            repoProduct.updateProductStock(gtin, -stock);
        } catch (Exception e) { throw new ApiException( HttpStatus.BAD_REQUEST, "No es posible actualizar el stock del producto" ); }
    }

    /**
     * Same lookup as in the cart service, but token failures here answer 400 rather than 401.
     */
    private String getCustomerRfc(String token)
    {
        try {    
            return repoUser.getUserRfc(new DecryptJwt().decryptToken(token)); 
        } catch (Exception e) { throw new ApiException( HttpStatus.BAD_REQUEST, "El token es inválido" ); }
    }

    /**
     * The decrypted token is used directly as the username for the role lookup.
     */
    private String getUserUsername(String token)
    {
        try {
            return new DecryptJwt().decryptToken(token);
        } catch (Exception e) { throw new ApiException( HttpStatus.BAD_REQUEST, "El token es inválido" ); }
    }
}
