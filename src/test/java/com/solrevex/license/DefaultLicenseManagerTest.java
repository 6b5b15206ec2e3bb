/*
 * Tests DefaultLicenseManager against an in-memory location seeded with a license whose signature
 * does not verify, so every test runs under the starter license built from the default
 * constraints. Registration, storing, validation failures, starter values, constraint checks with
 * logging and annotation checks are covered. A fresh manager and store are set up before each
 * test, so no state passes between tests.
 */
package com.solrevex.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.annotation.LicenseConstraint;
import com.solrevex.license.location.MemoryLicenseLocation;
import com.solrevex.license.product.DataSourceType;
import com.solrevex.license.product.NumericalConstraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.violation.LicenseConstraintViolation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefaultLicenseManagerTest {

	private static final String ID = LicenseConstants.DEFAULT_PRODUCT_ID;

	/**
	 * Uses the default constraints, so the starter license carries their defaults: a memory limit
	 * of 1024 and the default data source list.
	 */
	private final Product product = new Product(ID, "1.0", LicenseConstants.getDefaultConstraintsArray());

	/**
	 * Backs the location; the tests read it to see whether a license was written.
	 */
	private final Map<String, List<String>> stored = new HashMap<>();

	private DefaultLicenseManager manager;

	/**
	 * CSV is among the default data sources, so this class passes the annotation check.
	 */
	@LicenseConstraint(productId = ID, constraintKey = LicenseConstants.DATA_SOURCES_ID, value = DataSourceType.CSV)
	static class CsvReader {}

	/**
	 * DATABASE_ALL is not a default data source, so this class gives one violation.
	 */
	@LicenseConstraint(productId = ID, constraintKey = LicenseConstants.DATA_SOURCES_ID, value = DataSourceType.DATABASE_ALL)
	static class DatabaseReader {}

	/** A license in the encoded form whose signature was never made with the maker's key. */
	private static String unsignedLicense(String productId) {
		// Well-formed JSON with a high precedence and a large memory value, so the active license
		// and memory limit would visibly change if it were ever accepted.
		String json = "{\"productId\":\"" + productId + "\",\"productVersion\":\"1.0\",\"productEdition\":\"enterprise\","
				+ "\"precedence\":300,\"constraints\":{\"memory\":65536}}";
		Base64.Encoder base64 = Base64.getEncoder();
		// Both parts decode, so validation gets as far as the product and signature checks.
		return base64.encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "."
				+ base64.encodeToString("signature".getBytes(StandardCharsets.UTF_8));
	}

	@BeforeEach
	void register() throws Exception {
		// A new mutable list for each test, so no test sees a list changed by an earlier one.
		stored.put(ID, new ArrayList<>(List.of(unsignedLicense(ID))));
		manager = new DefaultLicenseManager();
		manager.setLicenseLocation(new MemoryLicenseLocation(stored));
		// The seeded license is dropped here because its signature does not verify.
		manager.registerProduct(product);
	}

	@Test
	void registeringKeepsOnlyValidStoredLicenses() {
		// The seeded license was dropped, yet one active license, the starter, is still reported.
		assertTrue(manager.getLicenses(product).isEmpty());
		assertEquals(1, manager.getAllActiveLicenses().size());
		// The same id with another version is refused; the duplicate check ignores the version.
		assertThrows(AlreadyRegisteredException.class, () -> manager.registerProduct(new Product(ID, "2.0")));
		// A missing version is refused with InvalidProductException.
		assertThrows(InvalidProductException.class, () -> manager.registerProduct(new Product("other", null)));
	}

	@Test
	void unsignedLicenseIsNotStored() {
		List<License> heard = new ArrayList<>();
		manager.registerLicenseManagerListener(heard::add);
		// The signature check fails, so nothing reaches the location, the in-memory list or the
		// listener.
		assertThrows(LicenseValidationException.class, () -> manager.storeNewLicense(unsignedLicense(ID)));
		assertEquals(1, stored.get(ID).size());
		assertTrue(heard.isEmpty());
		assertTrue(manager.getLicenses(product).isEmpty());
	}

	@Test
	void licensesThatCannotBeValidated() {
		// Without a dot the text does not split into two parts.
		assertThrows(LicenseValidationException.class, () -> manager.validateLicense(null, "not a license"));
		// Two parts, so the failure comes from a later step of decoding or checking.
		assertThrows(LicenseValidationException.class, () -> manager.validateLicense(null, "bm90IGpzb24=.c2ln"));
		// The product lookup comes before the signature check, so the unknown id is what gets
		// reported.
		assertThrows(UnknownProductException.class, () -> manager.validateLicense(null, unsignedLicense("unknown")));
		// An explicit product whose id differs from the license's is refused before the signature
		// is checked.
		assertThrows(LicenseValidationException.class,
				() -> manager.validateLicense(new Product("other", "1.0"), unsignedLicense(ID)));
	}

	@Test
	void starterLicenseIsActiveWithoutSignedLicense() throws Exception {
		License active = manager.getActiveLicense(product);
		assertEquals(LicenseConstants.STARTER_EDITON, active.getProductEdition());
		assertEquals(LicenseConstants.STARTER_PRECEDENCE, active.getPrecedence());
		// Starter values are the constraint defaults.
		assertEquals(1024, manager.getConstraintValue(product, LicenseConstants.MEMORY_LIMIT_CONSTRAINT));
		assertEquals(LicenseConstants.getDefaultConstraints().getConstraintValue(LicenseConstants.DATA_SOURCES_CONSTRAINT),
				manager.getConstraintValue(product, LicenseConstants.DATA_SOURCES_CONSTRAINT));
		assertNull(manager.getUpcomingLicense(product));
		// The starter license has no start date, so now is used, and no kept license starts later.
		assertNull(manager.getUpcomingLicense(active));
		// getActiveLicense accepts the unregistered product and builds a starter license for it,
		// but finding an upcoming license needs a registered product.
		assertThrows(UnknownProductException.class,
				() -> manager.getUpcomingLicense(manager.getActiveLicense(new Product("unknown", "1.0"))));
	}

	@Test
	void constraintChecksUnderStarterLicense() {
		List<LogRecord> logged = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record);
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		};
		// Captures the manager's warnings so the test can count the one that logging on produced.
		Logger.getLogger(DefaultLicenseManager.class.getName()).addHandler(handler);
		LicenseConstraintViolation<Integer, Integer> violation = manager.checkConstraintViolation(product,
				LicenseConstants.MEMORY_LIMIT_CONSTRAINT, 2048, true);
		// Removed at once so the shared logger does not keep collecting records for later tests.
		Logger.getLogger(DefaultLicenseManager.class.getName()).removeHandler(handler);
		// The violation carries the starter restriction and the rejected value.
		assertEquals(1024, violation.getConstraintValue());
		assertEquals(2048, violation.getCheckedValue());
		assertEquals(1, logged.size());
		assertTrue(manager.isAllowed(product, LicenseConstants.MEMORY_LIMIT_CONSTRAINT, 1024));
		assertTrue(manager.isAllowed(product, LicenseConstants.DATA_SOURCES_CONSTRAINT, DataSourceType.CSV));
		// The message overload with logging off; the category outside the starter list still
		// yields a violation.
		assertEquals(DataSourceType.DATABASE_ALL, manager.checkConstraintViolation(product,
				LicenseConstants.DATA_SOURCES_CONSTRAINT, DataSourceType.DATABASE_ALL, "database", false).getCheckedValue());
		NumericalConstraint nodes = new NumericalConstraint("nodes", 1);
		// This constraint is not among the product's, so the starter license holds no value for it
		// and any number passes.
		assertTrue(manager.isAllowed(product, nodes, 100));
		// Asking for its value directly throws instead.
		assertThrows(ConstraintNotRestrictedException.class, () -> manager.getConstraintValue(product, nodes));
	}

	@Test
	void annotatedCategoriesAreChecked() {
		assertTrue(manager.isAllowedByAnnotations(new CsvReader()));
		assertTrue(manager.checkAnnotationViolations(new CsvReader(), false).isEmpty());
		assertEquals(1, manager.checkAnnotationViolations(new DatabaseReader(), false).size());
		// The class overload throws for the violating class instead of returning false.
		assertThrows(LicenseCheckFailedException.class, () -> manager.isAllowedByAnnotations(DatabaseReader.class));
	}
}
