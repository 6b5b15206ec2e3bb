package com.solrevex.license;

/**
 * Thrown when the product of a license cannot be identified.
 */
public class UnknownProductException extends Exception {

	private static final long serialVersionUID = 2861904573126684071L;

	public UnknownProductException(String message) {
		super(message);
	}
}
