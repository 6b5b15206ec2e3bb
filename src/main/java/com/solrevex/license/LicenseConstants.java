/*
 * Holds the license settings for each edition: its name, its precedence number and, for some
 * editions, a memory limit and a list of allowed data source types. It also holds the memory and
 * data source constraints that apply when no license is present. getDefaultConstraints pairs each
 * of those two shared constraints with its no-license value in a new Constraints object.
 * getDefaultConstraintsArray returns the same two constraint objects without any values.
 */
package com.solrevex.license;

import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.DataSourceType;
import com.solrevex.license.product.NumericalConstraint;
import com.solrevex.license.product.StringCategoryConstraint;

import java.util.Arrays;
import java.util.List;

/**
 * Simple constants class that capsulizes all constants that are needed for working with
 * SolreVex's extended license feature.
 */
public final class LicenseConstants {

	public static final String DEFAULT_PRODUCT_ID = "solrevex-studio";

	// ================================================= Starter edition information

	public static final String STARTER_EDITON = "starter";
	/**
	 * Equals 1 * 1024 = 1024, the same as NO_LICENSE_MEMORY, and the starter data source list
	 * names the same three types as NO_LICENSE_DATASOURCE.
	 */
	public static final int STARTER_MEMORY = 1 * 1024;
	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. Any set on this shared public list changes it for every user.
	 */
	public static final List<String> STARTER_DATASOURCES_TYPES = Arrays.asList(DataSourceType.UNDEFINED, DataSourceType.CSV,
			DataSourceType.EXCEL);
	/**
	 * The only negative precedence here; the shown values run from starter -10 up to developer
	 * 1000.
	 */
	public static final int STARTER_PRECEDENCE = -10;

	// ================================================= Developer edition information

	public static final String DEVELOPER_EDITION = "developer";
	public static final int DEVELOPER_PRECEDENCE = 1000;

	// ================================================= Personal edition information

	public static final String PERSONAL_EDITION = "personal";
	public static final int PERSONAL_MEMORY = 4 * 1024;
	/**
	 * Adds TEXT and DATABASE_OPEN_SOURCE to the starter types. Each later edition list contains
	 * the previous one and adds more types.
	 */
	public static final List<String> PERSONAL_DATASOURCES_TYPES = Arrays.asList(DataSourceType.UNDEFINED, DataSourceType.CSV,
			DataSourceType.EXCEL, DataSourceType.TEXT, DataSourceType.DATABASE_OPEN_SOURCE);
	public static final int PERSONAL_PRECEDENCE = 100;

	// ================================================= Professional edition information

	public static final String PROFESSIONAL_EDITION = "professional";
	public static final int PROFESSIONAL_MEMORY = 8 * 1024;
	public static final List<String> PROFESSIONAL_DATASOURCES_TYPES = Arrays.asList(DataSourceType.UNDEFINED, DataSourceType.CSV,
			DataSourceType.EXCEL, DataSourceType.TEXT, DataSourceType.DATABASE_OPEN_SOURCE, DataSourceType.DATABASE_ALL);
	public static final int PROFESSIONAL_PRECEDENCE = 200;

	// ================================================= Trial edition information

	public static final String TRIAL_EDITON = "trial";
	/**
	 * Equals PROFESSIONAL_PRECEDENCE, so comparing precedence alone cannot order trial against
	 * professional.
	 */
	public static final int TRIAL_PRECEDENCE = 200;

	// ================================================= Professional Plus edition information

	public static final String PROFESSIONAL_PLUS_EDITION = "professional-plus";
	/**
	 * 16 * 1024 = 16384, the largest memory value defined here.
	 */
	public static final int PROFESSIONAL_PLUS_MEMORY = 16 * 1024;
	public static final List<String> PROFESSIONAL_PLUS_DATASOURCES_TYPES = Arrays.asList(DataSourceType.UNDEFINED,
			DataSourceType.CSV, DataSourceType.EXCEL, DataSourceType.TEXT, DataSourceType.DATABASE_OPEN_SOURCE,
			DataSourceType.DATABASE_ALL, DataSourceType.SPSS, DataSourceType.SAS, DataSourceType.HDFS);
	public static final int PROFESSIONAL_PLUS_PRECEDENCE = 250;

	// ================================================= Enterprise edition information

	public static final String ENTERPRISE_EDITION = "enterprise";
	public static final int ENTERPRISE_PRECEDENCE = 300;

	// ================================================= Memory specific constants

	private static final int NO_LICENSE_MEMORY = 1 * 1024;
	public static final String MEMORY_ID = "memory";
	/**
	 * A single shared instance whose no-license value is 1024; getDefaultConstraints and
	 * getDefaultConstraintsArray both return this same object.
	 */
	public static final NumericalConstraint MEMORY_LIMIT_CONSTRAINT = new NumericalConstraint(MEMORY_ID, NO_LICENSE_MEMORY);

	// ================================================= Datasource specific constants

	private static final String[] NO_LICENSE_DATASOURCE = { DataSourceType.UNDEFINED, DataSourceType.CSV,
			DataSourceType.EXCEL };
	public static final String DATA_SOURCES_ID = "data_sources";
	/**
	 * The constructor receives the private array NO_LICENSE_DATASOURCE itself.
	 */
	public static final StringCategoryConstraint DATA_SOURCES_CONSTRAINT = new StringCategoryConstraint(DATA_SOURCES_ID,
			NO_LICENSE_DATASOURCE);

	// ================================================= Cloud extension constants

	public static final String CLOUD_EXT_PROD_ID = "solrevex-extension-cloud-execution";
	public static final String CLOUD_SUBSCR_ID = "cloud_subscription";
	public static final String RM_IN_CLOUD = "in_cloud";

	/**
	 * Default constraint definitions of a SolreVex agreement
	 */
	public static Constraints getDefaultConstraints() {
		// Each call builds a new Constraints object, but the constraint keys are the shared static
		// instances.
		Constraints constraints = new Constraints();
		constraints.addConstraint(MEMORY_LIMIT_CONSTRAINT, NO_LICENSE_MEMORY);
		// Arrays.asList wraps the private array directly, so the value is a fixed-size list backed
		// by that array.
		constraints.addConstraint(DATA_SOURCES_CONSTRAINT, Arrays.asList(NO_LICENSE_DATASOURCE));
		return constraints;
	}

	/**
	 * Default constraints defined in Constraint array
	 */
	public static Constraint<?, ?>[] getDefaultConstraintsArray() {
		// A new array is created on each call, always with memory first and data sources second.
		return new Constraint<?, ?>[] { MEMORY_LIMIT_CONSTRAINT, DATA_SOURCES_CONSTRAINT };
	}

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private LicenseConstants() {}
}
