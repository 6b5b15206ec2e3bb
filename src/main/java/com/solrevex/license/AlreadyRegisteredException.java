package com.solrevex.license;

/**
 * Thrown when a product with the same id is already registered.
 */
public class AlreadyRegisteredException extends Exception {

	private static final long serialVersionUID = -5036127744310902447L;

	public AlreadyRegisteredException(String message) {
		super(message);
	}
}
