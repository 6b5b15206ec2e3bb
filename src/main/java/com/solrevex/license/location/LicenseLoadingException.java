package com.solrevex.license.location;

/**
 * Thrown when a license location cannot load licenses.
 */
public class LicenseLoadingException extends Exception {

	private static final long serialVersionUID = -1468903524874612230L;

	public LicenseLoadingException(String message, Exception e) {
		super(message, e);
	}

	public LicenseLoadingException(String message) {
		super(message);
	}
}
