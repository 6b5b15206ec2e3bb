package com.solrevex.license.location;

/**
 * Thrown when a license location cannot store a license.
 */
public class LicenseStoringException extends Exception {

	private static final long serialVersionUID = 7290388561410367728L;

	public LicenseStoringException(String message, Exception e) {
		super(message, e);
	}

	public LicenseStoringException(String message) {
		super(message);
	}
}
