/*
 * End-to-end tests of the customer, account, customer image and region routes. Every sign-up also
 * creates a customer in region 1, the administrator's included, so counts cover everyone signed
 * up. The tests check that a customer may read or change only its own record and image and gets
 * 401 otherwise. They also check that rfc and mail stay unique on both create and update, that
 * deactivation blocks login, and the rules for regions.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs 7 to 11: customers, accounts, customer images and regions. */
class CustomerTests extends ApiTestBase {

	/**
	 * A HashMap is used because Map.of rejects null values, and one test sends region_id as null.
	 */
	private Map<String, Object> customerBody(String rfc, String mail, Object region_id) {
		Map<String, Object> body = new HashMap<>(Map.of("name", "Luis", "surname", "Mora", "rfc", rfc, "mail", mail,
				"address", "Calle 2"));
		body.put("region_id", region_id);
		return body;
	}

	@Test
	void listDetailAndCustomerByRfc() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		customer("bob", "BOBB800101AB1");
		String admin = admin();

		// ana, bob and admin each own a customer row, so the list has three entries.
		assertEquals(3, call("GET", "/customer", ana, null).body().size());
		// detail returns the caller's own customer with its region nested inside.
		Res detail = call("GET", "/customer/detail", ana, null);
		assertEquals(200, detail.status());
		assertEquals("LOAA800101AB1", detail.body().get("rfc").asText());
		assertEquals("Norte", detail.body().get("region").get("region").asText());

		assertEquals(200, call("GET", "/customer/LOAA800101AB1", ana, null).status());
		// A customer reading another rfc gets 401, while the administrator may read any.
		assertEquals(401, call("GET", "/customer/BOBB800101AB1", ana, null).status());
		assertEquals(200, call("GET", "/customer/BOBB800101AB1", admin, null).status());
		Res unknown = call("GET", "/customer/XXXX000000XX0", admin, null);
		assertEquals(404, unknown.status());
		assertEquals("Cliente no encontrado", unknown.message());
		// The administrator is refused detail with 400, even though sign-up gave it a customer
		// row.
		Res adminDetail = call("GET", "/customer/detail", admin, null);
		assertEquals(400, adminDetail.status());
		assertEquals("El administrador no tiene un cliente asociado", adminDetail.message());
	}

	@Test
	void createAndUpdateCustomer() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		customer("bob", "BOBB800101AB1");
		int anaId = id("SELECT customer_id FROM customer WHERE rfc = 'LOAA800101AB1'");
		int bobId = id("SELECT customer_id FROM customer WHERE rfc = 'BOBB800101AB1'");

		// A customer token can create another customer, and the new row starts active.
		assertEquals(201, call("POST", "/customer", ana, customerBody("MOLU800101AB1", "luis@correo.mx", 1)).status());
		assertEquals(1, id("SELECT count(*) FROM customer WHERE rfc = 'MOLU800101AB1' AND status = 1"));

		// Updating with the same rfc and a new mail succeeds, and detail then shows the new mail.
		Res updated = call("PUT", "/customer/" + anaId, ana, customerBody("LOAA800101AB1", "nueva@correo.mx", 1));
		assertEquals(200, updated.status());
		assertEquals("nueva@correo.mx", call("GET", "/customer/detail", ana, null).body().get("mail").asText());
		// An id belonging to another customer gives 401, and an id with no customer gives 404.
		assertEquals(401, call("PUT", "/customer/" + bobId, ana, customerBody("BOBB800101AB1", "b@correo.mx", 1)).status());
		assertEquals(404, call("PUT", "/customer/999", ana, customerBody("LOAA800101AB1", "x@correo.mx", 1)).status());
	}

	@Test
	void customerRefusals() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		customer("bob", "BOBB800101AB1");
		int anaId = id("SELECT customer_id FROM customer WHERE rfc = 'LOAA800101AB1'");

		// A null region is refused with 400 and the region-required message.
		Res empty = call("POST", "/customer", ana, customerBody("MOLU800101AB1", "luis@correo.mx", null));
		assertEquals(400, empty.status());
		assertEquals("La región es obligatoria", empty.message());

		// Each loop runs one check on both create and update; here the rfc is already held by bob.
		for (Res duplicate : new Res[] {
				call("POST", "/customer", ana, customerBody("BOBB800101AB1", "luis@correo.mx", 1)),
				call("PUT", "/customer/" + anaId, ana, customerBody("BOBB800101AB1", "ana@correo.mx", 1)) }) {
			assertEquals(400, duplicate.status());
			assertEquals("El rfc del cliente ya existe", duplicate.message());
		}
		for (Res duplicate : new Res[] {
				call("POST", "/customer", ana, customerBody("MOLU800101AB1", "bob@correo.mx", 1)),
				call("PUT", "/customer/" + anaId, ana, customerBody("LOAA800101AB1", "bob@correo.mx", 1)) }) {
			assertEquals(400, duplicate.status());
			assertEquals("El correo electrónico del cliente ya existe", duplicate.message());
		}
		// Region 99 does not exist, because only region 1 is seeded.
		for (Res unknownRegion : new Res[] {
				call("POST", "/customer", ana, customerBody("MOLU800101AB1", "luis@correo.mx", 99)),
				call("PUT", "/customer/" + anaId, ana, customerBody("LOAA800101AB1", "ana@correo.mx", 99)) }) {
			assertEquals(400, unknownRegion.status());
			assertEquals("Región no encontrada", unknownRegion.message());
		}
	}

	@Test
	void deactivateActivateAndCloseAccount() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		String admin = admin();
		int anaId = id("SELECT customer_id FROM customer WHERE rfc = 'LOAA800101AB1'");

		// Deactivation sets status 0, and login for that user then answers 404.
		assertEquals(200, call("DELETE", "/customer/" + anaId, admin, null).status());
		assertEquals(0, id("SELECT status FROM customer WHERE customer_id = ?", anaId));
		assertEquals(404, logIn("ana", "clave-ana").status());

		// Reactivation restores status 1, and login works again.
		assertEquals(200, call("PUT", "/customer/" + anaId + "/activate", admin, null).status());
		assertEquals(1, id("SELECT status FROM customer WHERE customer_id = ?", anaId));
		assertEquals(200, logIn("ana", "clave-ana").status());

		// A customer can close its own account without giving an id, with the same effect as the
		// administrator's delete.
		Res closed = call("DELETE", "/customer", ana, null);
		assertEquals("La cuenta ha sido desactivada", closed.message());
		assertEquals(0, id("SELECT status FROM customer WHERE customer_id = ?", anaId));
		assertEquals(404, logIn("ana", "clave-ana").status());
	}

	@Test
	void replaceCustomerImage() throws Exception {
		// Image ids over 127 are not cached Integer objects, so they must be compared by value
		jdbc.execute("ALTER TABLE customer_image AUTO_INCREMENT = 200");
		String ana = customer("ana", "LOAA800101AB1");
		customer("bob", "BOBB800101AB1");
		String admin = admin();
		// Sign-up stored the image ids on the customer rows, and with the counter moved they start
		// at 200.
		int anaImage = id("SELECT customer_image_id FROM customer WHERE rfc = 'LOAA800101AB1'");
		int bobImage = id("SELECT customer_image_id FROM customer WHERE rfc = 'BOBB800101AB1'");

		// The owner replaces its image, and the data URL is stored exactly as sent.
		Res own = call("PUT", "/customer-image", ana, Map.of("customer_image_id", anaImage, "image", "data:image/png;base64,AA=="));
		assertEquals(200, own.status());
		assertEquals("data:image/png;base64,AA==",
				jdbc.queryForObject("SELECT image FROM customer_image WHERE customer_image_id = ?", String.class, anaImage));

		// Replacing another customer's image gives 401, and an unknown image id gives 404 even for
		// the administrator.
		assertEquals(401, call("PUT", "/customer-image", ana, Map.of("customer_image_id", bobImage, "image", "x")).status());
		Res unknown = call("PUT", "/customer-image", admin, Map.of("customer_image_id", 999, "image", "x"));
		assertEquals(404, unknown.status());
		assertEquals("La imagen del cliente no existe", unknown.message());
	}

	@Test
	void regions() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");

		// A customer token creates the region here; a duplicate name or a missing name gives 400.
		assertEquals(201, call("POST", "/region", ana, Map.of("region", "Sur")).status());
		int sur = id("SELECT region_id FROM region WHERE region = 'Sur'");
		Res duplicate = call("POST", "/region", ana, Map.of("region", "Sur"));
		assertEquals(400, duplicate.status());
		assertEquals("El nombre de la región ya existe", duplicate.message());
		assertEquals("El nombre de la región es obligatorio", call("POST", "/region", ana, Map.of()).message());

		// Renaming to a free name works, while renaming to Norte, held by region 1, gives 400.
		assertEquals(200, call("PUT", "/region/" + sur, ana, Map.of("region", "Sureste")).status());
		assertEquals("Sureste", call("GET", "/region/" + sur, ana, null).body().get("region").asText());
		assertEquals(400, call("PUT", "/region/" + sur, ana, Map.of("region", "Norte")).status());

		// Region 1 holds ana's active customer, so it cannot be deactivated; Sur has no customers.
		Res used = call("DELETE", "/region/1", ana, null);
		assertEquals(400, used.status());
		assertEquals("La región no puede ser desactivada si tiene clientes activos", used.message());
		assertEquals(200, call("DELETE", "/region/" + sur, ana, null).status());
		// The full list keeps the deactivated region, while the active list shows only Norte until
		// Sur is reactivated.
		assertEquals(2, call("GET", "/region", ana, null).body().size());
		assertEquals(1, call("GET", "/region/active", ana, null).body().size());
		assertEquals(200, call("PUT", "/region/" + sur + "/activate", ana, null).status());
		assertEquals(2, call("GET", "/region/active", ana, null).body().size());

		// Reading or deactivating an unknown region both give 404.
		for (Res unknown : new Res[] { call("GET", "/region/99", ana, null), call("DELETE", "/region/99", ana, null) }) {
			assertEquals(404, unknown.status());
			assertEquals("Región no encontrada", unknown.message());
		}
	}
}
