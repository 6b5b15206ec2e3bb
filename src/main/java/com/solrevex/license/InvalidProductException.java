package com.solrevex.license;

/**
 * Thrown when a product lacks its id or version.
 */
public class InvalidProductException extends Exception {

	private static final long serialVersionUID = 4412969078306157215L;

	public InvalidProductException(String message) {
		super(message);
	}
}
