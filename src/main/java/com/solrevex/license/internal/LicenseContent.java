/*
 * Immutable holder of one license's fields, filled either by Jackson from the JSON inside a signed
 * license, through the annotated constructor, or directly by the manager when it builds the
 * starter license.
 */
package com.solrevex.license.internal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.solrevex.license.Constraints;
import com.solrevex.license.License;

import java.util.Date;

/**
 * The content of one license, read from the JSON of a signed license or built by the license
 * manager.
 */
public class LicenseContent implements License {

	private final String productId;

	private final String productVersion;

	private final String productEdition;

	/**
	 * Compared only between started licenses of one product, where the highest wins.
	 */
	private final int precedence;

	private final Date startDate;

	private final Date expirationDate;

	private final Constraints constraints;

	/**
	 * Each parameter binds the JSON property of the same name; absent properties arrive as null,
	 * or 0 for precedence, and a null date means no start or no expiration. The constraints object
	 * is filled key by key through the any-setter of Constraints.
	 */
	@JsonCreator
	public LicenseContent(@JsonProperty("productId") String productId,
			@JsonProperty("productVersion") String productVersion,
			@JsonProperty("productEdition") String productEdition, @JsonProperty("precedence") int precedence,
			@JsonProperty("startDate") Date startDate, @JsonProperty("expirationDate") Date expirationDate,
			@JsonProperty("constraints") Constraints constraints) {
		this.productId = productId;
		this.productVersion = productVersion;
		this.productEdition = productEdition;
		this.precedence = precedence;
		this.startDate = startDate;
		this.expirationDate = expirationDate;
		this.constraints = constraints;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getProductVersion() {
		return productVersion;
	}

	@Override
	public String getProductEdition() {
		return productEdition;
	}

	@Override
	public int getPrecedence() {
		return precedence;
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	@Override
	public Date getExpirationDate() {
		return expirationDate;
	}

	@Override
	public Constraints getConstraints() {
		return constraints;
	}
}
