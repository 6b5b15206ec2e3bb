package com.solrevex.license;

/**
 * Thrown when a license does not restrict the constraint that is asked for.
 */
public class ConstraintNotRestrictedException extends Exception {

	private static final long serialVersionUID = -3527016745930262511L;

	public ConstraintNotRestrictedException(String message) {
		super(message);
	}
}
