/*
 * Tests the constant lists, the default constraint values, both constraint kinds at their
 * boundaries and the in-memory license location, with no license manager involved.
 */
package com.solrevex.license;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.license.location.MemoryLicenseLocation;
import com.solrevex.license.product.ConnectorTypes;
import com.solrevex.license.product.DataSourceType;
import com.solrevex.license.product.ProductivityTypes;
import com.solrevex.license.product.ServerEditions;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConstantsTest {

	@Test
	void radoopPrecedenceGrowsWithNodes() {
		// Precedence for 5 nodes is 105, and a negative node count is refused with
		// IllegalArgumentException.
		assertEquals(105, BigDataLicenseConstants.getRadoopLicensePrecendence(5));
		assertThrows(IllegalArgumentException.class, () -> BigDataLicenseConstants.getRadoopLicensePrecendence(-1));
	}

	@Test
	void typeLists() {
		String[] types = DataSourceType.getAllTypes();
		// The data source list leaves out the undefined type and still has 10 entries.
		assertFalse(Arrays.asList(types).contains(DataSourceType.UNDEFINED));
		assertEquals(10, types.length);
		// Each call returns a new array, so a caller can change it without affecting the next one.
		assertNotSame(types, DataSourceType.getAllTypes());
		assertEquals(5, ConnectorTypes.getAllTypes().length);
		// Order matters here, since array and list equality compare element by element.
		assertArrayEquals(new String[] { ProductivityTypes.PRODUCTIVITY_UI, ProductivityTypes.PRODUCTIVITY_OPERATORS },
				ProductivityTypes.getAllTypes());
		assertEquals(List.of(ServerEditions.COLLABORATION, ServerEditions.COMPUTE, ServerEditions.DEPLOYMENT),
				Arrays.asList(ServerEditions.getAllEditions()));
	}

	@Test
	void defaultConstraints() throws ConstraintNotRestrictedException {
		Constraints constraints = LicenseConstants.getDefaultConstraints();
		assertEquals(1024, constraints.getConstraintValue(LicenseConstants.MEMORY_LIMIT_CONSTRAINT));
		assertEquals(List.of(DataSourceType.UNDEFINED, DataSourceType.CSV, DataSourceType.EXCEL),
				constraints.getConstraintValue(LicenseConstants.DATA_SOURCES_CONSTRAINT));
		// The string overload reads the same key and converts with String.valueOf, giving "1024".
		assertEquals("1024", constraints.getConstraintValue(LicenseConstants.MEMORY_ID));
		// The default constraints hold no value for this key, so the lookup throws instead of
		// returning null.
		assertThrows(ConstraintNotRestrictedException.class,
				() -> constraints.getConstraintValue(LicenseConstants.RM_IN_CLOUD));
	}

	@Test
	void constraintsAllowUpToTheirRestriction() {
		// The limit is inclusive: 1024 passes and 1025 fails.
		assertTrue(LicenseConstants.MEMORY_LIMIT_CONSTRAINT.isAllowed(1024, 1024));
		assertFalse(LicenseConstants.MEMORY_LIMIT_CONSTRAINT.isAllowed(1024, 1025));
		List<String> restriction = LicenseConstants.DATA_SOURCES_CONSTRAINT.getDefaultValue();
		assertTrue(LicenseConstants.DATA_SOURCES_CONSTRAINT.isAllowed(restriction, DataSourceType.EXCEL));
		// The default data sources are the undefined type, CSV and Excel, so HDFS is refused.
		assertFalse(LicenseConstants.DATA_SOURCES_CONSTRAINT.isAllowed(restriction, DataSourceType.HDFS));
	}

	@Test
	void memoryLocationKeepsLicensesInOrder() throws Exception {
		MemoryLicenseLocation location = new MemoryLicenseLocation();
		location.storeLicense("product", "1.0", "personal", null, null, "first");
		location.storeLicense("product", "1.0", "personal", null, null, "second");
		// Licenses come back in storing order, and an unknown product gives an empty list, not an
		// exception.
		assertEquals(List.of("first", "second"), location.loadLicenses("product"));
		assertTrue(location.loadLicenses("unknown").isEmpty());
	}
}
