/*
 * Maps the customer_image table to a JPA entity that also serves as the JSON body for
 * CtrlCustomerImage. Clients send only image. The id comes from the database, and status stays out
 * of JSON entirely, taking its value from whichever constructor built the object.
 */
package com.quavaren.api.customer.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "customer_image")
public class CustomerImage {

	/**
	 * IDENTITY generation leaves the id null until the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@JsonProperty("customer_image_id")
	@Column(name = "customer_image_id")
	private Integer customer_image_id;

	@JsonProperty("image")
	@Column(name = "image")
	@NotNull(message = "La imagen es obligatoria")
	private String image;

	/**
	 * Never read from or written to JSON, so a client cannot change status through a request body.
	 */
	@JsonIgnore
	@Column(name = "status")
	private Integer status;

	/**
	 * Jackson builds request bodies through this constructor, so every deserialized image starts
	 * with status 1.
	 */
	public CustomerImage() {
		this.status = 1;
	}

	public CustomerImage(Integer customer_image_id,
			@NotNull(message = "image is required") String image,
			@Min(value = 0, message = "status must be 0 or 1") @Max(value = 1, message = "status must be 0 or 1") Integer status) {
		super();
		this.customer_image_id = customer_image_id;
		this.image = image;
		this.status = status;
	}

	public Integer getCustomer_image_id() {
		return customer_image_id;
	}

	public void setCustomer_image_id(Integer customer_image_id) {
		this.customer_image_id = customer_image_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "CustomerImage [customer_image_id=" + customer_image_id + ", image=" + image + ", status=" + status
				+ "]";
	}

}
