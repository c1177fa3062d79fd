/*
 * Exercises sign-up, login and the user routes over HTTP, checking status codes, the Spanish
 * messages and the rows left in the user and customer tables. Tests get tokens from the inherited
 * helpers customer and admin and read user ids by username with SQL, so every check runs against
 * users created in that same test. The scenarios cover the rules the routes keep: one user per
 * username and per rfc, a customer touches only its own user while the admin may touch any,
 * deactivation blocks login, and the role route changes nothing.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 6 and 18: sign-up, login, the user routes and the token. */
class UserTests extends ApiTestBase {

	@Test
	void signUpLogInAndReadOwnUser() throws Exception {
		Res created = signUp("ana", "LOAA800101AB1", 1);
		assertEquals(201, created.status());
		assertEquals("El usuario ha sido registrado", created.message());
		// A signed-up account gets rol_id 2, which logs in with rol USER. queryForObject fails on
		// zero or several rows, so the join must find exactly one customer_image row for the new
		// rfc.
		assertEquals(2, id("SELECT rol_id FROM user WHERE username = 'ana'"));
		assertEquals("", jdbc.queryForObject("SELECT i.image FROM customer c JOIN customer_image i"
				+ " ON i.customer_image_id = c.customer_image_id WHERE c.rfc = 'LOAA800101AB1'", String.class));

		Res login = logIn("ana", "clave-ana");
		assertEquals(200, login.status());
		assertEquals("USER", login.body().get("rol").asText());
		String token = login.body().get("token").asText();

		// A user may read its own record with its own token.
		Res own = call("GET", "/user/" + id("SELECT user_id FROM user WHERE username = 'ana'"), token, null);
		assertEquals(200, own.status());
		assertEquals("ana", own.body().get("username").asText());
	}

	@Test
	void signUpRefusals() throws Exception {
		// A username made of a single space counts as missing.
		Res empty = call("POST", "/user", null, Map.of("username", " ", "password", "x", "name", "N", "surname", "A",
				"rfc", "LOAA800101AB9", "mail", "n@correo.mx", "address", "Calle", "region_id", 1));
		assertEquals(400, empty.status());
		assertEquals("El nombre de usuario es obligatorio", empty.message());

		signUp("ana", "LOAA800101AB1", 1);
		Res sameName = signUp("ana", "LOAA800101AB2", 1);
		assertEquals(400, sameName.status());
		assertEquals("El nombre de usuario ya existe", sameName.message());

		// The customer of a duplicate rfc is refused and the user saved before it is removed again
		Res sameRfc = signUp("bob", "LOAA800101AB1", 1);
		assertEquals("El rfc del cliente ya existe", sameRfc.message());
		assertEquals(0, id("SELECT count(*) FROM user WHERE username = 'bob'"));

		// An id in the body does not pick the row: ana keeps hers
		Res withId = call("POST", "/user", null, Map.of("username", "eve", "password", "x", "name", "N", "surname", "A",
				"rfc", "EVEE800101AB1", "mail", "eve@correo.mx", "address", "Calle", "region_id", 1, "user_id",
				id("SELECT user_id FROM user WHERE username = 'ana'")));
		assertEquals(201, withId.status());
		// Ana can still log in with her old password, which shows her row was not overwritten by
		// eve's sign-up.
		assertEquals(200, logIn("ana", "clave-ana").status());
	}

	@Test
	void logInRefusals() throws Exception {
		customer("ana", "LOAA800101AB1");
		Res wrongPassword = logIn("ana", "otra");
		// A wrong password and an unknown username both answer 404 with no difference, so the
		// answer does not reveal which one failed.
		assertEquals(404, wrongPassword.status());
		assertEquals("Las credenciales del usuario no son válidas", wrongPassword.message());
		assertEquals(404, logIn("nadie", "x").status());
	}

	@Test
	void routesRefuseMissingOrBadToken() throws Exception {
		String token = customer("ana", "LOAA800101AB1");
		// No token, or a token with an extra character, gets 401, while the untouched token
		// reaches the region list.
		assertEquals(401, call("GET", "/user", null, null).status());
		assertEquals(401, call("GET", "/region", token + "x", null).status());
		assertEquals(200, call("GET", "/region", token, null).status());
		// A GET on the login route is rejected as a method mismatch, with this plain-text body.
		assertEquals("405: Method Not Allowed", call("GET", "/login", null, null).text());
	}

	@Test
	void listUsersAndReadOne() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		String admin = admin();
		int adminId = id("SELECT user_id FROM user WHERE username = 'admin'");

		Res list = call("GET", "/user", ana, null);
		assertEquals(200, list.status());
		// Any signed-in user may list all users, and here the list holds ana and admin.
		assertEquals(2, list.body().size());

		// A customer token reading another user's record is refused as an invalid token. The admin
		// token reads ana and gets 404 for an unknown id.
		Res other = call("GET", "/user/" + adminId, ana, null);
		assertEquals(401, other.status());
		assertEquals("El token es inválido", other.message());
		assertEquals(200, call("GET", "/user/" + id("SELECT user_id FROM user WHERE username = 'ana'"), admin, null).status());
		assertEquals(404, call("GET", "/user/999", admin, null).status());
	}

	@Test
	void changeUsernameAndPassword() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		customer("bob", "BOBB800101AB1");
		int anaId = id("SELECT user_id FROM user WHERE username = 'ana'");
		int bobId = id("SELECT user_id FROM user WHERE username = 'bob'");

		assertEquals(401, call("PUT", "/user/" + bobId + "/password", ana, Map.of("password", "x")).status());
		assertEquals(401, call("PUT", "/user/" + bobId + "/username", ana, Map.of("username", "x")).status());
		// Renaming to a username that another user already holds is refused.
		Res taken = call("PUT", "/user/" + anaId + "/username", ana, Map.of("username", "bob"));
		assertEquals(400, taken.status());
		assertEquals("El nombre de usuario ya existe", taken.message());

		assertEquals(200, call("PUT", "/user/" + anaId + "/password", ana, Map.of("password", "nueva")).status());
		// After the password change the old password fails with 404 and the new one logs in.
		assertEquals(404, logIn("ana", "clave-ana").status());
		assertEquals(200, logIn("ana", "nueva").status());

		// The token issued before the password change is still accepted for the rename.
		Res renamed = call("PUT", "/user/" + anaId + "/username", ana, Map.of("username", "anita"));
		assertEquals("El usuario ha sido actualizado", renamed.message());
		assertEquals(200, logIn("anita", "nueva").status());

		// An admin token may reset another user's password.
		assertEquals(200, call("PUT", "/user/" + bobId + "/password", admin(), Map.of("password", "de-admin")).status());
		assertEquals(200, logIn("bob", "de-admin").status());
	}

	@Test
	void roleChangeIsSwitchedOff() throws Exception {
		String ana = customer("ana", "LOAA800101AB1");
		String admin = admin();
		int anaId = id("SELECT user_id FROM user WHERE username = 'ana'");

		// A customer may not call the role route at all. The admin gets 200 with a message that
		// the feature is off, and rol_id stays 2.
		assertEquals(401, call("PUT", "/user/" + anaId + "/rol", ana, Map.of("rol_id", 1)).status());
		Res answer = call("PUT", "/user/" + anaId + "/rol", admin, Map.of("rol_id", 1));
		assertEquals(200, answer.status());
		assertEquals("La funcionalidad de actualizar el rol de usuario está desactivada", answer.message());
		assertEquals(2, id("SELECT rol_id FROM user WHERE user_id = ?", anaId));
	}

	@Test
	void deactivateAndActivateUser() throws Exception {
		customer("ana", "LOAA800101AB1");
		String admin = admin();
		int anaId = id("SELECT user_id FROM user WHERE username = 'ana'");

		// Deleting a user deactivates it, so login then answers 404. The row stays and can be
		// activated again.
		assertEquals(200, call("DELETE", "/user/" + anaId, admin, null).status());
		assertEquals(404, logIn("ana", "clave-ana").status());
		assertEquals(404, call("DELETE", "/user/999", admin, null).status());

		String bob = customer("bob", "BOBB800101AB1");
		// Another customer cannot activate ana. Only the admin call succeeds, and it restores her
		// login with the old password.
		assertEquals(401, call("PUT", "/user/" + anaId + "/activate", bob, null).status());
		Res activated = call("PUT", "/user/" + anaId + "/activate", admin, null);
		assertEquals("El usuario ha sido activado", activated.message());
		assertEquals(200, logIn("ana", "clave-ana").status());
	}
}
