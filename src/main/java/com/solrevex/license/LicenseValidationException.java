/*
 * Checked exception signalling a failed license validation, optionally carrying the causing
 * exception.
 */
package com.solrevex.license;

public class LicenseValidationException extends Exception {

	private static final long serialVersionUID = 6516933615068529332L;

	/**
	 * The cause stays reachable through getCause().
	 */
	public LicenseValidationException(String message, Exception e) {
		super(message, e);
	}

	public LicenseValidationException(String message) {
		super(message);
	}
}
