/*
 * Unchecked exception that carries the HTTP status ApiExceptionHandler replies with, along with
 * the message for the body.
 */
package com.quavaren.exceptionHandling;

import org.springframework.http.HttpStatus;

public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private HttpStatus status;

	public ApiException(HttpStatus status, String message) {
		super(message);
		this.status = status;
	}

	public HttpStatus getStatus() {
		return status;
	}

}
