/*
 * Implements the product operations over five repositories: RepoProduct for single products and
 * writes, RepoProductList and RepoProductCategoryList for list views, RepoCategory to attach a
 * product's category, and RepoProductImage to pick one image per product. Writes on an existing
 * product first run a validation helper outside the try block, so its ApiException leaves with its
 * own status. Other failures become ApiException, with integrity violations classified by the text
 * of their message.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.dto.DtoProductCategoryList;
import com.quavaren.api.product.dto.DtoProductList;
import com.quavaren.api.product.entity.Product;
import com.quavaren.api.product.repository.RepoCategory;
import com.quavaren.api.product.repository.RepoProduct;
import com.quavaren.api.product.repository.RepoProductCategoryList;
import com.quavaren.api.product.repository.RepoProductImage;
import com.quavaren.api.product.repository.RepoProductList;
import com.quavaren.exceptionHandling.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.NoSuchElementException;

import javax.validation.Valid;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcProductImp implements SvcProduct{

    // Ruta relativa al directorio de imágenes de productos
    String pathImagenes = "product-images/";

    @Autowired
    RepoProduct repo;
    @Autowired
    RepoProductList repoProductList;
    @Autowired
    RepoCategory repoCategory;
    @Autowired
    RepoProductImage repoProductImage;
    @Autowired
    RepoProductCategoryList repoProductCategoryList;

    @Override
    public ResponseEntity<List<DtoProductList>> getProducts() {
        try {

            // All products in name order, whatever their status; getActiveProducts below limits
            // the list to status 1.
            List<DtoProductList> products = repoProductList.getProducts();

            return new ResponseEntity<List<DtoProductList>>(products, HttpStatus.OK);
        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());

        }
    }

    @Override
    public ResponseEntity<List<DtoProductList>> getActiveProducts() {
        try {

            List<DtoProductList> products = repoProductList.getActiveProducts();

            return new ResponseEntity<List<DtoProductList>>(products, HttpStatus.OK);
        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());

        }
    }

    @Override
    public ResponseEntity<List<DtoProductCategoryList>> getProductsByCategory(Integer category_id) {
        try {

            // Only products with status 1 in the category come back from this query.
            List<DtoProductCategoryList> products = repoProductCategoryList.getProductsByCategory(category_id);

            // Each product costs one more query for its first active image, whose file is read and
            // embedded as a data URI.
            for (int i = 0; i < products.size(); i++) {
                // src is the relative name kept in product_image; with no active image it may be
                // null, the path then ends in null, and an unopenable file gives an empty payload.
                String src = repoProductImage.getFirstImage(products.get(i).getProduct_id());
                products.get(i).setImage("data:image/png;base64,"+getBase64Image(src));
            }

            return new ResponseEntity<List<DtoProductCategoryList>>(products, HttpStatus.OK);
        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());

        }
    }

    @Override
    public ResponseEntity<Product> getProduct(String gtin) {
        // No try block here: a missing gtin leaves validateExistingProductByGtin as a 400, and the
        // category found by the product's category_id is attached before returning.
        Product r = validateExistingProductByGtin(gtin);
        r.setCategory(repoCategory.getCategory(r.getCategory_id()));
        return new ResponseEntity<Product>(r, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<ApiResponse> createProduct(Product in) {
        try {
            // New products always start with status 1.
            in.setStatus(1);

            repo.save(in);

            return new ResponseEntity<ApiResponse>(new ApiResponse("El producto ha sido registrado"), HttpStatus.CREATED);

        } catch (DataIntegrityViolationException e) {

            // The cause is chosen from the message text: a message naming gtin means a duplicate
            // gtin, one containing constraint [null] is reported as an unknown category, anything
            // else is 500. Only DataIntegrityViolationException is caught, so other exceptions
            // leave this method unchanged.
            if (e.getLocalizedMessage().contains("gtin")) 
                throw new ApiException(HttpStatus.BAD_REQUEST, "El gtin del producto ya existe");
            else if (e.getLocalizedMessage().contains("constraint [null]") ) 
                throw new ApiException(HttpStatus.BAD_REQUEST, "Categoría no encontrada");
            else throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());

        }

    }

    @Override
    public ResponseEntity<ApiResponse> updateProduct(@Valid Product in, Integer id) {
        // Runs before the try so its 404 is not rewritten by the catch below.
        validateExistingProduct(id);
        try {

            // Fields are passed one by one and status is not among them, so an update cannot set
            // it through this method.
            repo.updateProduct(id, in.getGtin(), in.getProduct(), in.getDescription(), in.getPrice(), in.getStock(), in.getCategory_id());

            return new ResponseEntity<ApiResponse>(new ApiResponse("El producto ha sido actualizado"), HttpStatus.OK);

        } catch (Exception e) {

            // The final else pairs with the integrity-violation test, so any exception that is
            // neither NoSuchElementException nor DataIntegrityViolationException becomes 500.
            if (e instanceof NoSuchElementException) 
                throw new ApiException(HttpStatus.NOT_FOUND, "Producto no encontrado");
            else if (e instanceof DataIntegrityViolationException ) 
                if (e.getLocalizedMessage().contains("gtin")) 
                    throw new ApiException(HttpStatus.BAD_REQUEST, "El gtin del producto ya existe");
                else if (e.getLocalizedMessage().contains("constraint [null]") ) 
                    throw new ApiException(HttpStatus.BAD_REQUEST, "Categoría no encontrada");
                else throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            else throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
                
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateProductStock(String gtin, Integer quantity) {
        // An unknown gtin stops here with 400 before the stock query runs.
        validateExistingProductByGtin(gtin);
        try {

            // The database adds quantity to the stored stock, so 10 in stock with quantity -3 stores 7.
            repo.updateProductStock(gtin, quantity);

            return new ResponseEntity<ApiResponse>(new ApiResponse("El stock del producto ha sido actualizado"), HttpStatus.OK);

        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
                
        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteProduct(Integer id) {
        // An unknown id gives 404 here; failures of the delete query itself become 500.
        validateExistingProduct(id);
        try {

            repo.deleteProduct(id);

            return new ResponseEntity<ApiResponse>(new ApiResponse("El producto ha sido eliminado"), HttpStatus.OK);

        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> activateProduct(Integer id) {
        validateExistingProduct(id);
        try {

            repo.activateProduct(id);

            return new ResponseEntity<ApiResponse>(new ApiResponse("El producto ha sido activado"), HttpStatus.OK);

        } catch (Exception e) {

            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Only checks existence; the entity is discarded, and both a missing row and any other lookup
     * error give 404.
     */
    private void validateExistingProduct(Integer id) {
        try {
            repo.findById(id).get();
        } catch (Exception e) {
            if (e instanceof NoSuchElementException) 
                throw new ApiException(HttpStatus.NOT_FOUND, "Producto no encontrado");
            else throw new ApiException(HttpStatus.NOT_FOUND, e.getLocalizedMessage());
        }
    }

    private Product validateExistingProductByGtin(String gtin) {
        try {
            Product product =  repo.findByGtin(gtin);
            
            // A missing gtin is reported as 400, not 404.
            if(product == null) throw new ApiException(HttpStatus.BAD_REQUEST, "Producto no encontrado");
            
            return product;

        } catch (Exception e) {
            // The ApiException thrown above is caught by this block and rebuilt with the same
            // status and message, so it is not turned into 500.
            if (e instanceof ApiException ) {
                throw new ApiException(((ApiException)e).getStatus(), e.getLocalizedMessage());
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            } 
        }
    }

    private String getBase64Image(String image){
        try {
            // Same file lookup as in SvcProductImageImp: the stored relative name under
            // product-images/, read whole and base64-encoded, with any failure giving an empty
            // string and no output.
            File file = new File(pathImagenes + image);
            try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                fileInputStreamReader.read(bytes);
                return new String(Base64.encodeBase64(bytes), "UTF-8");
            }
        } catch (Exception e) {
            return "";
        }
    }
    
}
