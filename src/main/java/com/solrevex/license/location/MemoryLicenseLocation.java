/*
 * Keeps license strings per product id in a map held in memory. storeLicense appends to a
 * product's list, and loadLicenses returns that list. Only productId and licenseString are kept.
 */
package com.solrevex.license.location;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Simple license location that keeps all license information in memory
 */
public class MemoryLicenseLocation implements LicenseLocation {

	private Map<String, List<String>> productToLicenseStrings;

	public MemoryLicenseLocation() {
		this(null);
	}

	/**
	 * A non-null map is used as is, not copied, so the caller and this object share it.
	 */
	public MemoryLicenseLocation(Map<String, List<String>> productIdToLicenseString) {
		if (productIdToLicenseString != null) {
			this.productToLicenseStrings = productIdToLicenseString;
		} else {
			this.productToLicenseStrings = new HashMap<>();
		}
	}

	@Override
	public List<String> loadLicenses(String productId) throws LicenseLoadingException {
		// An unknown product gets a new empty list that is not put into the map. A known product
		// gets the stored list itself, so changes the caller makes to it alter the stored
		// licenses.
		List<String> licenseList = productToLicenseStrings.get(productId);
		if (licenseList == null) {
			return new LinkedList<String>();
		} else {
			return licenseList;
		}
	}

	@Override
	public void storeLicense(String productId, String productVersion, String edition, Date start, Date end,
			String licenseString) throws LicenseStoringException {
		// The first store for a product creates its list. Repeated strings are appended again in
		// insertion order.
		List<String> list = productToLicenseStrings.get(productId);
		if (list == null) {
			list = new LinkedList<String>();
			productToLicenseStrings.put(productId, list);
		}
		list.add(licenseString);
	}
}
