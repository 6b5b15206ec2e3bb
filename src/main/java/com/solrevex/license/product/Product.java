package com.solrevex.license.product;

/**
 * A product that licenses are given for: its id, its version and the constraints its licenses
 * restrict.
 */
public class Product {

	private final String productId;

	private final String productVersion;

	private final Constraint<?, ?>[] constraints;

	public Product(String productId, String productVersion, Constraint<?, ?>... constraints) {
		this.productId = productId;
		this.productVersion = productVersion;
		this.constraints = constraints;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public Constraint<?, ?>[] getConstraints() {
		return constraints;
	}
}
