/*
 * Stores product images as PNG files under a product-images folder relative to the working
 * directory and keeps their relative paths in product_image rows. createProductImage decodes an
 * uploaded data URI, writes it to a per-product subfolder and saves the row with status 1;
 * getProductImages reads active rows back and swaps each stored path for a base64 data URI built
 * from the file. deleteProductImage only sets the row's status to 0.
 */
package com.quavaren.api.product.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.product.entity.ProductImage;
import com.quavaren.api.product.repository.RepoProductImage;
import com.quavaren.exceptionHandling.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SvcProductImageImp implements SvcProductImage{

    // Ruta relativa al directorio de imágenes de productos
    String pathImagenes = "product-images/";

    // caracter a usar como separador de rutas
    String fileSeparator = "//";

    public static final Logger logger = LoggerFactory.getLogger(SvcProductImageImp.class);

    @Autowired
    RepoProductImage repo;

    @Override
    public ResponseEntity<List<ProductImage>> getProductImages(Integer id_product) {
        try {
            List<ProductImage> images = repo.findByStatus(id_product);

            // Each stored relative path is replaced in the returned objects by a data URI; the PNG
            // type is fixed in the prefix, and an unreadable file yields a URI with an empty
            // payload.
            for (int i = 0; i < images.size(); i++) {
                
                images.get(i).setImage("data:image/png;base64,"+ getBase64Image(images.get(i).getImage()));
                
            }

            return new ResponseEntity<List<ProductImage>>(images, HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> createProductImage(ProductImage productImage) {
        try {

            // The relative folder is made absolute against the working directory; Path parsing
            // drops the trailing separators, so toString ends with the folder name.
            Path resourcesPath = Paths.get( Paths.get(pathImagenes).toAbsolutePath()+ fileSeparator);
            creaDirectorioImagenesProductos(resourcesPath);
            // A subfolder named by the product id keeps each product's images apart, e.g.
            // product-images/7 for product 7.
            File folder = new File(resourcesPath.toString() + fileSeparator + productImage.getProduct_id()); 

            if(!folder.exists()){
                folder.mkdirs();
            }

            // For product 7 and a clock value of 123 this gives 7//img_123.png; this relative
            // name, not the absolute path, is what the row stores.
            String imageName = productImage.getProduct_id() + fileSeparator + "img_" + new Date().getTime() + ".png";
                
            String file = resourcesPath.toString() + fileSeparator + imageName;

            // If the upload has no comma, indexOf gives -1 and the whole string is decoded, so a
            // bare base64 payload is accepted too.
            Path p1 = Paths.get(file);
            
            // La imagen llega como data URI; se decodifica solo lo que sigue a la coma
            byte[] data = Base64.getMimeDecoder().decode(productImage.getImage().substring(productImage.getImage().indexOf(",") + 1, productImage.getImage().length()));
            // The file is written before the row is saved, so a failed write leaves no row, while
            // a failed save leaves the file without one.
            try (OutputStream stream = new FileOutputStream(p1.toString())) {
                stream.write(data);
            }

            productImage.setStatus(1);
            productImage.setImage(imageName);
            repo.save(productImage);

            return new ResponseEntity<ApiResponse>(new ApiResponse( "imagen registrada"), HttpStatus.CREATED);

        } catch (Exception e) {
            // Every failure, including the 500 raised by creaDirectorioImagenesProductos, is
            // rethrown here as 400 with the cause's message appended.
            throw new ApiException(HttpStatus.BAD_REQUEST, "La imagen no puede ser registrada: . " + e.getLocalizedMessage());
        }
         
    }

     // Crea los directorios en donde las imágenes de productos se almacenarán
     private void creaDirectorioImagenesProductos(Path resourcesPath) {
        try {
            // Revisando la estructura de directorios
            Files.createDirectories(resourcesPath);
        } catch (Exception ex) {
            logger.error("Excepcion atrapada en creación de estructura de directorios que almacenará las imagenes de productos");
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, "No se pudo crear la estructura de directorios de imagenes de productos.");
        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteProductImage(Integer id_product_image) {
        try {

            // Only the row's status changes; the image file on disk is not touched.
            repo.deleteProductImage(id_product_image);

            return new ResponseEntity<ApiResponse>(new ApiResponse("La imagen ha sido eliminada"), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Returns true only when the path has a parent that is an existing directory the process can
     * read and write; a path with no parent throws NullPointerException, caught as false.
     */
    public static boolean isValidPath(String pathStr) { 
        try { 
            Path path = Paths.get(pathStr); 
            File file = new File(path.getParent().toString());
            if(!file.isDirectory() || !file.exists() || !file.canWrite() || !file.canRead()) return false;
        } catch (InvalidPathException | NullPointerException ex) { 
            return false; 
        }
        return true; 
     } 

     private String getBase64Image(String image){
        try {
            // The relative folder plus the stored name resolves against the same working directory
            // that createProductImage used for writing.
            File file = new File(pathImagenes + image);
            try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
                // The buffer is sized from the file length and filled by one read call, then
                // base64-encoded and turned into text.
                byte[] bytes = new byte[(int) file.length()];
                fileInputStreamReader.read(bytes);
                return new String(org.apache.tomcat.util.codec.binary.Base64.encodeBase64(bytes), "UTF-8");
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed to standard output and yields an
            // empty string instead of an exception.
            System.out.println("file not found!\n");
            return "";
        }
    }
    
}
