/*
 * Wraps a single text message so that controllers can answer with a JSON object of the form
 * {"message": ...}.
 */
package com.quavaren.api.commons.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiResponse {

	@JsonProperty("message")
	private String message;

	public ApiResponse(String message) {
		this.message = message;
	}

}
