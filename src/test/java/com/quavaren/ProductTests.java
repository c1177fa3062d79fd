/*
 * Drives the category, product and product-image HTTP routes end to end with a customer token, and
 * checks both the JSON answers and the database rows they leave. Each test signs up its own
 * customer, creates categories through newCategory and product bodies through productBody, then
 * reads generated ids back with SQL, because the POST answers are only checked for status. Order
 * matters inside each test: products need an existing category id, and deletes, activations and
 * stock changes are checked against rows made earlier in the same test.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

/** Jobs 12 to 15: categories, products and product images. */
class ProductTests extends ApiTestBase {

	/**
	 * Builds a product body for the given gtin with a fixed name, description, price 12.5 and
	 * stock 10. category_id is put afterwards because Map.of rejects null values, so this is the
	 * only way a test can send a null category.
	 */
	private Map<String, Object> productBody(String gtin, Object category_id) {
		// The HashMap copy keeps the body mutable, so writeProducts can change stock before
		// sending it.
		Map<String, Object> body = new HashMap<>(Map.of("gtin", gtin, "product", "Agua " + gtin, "description",
				"1 litro", "price", 12.5, "stock", 10));
		body.put("category_id", category_id);
		return body;
	}

	/**
	 * Creates a category, expects 201 and looks up its generated id by name. The lookup relies on
	 * category names being unique, which the duplicate check in categories enforces.
	 */
	private int newCategory(String token, String name) throws Exception {
		assertEquals(201, call("POST", "/category", token, Map.of("category", name)).status());
		return id("SELECT category_id FROM category WHERE category = ?", name);
	}

	@Test
	void categories() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		int bebidas = newCategory(ana, "Bebidas");
		int frutas = newCategory(ana, "Frutas");
		// A second category with a taken name is refused with 400, and renaming another category
		// to that name gets the same message.
		Res duplicate = call("POST", "/category", ana, Map.of("category", "Bebidas"));
		assertEquals(400, duplicate.status());
		assertEquals("El nombre de la categoría ya existe", duplicate.message());
		assertEquals("El nombre de la categoría ya existe",
				call("PUT", "/category/" + frutas, ana, Map.of("category", "Bebidas")).message());

		// Renaming to a free name succeeds, and GET by id returns the new name.
		assertEquals(200, call("PUT", "/category/" + frutas, ana, Map.of("category", "Fruta")).status());
		assertEquals("Fruta", call("GET", "/category/" + frutas, ana, null).body().get("category").asText());

		assertEquals(201, call("POST", "/product", ana, productBody("7501", bebidas)).status());
		// A category that holds an active product cannot be deleted. Frutas holds none, so its
		// delete below succeeds.
		Res withProducts = call("DELETE", "/category/" + bebidas, ana, null);
		assertEquals(400, withProducts.status());
		assertEquals("La categoría no puede ser eliminada si tiene productos activos", withProducts.message());

		assertEquals(200, call("DELETE", "/category/" + frutas, ana, null).status());
		// Delete only deactivates. The full list still has both categories, while the active list
		// drops to one until Frutas is activated again.
		assertEquals(2, call("GET", "/category", ana, null).body().size());
		assertEquals(1, call("GET", "/category/active", ana, null).body().size());
		assertEquals(200, call("PUT", "/category/" + frutas + "/activate", ana, null).status());
		assertEquals(2, call("GET", "/category/active", ana, null).body().size());

		// A read and a delete of category 99 are both expected to answer 404 with the same
		// message.
		for (Res unknown : new Res[] { call("GET", "/category/99", ana, null), call("DELETE", "/category/99", ana, null) }) {
			assertEquals(404, unknown.status());
			assertEquals("Categoría no encontrada", unknown.message());
		}
	}

	@Test
	void readProducts() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		int bebidas = newCategory(ana, "Bebidas");
		call("POST", "/product", ana, productBody("7501", bebidas));
		call("POST", "/product", ana, productBody("7502", bebidas));
		// 7502 is deleted right after creation, so the full list counts two products and the
		// active list counts one.
		call("DELETE", "/product/" + id("SELECT product_id FROM product WHERE gtin = '7502'"), ana, null);

		assertEquals(2, call("GET", "/product", ana, null).body().size());
		assertEquals(1, call("GET", "/product/active", ana, null).body().size());
		// Products are read by gtin on this route, not by id, and the answer nests the whole
		// category object.
		Res one = call("GET", "/product/7501", ana, null);
		assertEquals(200, one.status());
		assertEquals(12.5, one.body().get("price").asDouble());
		assertEquals("Bebidas", one.body().get("category").get("category").asText());

		// An unknown gtin answers 400, unlike the 404 that unknown ids get on the delete routes.
		Res unknown = call("GET", "/product/0000", ana, null);
		assertEquals(400, unknown.status());
		assertEquals("Producto no encontrado", unknown.message());
	}

	@Test
	void writeProducts() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		int bebidas = newCategory(ana, "Bebidas");
		assertEquals(201, call("POST", "/product", ana, productBody("7501", bebidas)).status());
		assertEquals(201, call("POST", "/product", ana, productBody("7502", bebidas)).status());
		int agua = id("SELECT product_id FROM product WHERE gtin = '7501'");

		// The update switches the product to gtin 7509 and stock 3, and every later call addresses
		// it by that new gtin.
		Map<String, Object> changed = productBody("7509", bebidas);
		changed.put("stock", 3);
		assertEquals(200, call("PUT", "/product/" + agua, ana, changed).status());
		assertEquals(3, call("GET", "/product/7509", ana, null).body().get("stock").asInt());
		// The stock route adds its last path segment to the current stock, so 3 plus 4 gives 7
		// rather than setting the stock to 4.
		assertEquals(200, call("PUT", "/product/7509/stock/4", ana, null).status());
		assertEquals(7, id("SELECT stock FROM product WHERE product_id = ?", agua));
		// Adjustments sent at once all count
		ExecutorService pool = Executors.newFixedThreadPool(10);
		// invokeAll blocks until all ten calls finish, so the stock is read only after they are
		// done. Ten concurrent adds of 1 must take 7 to 17, and any lost update would leave a
		// smaller number.
		pool.invokeAll(Collections.nCopies(10, (Callable<Res>) () -> call("PUT", "/product/7509/stock/1", ana, null)));
		pool.shutdown();
		assertEquals(17, id("SELECT stock FROM product WHERE product_id = ?", agua));

		// Deleting a product sets status to 0 and activate sets it back to 1, so the row itself is
		// kept.
		assertEquals(200, call("DELETE", "/product/" + agua, ana, null).status());
		assertEquals(0, id("SELECT status FROM product WHERE product_id = ?", agua));
		assertEquals(200, call("PUT", "/product/" + agua + "/activate", ana, null).status());
		assertEquals(1, id("SELECT status FROM product WHERE product_id = ?", agua));

		// Creating a product with the gtin 7502, or updating to it, is refused because the other
		// product already owns that gtin.
		for (Res duplicate : new Res[] { call("POST", "/product", ana, productBody("7502", bebidas)),
				call("PUT", "/product/" + agua, ana, productBody("7502", bebidas)) }) {
			assertEquals(400, duplicate.status());
			assertEquals("El gtin del producto ya existe", duplicate.message());
		}
		// An unknown category id is refused on both create and update. The update keeps the
		// product's own gtin 7509, so only the category check can fail.
		for (Res noCategory : new Res[] { call("POST", "/product", ana, productBody("7503", 99)),
				call("PUT", "/product/" + agua, ana, productBody("7509", 99)) }) {
			assertEquals(400, noCategory.status());
			assertEquals("Categoría no encontrada", noCategory.message());
		}
		// A null category_id, which productBody allows, gets its own message instead of the
		// not-found one.
		assertEquals("La categoría es obligatoria", call("POST", "/product", ana, productBody("7503", null)).message());
		Res unknown = call("DELETE", "/product/99", ana, null);
		assertEquals(404, unknown.status());
		assertEquals("Producto no encontrado", unknown.message());
	}

	@Test
	void productImages() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		int bebidas = newCategory(ana, "Bebidas");
		call("POST", "/product", ana, productBody("7501", bebidas));
		int agua = id("SELECT product_id FROM product WHERE gtin = '7501'");
		// The image goes up as a data URI. The stored column is expected to hold a file name under
		// product-images, and both read routes must rebuild the same URI.
		String uri = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUg==";

		assertEquals(201, call("POST", "/product-image", ana, Map.of("product_id", agua, "image", uri)).status());
		String stored = jdbc.queryForObject("SELECT image FROM product_image WHERE product_id = ?", String.class, agua);
		assertEquals(true, new File("product-images/" + stored).isFile());

		Res images = call("GET", "/product-image/" + agua, ana, null);
		assertEquals(1, images.body().size());
		assertEquals(uri, images.body().get(0).get("image").asText());
		assertEquals(uri, call("GET", "/product/category/" + bebidas, ana, null).body().get(0).get("image").asText());

		// This second data URI is expected to be refused with 400 and to add no row, so the image
		// count stays at 1.
		Res bad = call("POST", "/product-image", ana, Map.of("product_id", agua, "image", "data:image/png;base64,QQ="));
		assertEquals(400, bad.status());
		assertEquals(1, id("SELECT count(*) FROM product_image"));

		// The image id comes from the earlier list answer, because the POST answer is not read.
		int imageId = images.body().get(0).get("product_image_id").asInt();
		assertEquals(200, call("DELETE", "/product-image/" + imageId, ana, null).status());
		assertEquals(0, call("GET", "/product-image/" + agua, ana, null).body().size());
	}
}
