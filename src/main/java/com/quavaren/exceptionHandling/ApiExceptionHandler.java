/*
 * Turns an ApiException thrown by a controller into an HTTP reply; this handler maps no other
 * exception type.
 */
package com.quavaren.exceptionHandling;

import com.quavaren.api.commons.dto.ApiResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers an ApiException with its status and an ApiResponse body.
 */
@RestControllerAdvice
public class ApiExceptionHandler {

	@ExceptionHandler(ApiException.class)
	public ResponseEntity<ApiResponse> handleApiException(ApiException e) {
		// getLocalizedMessage returns the constructor's message unless overridden, so that text
		// reaches the client.
		return new ResponseEntity<ApiResponse>(new ApiResponse(e.getLocalizedMessage()), e.getStatus());
	}

}
