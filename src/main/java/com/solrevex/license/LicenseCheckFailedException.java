package com.solrevex.license;

/**
 * Thrown when a license check finds a violation.
 */
public class LicenseCheckFailedException extends RuntimeException {

	private static final long serialVersionUID = -8804150916413873650L;

	public LicenseCheckFailedException(String message) {
		super(message);
	}
}
