/*
 * Starts the Spring Boot application, which scans this package and its subpackages for
 * controllers, services and repositories.
 */
package com.quavaren;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ApiApplication {

	public static void main(String[] args) {
		SpringApplication.run(ApiApplication.class, args);
	}

}
