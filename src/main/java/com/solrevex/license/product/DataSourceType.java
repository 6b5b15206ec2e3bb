package com.solrevex.license.product;

/**
 * This class contains a list of all possible data source types. A data source type has a name
 * which should be compared when the code tries to determine the data source type of read data.
 */
public final class DataSourceType {

	/** The data source type is undefined or unknown. */
	public static final String UNDEFINED = "UNDEFINED";

	/** The data source type is delimited comma separated CSV. */
	public static final String CSV = "CSV";

	/** The data source type is Microsoft Excel. */
	public static final String EXCEL = "EXCEL";

	/**
	 * The data source type is delimited differently as a comma.
	 */
	public static final String TEXT = "TEXT";

	/** Open source data base like MySQL or Postgres. */
	public static final String DATABASE_OPEN_SOURCE = "DATABASE_OPEN_SOURCE";

	/**
	 * Big data base like Oracle or MS SQL.
	 */
	public static final String DATABASE_ALL = "DATABASE_ALL";

	/** SAS flat files. */
	public static final String SAS = "SAS";

	/** SPSS flat files. */
	public static final String SPSS = "SPSS";

	/** DASY flat files. */
	public static final String DASY = "DASY";

	/** Stata flat files. */
	public static final String STATA = "STATA";

	/**
	 * HDFS data.
	 */
	public static final String HDFS = "HDFS";

	/**
	 * Returns an array with all possible static items except {@link #UNDEFINED}. This does not
	 * contain other values.
	 */
	public static final String[] getAllTypes() {
		// Builds a new array on every call. UNDEFINED is left out, and DATABASE_ALL comes before
		// DATABASE_OPEN_SOURCE. A new constant must be added here by hand or it will not be
		// listed.
		return new String[] {
				CSV,
				EXCEL,
				TEXT,
				DATABASE_ALL,
				DATABASE_OPEN_SOURCE,
				SAS,
				SPSS,
				DASY,
				STATA,
				HDFS
		};
	}

	private DataSourceType() {
		// Throws even when the constructor is reached by reflection, so no instance can exist.
		throw new AssertionError();
	}
}
