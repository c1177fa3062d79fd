/*
 * Base class for the integration tests. Before each test it empties the database tables and seeds
 * one region. Its helpers send JSON over real HTTP to the running server, sign users up, log them
 * in and read single integers back with SQL. Subclasses chain them: customer or admin first to get
 * a token, then call with that token.
 */
package com.quavaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the whole program on a random port against the MariaDB of application.properties, whose
 * tables it empties before each test; region 1 exists then. Requests go over real HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

	protected static final ObjectMapper JSON = new ObjectMapper();
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	@LocalServerPort
	int port;

	@Autowired
	protected JdbcTemplate jdbc;

	/**
	 * Holds the status, raw text and parsed body of one reply; message reads the message field and
	 * gives an empty string when the body has none.
	 */
	protected record Res(int status, String text, JsonNode body) {
		String message() {
			return body.path("message").asText();
		}
	}

	@BeforeEach
	void emptyTables() {
		// Everything runs on one connection because SET FOREIGN_KEY_CHECKS lasts only for the
		// session; with checks on, truncating a table that others reference would fail.
		jdbc.execute((ConnectionCallback<Void>) con -> {
			try (Statement st = con.createStatement()) {
				st.execute("SET FOREIGN_KEY_CHECKS = 0");
				for (String table : new String[] { "item", "invoice", "cart", "product_image", "product", "category",
						"customer", "customer_image", "region", "user" })
					st.execute("TRUNCATE TABLE " + table);
				st.execute("SET FOREIGN_KEY_CHECKS = 1");
			}
			return null;
		});
		// TRUNCATE also resets the auto-increment counter, so this region gets id 1, the region_id
		// the sign-up helpers pass.
		jdbc.update("INSERT INTO region (region, status) VALUES ('Norte', 1)");
	}

	protected Res call(String method, String path, String token, Object body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
				.header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
						: HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)));
		if (token != null)
			request.header("Authorization", "Bearer " + token);
		HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
		String text = response.body();
		// A reply without a JSON content type, such as a bare 401, gets an empty object node, so
		// message and path lookups give empty values instead of a parse error.
		boolean json = response.headers().firstValue("Content-Type").orElse("").contains("json");
		return new Res(response.statusCode(), text, json ? JSON.readTree(text) : JSON.createObjectNode());
	}

	protected Res signUp(String username, String rfc, Integer region_id) throws Exception {
		// The password is always clave- plus the username, which customer and admin rely on to log
		// in; region_id must not be null because Map.of refuses null values.
		return call("POST", "/user", null, Map.of("username", username, "password", "clave-" + username, "name",
				"Nombre", "surname", "Apellido", "rfc", rfc, "mail", username + "@correo.mx", "address", "Calle 1",
				"region_id", region_id));
	}

	protected Res logIn(String username, String password) throws Exception {
		return call("POST", "/login", null, Map.of("username", username, "password", password));
	}

	/** Signs up a user with role 2 and logs it in; returns its token. */
	protected String customer(String username, String rfc) throws Exception {
		assertEquals(201, signUp(username, rfc, 1).status());
		return logIn(username, "clave-" + username).body().get("token").asText();
	}

	/** Signs up a user and makes it administrator in SQL, as the README tells; returns its token. */
	protected String admin() throws Exception {
		// The fixed username means a second call in one test would sign up admin again. The
		// sign-up also gives the administrator a customer row.
		assertEquals(201, signUp("admin", "ADMI800101AA1", 1).status());
		jdbc.update("UPDATE user SET rol_id = 1 WHERE username = 'admin'");
		return logIn("admin", "clave-admin").body().get("token").asText();
	}

	protected int id(String sql, Object... args) {
		// queryForObject expects exactly one row and throws otherwise, so a query that matches
		// nothing fails the test.
		return jdbc.queryForObject(sql, Integer.class, args);
	}
}
