/*
 * Maps a row of the region table. status works as a soft-delete flag that RepoRegion sets to 1 or
 * 0 with native updates.
 */
package com.quavaren.api.customer.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

@Entity
@Table(name = "region")
public class Region {

	/**
	 * The database generates the key. setRegion_id lets a caller point an instance at an existing
	 * row before it is saved again.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@JsonProperty("region_id")
	@Column(name = "region_id")
	private Integer region_id;

	@JsonProperty("region")
	@Column(name = "region")
	@NotBlank(message = "El nombre de la región es obligatorio")
	private String region;

	/**
	 * Reads 1 for an active region and 0 for a deactivated one, which are the values
	 * activateRegion and deleteById write.
	 */
	@JsonProperty("status")
	@Column(name = "status")
	private Integer status;

	public Region() {
	}

	public void setRegion_id(Integer region_id) {
		this.region_id = region_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
