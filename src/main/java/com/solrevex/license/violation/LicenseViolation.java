package com.solrevex.license.violation;

import com.solrevex.license.License;

/**
 * A violation of a license found by a license check.
 */
public interface LicenseViolation {

	License getLicense();

	String getMessage();
}
