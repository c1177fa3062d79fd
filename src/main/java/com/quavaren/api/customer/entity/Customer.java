/*
 * Maps one row of the customer table and doubles as the JSON body of customer requests and
 * answers. The validation annotations carry the messages that a controller can pass back on a 400
 * answer, following the BindingResult pattern the product controllers use. The image is a separate
 * row linked by a foreign key and saved along with the customer. region is not a column: it stays
 * null unless setRegion is called before the customer is serialized.
 */
package com.quavaren.api.customer.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "customer")
public class Customer {

	/**
	 * The database assigns the key on insert, so a new Customer keeps a null id until it has been
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@JsonProperty("customer_id")
	@Column(name = "customer_id")
	private Integer customer_id;

	/**
	 * NotBlank rejects null, an empty string and a string of only spaces, and the same holds for
	 * surname, rfc, mail and address.
	 */
	@JsonProperty("name")
	@Column(name = "name")
	@NotBlank(message = "El nombre es obligatorio")
	private String name;

	@JsonProperty("surname")
	@Column(name = "surname")
	@NotBlank(message = "Los apellidos son obligatorios")
	private String surname;

	@JsonProperty("rfc")
	@Column(name = "rfc")
	@NotBlank(message = "El rfc es obligatorio")
	private String rfc;

	@JsonProperty("mail")
	@Column(name = "mail")
	@NotBlank(message = "El correo electrónico es obligatorio")
	private String mail;

	@JsonProperty("address")
	@Column(name = "address")
	@NotBlank(message = "La dirección es obligatoria")
	private String address;

	/**
	 * Holds only the key of a Region. NotNull does not check that such a region exists or is
	 * active.
	 */
	@JsonProperty("region_id")
	@Column(name = "region_id")
	@NotNull(message = "La región es obligatoria")
	private Integer region_id;

	/**
	 * Has no constraint, so a request body may leave it out. It still appears in JSON through the
	 * field annotation, even though there is no getter.
	 */
	@JsonProperty("status")
	@Column(name = "status")
	private Integer status;

	/**
	 * CascadeType.ALL makes every persist, merge and remove of the customer do the same to its
	 * CustomerImage. The foreign key customer_image_id lives in the customer row.
	 */
	@JsonProperty("image")
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "customer_image_id")
	private CustomerImage image;

	@JsonProperty("user_id")
	@Column(name = "user_id")
	private Integer user_id;

	/**
	 * Transient keeps this out of every SQL statement, while Jackson still writes it, as null when
	 * nothing has set it.
	 */
	@JsonProperty("region")
	@Transient
	private Region region;

	public Customer() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getRegion_id() {
		return region_id;
	}

	public void setRegion_id(Integer region_id) {
		this.region_id = region_id;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public CustomerImage getImage() {
		return image;
	}

	public void setImage(CustomerImage image) {
		this.image = image;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

}
