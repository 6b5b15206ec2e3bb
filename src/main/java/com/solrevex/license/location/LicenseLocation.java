package com.solrevex.license.location;

import java.util.Date;
import java.util.List;

/**
 * A place that licenses are read from and stored in, as their encoded signed text.
 */
public interface LicenseLocation {

	/**
	 * @return the encoded licenses stored for the product, empty if there are none
	 */
	List<String> loadLicenses(String productId) throws LicenseLoadingException;

	/**
	 * Stores the encoded license of the product.
	 */
	void storeLicense(String productId, String productVersion, String edition, Date start, Date end,
			String licenseString) throws LicenseStoringException;
}
