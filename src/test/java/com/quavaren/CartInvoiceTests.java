/*
 * End-to-end tests of the cart and invoice routes for the customer ana. Lines are added by gtin
 * and merged, then read back with their product and image. They are removed one by one or all at
 * once, or turned into an invoice that lowers stock and empties the cart. Each test starts from
 * two products seeded in SQL: Agua at price 10 with stock 5, and Jugo at price 25 with stock 8.
 * Other customers are signed up inside tests to check that one customer cannot touch another's
 * lines or invoices.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 16 and 17: the cart and the invoices made from it. */
class CartInvoiceTests extends ApiTestBase {

	String ana;

	@BeforeEach
	void products() throws Exception {
		ana = customer("ana", "LOAA800101AB1");
		// After the truncate this category gets id 1, which both product rows name.
		jdbc.update("INSERT INTO category (category, status) VALUES ('Bebidas', 1)");
		// For the same reason 7501 becomes product 1 and 7502 product 2.
		jdbc.update("INSERT INTO product (gtin, product, description, price, stock, category_id, status)"
				+ " VALUES ('7501', 'Agua', '1 litro', 10, 5, 1, 1), ('7502', 'Jugo', '1 litro', 25, 8, 1, 1)");
		// Gives product 1 an image, which the cart later returns with that line.
		assertEquals(201, call("POST", "/product-image", ana,
				Map.of("product_id", 1, "image", "data:image/png;base64,AQID")).status());
	}

	private Res add(String token, String gtin, Integer quantity) throws Exception {
		return call("POST", "/cart", token, Map.of("gtin", gtin, "quantity", quantity));
	}

	@Test
	void addReadRemoveAndEmptyCart() throws Exception {
		assertEquals("El artículo ha sido agregado", add(ana, "7501", 2).message());
		// Adding the same gtin again raises the existing line to 2 + 1 = 3 instead of making a new
		// line.
		assertEquals("La cantidad ha sido actualizada", add(ana, "7501", 1).message());
		add(ana, "7502", 1);

		JsonNode cart = call("GET", "/cart", ana, null).body();
		// Two lines, one per gtin, with the Agua line first.
		assertEquals(2, cart.size());
		assertEquals(3, cart.get(0).get("quantity").asInt());
		assertEquals("Agua", cart.get(0).get("product").get("product").asText());
		assertEquals("data:image/png;base64,AQID", cart.get(0).get("image").asText());

		// Removing one line by its cart_id leaves the other.
		assertEquals(200, call("DELETE", "/cart/" + cart.get(0).get("cart_id").asInt(), ana, null).status());
		assertEquals(1, call("GET", "/cart", ana, null).body().size());
		assertEquals("El carrito ha sido eliminado", call("DELETE", "/cart", ana, null).message());
		assertEquals(0, call("GET", "/cart", ana, null).body().size());
		// Emptying an already empty cart is refused with 400.
		Res empty = call("DELETE", "/cart", ana, null);
		assertEquals(400, empty.status());
		assertEquals("El carrito no puede ser eliminado", empty.message());
	}

	@Test
	void cartRefusals() throws Exception {
		Res unknown = add(ana, "0000", 1);
		assertEquals(400, unknown.status());
		assertEquals("El producto no existe", unknown.message());
		assertEquals("El gtin es obligatorio", call("POST", "/cart", ana, Map.of("quantity", 1)).message());
		// A quantity of 0 and one over the stock of 5 are both refused.
		assertEquals("La cantidad es inválida", add(ana, "7501", 0).message());
		assertEquals("La cantidad es inválida", add(ana, "7501", 6).message());
		assertEquals(200, add(ana, "7501", 3).status());
		Res overStock = add(ana, "7501", 3);
		assertEquals(400, overStock.status());
		assertEquals("La cantidad es inválida", overStock.message());

		String bob = customer("bob", "BOBB800101AB1");
		// The line is found by rfc, the column that ties cart lines to a customer.
		int line = id("SELECT cart_id FROM cart WHERE rfc = 'LOAA800101AB1'");
		// A different customer deleting this line gets 401, and the line stays active with
		// quantity 3.
		assertEquals(401, call("DELETE", "/cart/" + line, bob, null).status());
		assertEquals(3, id("SELECT quantity FROM cart WHERE cart_id = ? AND status = 1", line));
	}

	@Test
	void invoiceFromCart() throws Exception {
		add(ana, "7501", 3);
		add(ana, "7502", 2);
		// The invoice is built from ana's two lines: 3 × 10 = 30 and 2 × 25 = 50.
		Res generated = call("POST", "/invoice", ana, null);
		assertEquals(200, generated.status());
		assertEquals("La factura ha sido generada", generated.message());

		int invoiceId = id("SELECT invoice_id FROM invoice");
		JsonNode invoice = call("GET", "/invoice/" + invoiceId, ana, null).body();
		// The expected figures treat the total as tax-inclusive: subtotal 80 / 1.16 = 68.97 and
		// taxes 80 - 68.97 = 11.03. The 7501 item works the same way, with 30 / 1.16 = 25.86 and
		// taxes of 4.14.
		assertEquals(80.0, invoice.get("total").asDouble(), 0.001);
		assertEquals(68.97, invoice.get("subtotal").asDouble(), 0.001);
		assertEquals(11.03, invoice.get("taxes").asDouble(), 0.001);
		assertEquals(1, invoice.get("status").asInt());
		JsonNode item = invoice.get("items").get(0);
		assertEquals(2, invoice.get("items").size());
		assertEquals("7501", item.get("gtin").asText());
		assertEquals(30.0, item.get("total").asDouble(), 0.001);
		assertEquals(25.86, item.get("subtotal").asDouble(), 0.001);
		assertEquals(4.14, item.get("taxes").asDouble(), 0.001);

		// Stock drops by the invoiced quantities, 5 - 3 = 2 and 8 - 2 = 6, and the cart then reads
		// as empty.
		assertEquals(2, id("SELECT stock FROM product WHERE gtin = '7501'"));
		assertEquals(6, id("SELECT stock FROM product WHERE gtin = '7502'"));
		assertEquals(0, call("GET", "/cart", ana, null).body().size());

		String bob = customer("bob", "BOBB800101AB1");
		add(bob, "7501", 1);
		call("POST", "/invoice", bob, null);
		// ana sees only her own invoice, while the administrator's token sees both.
		assertEquals(1, call("GET", "/invoice", ana, null).body().size());
		assertEquals(2, call("GET", "/invoice", admin(), null).body().size());
	}

	@Test
	void rfcChangeRefusedWithCartLinesOrInvoices() throws Exception {
		// The PUT path uses ana's customer_id, and the body repeats her data with only the rfc
		// changed.
		String path = "/customer/" + id("SELECT customer_id FROM customer WHERE rfc = 'LOAA800101AB1'");
		Map<String, Object> newRfc = Map.of("name", "Ana", "surname", "Loera", "rfc", "LOAA800101AB2", "mail",
				"ana@correo.mx", "address", "Calle 1", "region_id", 1);
		add(ana, "7501", 1);
		add(ana, "7502", 1);
		// With active lines in the cart, the rfc change is refused with 400.
		Res withCart = call("PUT", path, ana, newRfc);
		assertEquals(400, withCart.status());
		assertEquals("El rfc del cliente no se puede actualizar si tiene artículos en su carrito", withCart.message());

		// The invoiced lines stay in the cart table with status 0, still referencing the rfc
		assertEquals(200, call("POST", "/invoice", ana, null).status());
		// The cart is now empty, yet the change is still refused, this time because invoices
		// exist.
		Res withInvoice = call("PUT", path, ana, newRfc);
		assertEquals(400, withInvoice.status());
		assertEquals("El rfc del cliente no se puede actualizar si tiene facturas emitidas", withInvoice.message());
	}

	@Test
	void invoiceRefusals() throws Exception {
		// An empty cart cannot be invoiced.
		Res empty = call("POST", "/invoice", ana, null);
		assertEquals(400, empty.status());
		assertEquals("El carrito no tiene artículos", empty.message());

		// A later line whose product is gone undoes the whole invoice
		add(ana, "7501", 2);
		add(ana, "7502", 1);
		// Changing the gtin of 7502 in SQL is how the test makes the second line's product
		// missing.
		jdbc.update("UPDATE product SET gtin = '7509' WHERE gtin = '7502'");
		// The attempt fails with 500, and the checks after it show nothing stayed: no invoice row,
		// 7501 stock still 5, and both lines still active.
		assertEquals(500, call("POST", "/invoice", ana, null).status());
		assertEquals(0, id("SELECT count(*) FROM invoice"));
		assertEquals(5, id("SELECT stock FROM product WHERE gtin = '7501'"));
		assertEquals(2, id("SELECT count(*) FROM cart WHERE status = 1"));
		// Clears both lines so that the next invoice holds only one 7501 line.
		call("DELETE", "/cart", ana, null);

		add(ana, "7501", 1);
		call("POST", "/invoice", ana, null);
		String bob = customer("bob", "BOBB800101AB1");
		// Another customer reading ana's invoice gets 401, and an id with no invoice gives 404.
		assertEquals(401, call("GET", "/invoice/" + id("SELECT invoice_id FROM invoice"), bob, null).status());
		Res unknown = call("GET", "/invoice/99", ana, null);
		assertEquals(404, unknown.status());
		assertEquals("Factura no encontrada", unknown.message());
	}
}
