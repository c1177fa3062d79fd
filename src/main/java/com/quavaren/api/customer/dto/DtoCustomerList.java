/*
 * Maps the customer table a second time with only five columns, so that list answers leave out
 * mail, address, region, image and user_id. The class has no getters or setters: Jackson and JPA
 * both go through the annotated fields.
 */
package com.quavaren.api.customer.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A customer row as the customer list shows it.
 */
@Entity
@Table(name = "customer")
public class DtoCustomerList {

	/**
	 * Uses the same key column as Customer but declares no generated value, so it reads rows and
	 * is not meant for creating them.
	 */
	@Id
	@JsonProperty("customer_id")
	@Column(name = "customer_id")
	private Integer customer_id;

	@JsonProperty("name")
	@Column(name = "name")
	private String name;

	@JsonProperty("surname")
	@Column(name = "surname")
	private String surname;

	@JsonProperty("rfc")
	@Column(name = "rfc")
	private String rfc;

	@JsonProperty("status")
	@Column(name = "status")
	private Integer status;

	public DtoCustomerList() {
	}

}
