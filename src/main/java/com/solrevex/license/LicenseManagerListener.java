package com.solrevex.license;

/**
 * Informed by a {@link LicenseManager} of each new license it stores.
 */
public interface LicenseManagerListener {

	void licenseStored(License license);
}
