package com.solrevex.license;

/**
 *
 * Constants needed for handling the license release of BigData products
 *
 */
public final class BigDataLicenseConstants {

    public static final String RADOOP_PRODUCT_ID = "radoop";

    public static final String RADOOP_PROFESSIONAL_EDITION = "professional-edition";

    public static final String RADOOP_VERSION = "2.x";

    public static final int RADOOP_DEFAULT_PRECENDENCE = 100;

    public static final String STREAMS_PRODUCT_ID = "streams";

    /**
     * The precedence value for developer licenses
     */
    public static final int DEVELOPER_LICENSE_PRECEDENCE = 1000000000;

    /**
     * The edition value for developer licenses
     */
    public static final String DEVELOPER_EDITON = "developer";

    private BigDataLicenseConstants() throws IllegalAccessException {
        // Throwing here keeps the class uninstantiable, even through reflection.
        throw new IllegalAccessException("Utility class");
    }

    /**
     * Returns the RADOOP license precedence for given number of nodes.
     *
     * @param numberOfNodes
     *  the number of nodes allowed for the RADOOP license
     * @return the default precedence plus the number of nodes
     */
    public static int getRadoopLicensePrecendence(final int numberOfNodes) {
        // Zero nodes is accepted and yields the default precedence of 100.
        if (numberOfNodes < 0) {
            throw new IllegalArgumentException("NumberOfNodes must not be less than zero!");
        }
        // Precedence grows with the node count. For example, 5 nodes gives 100 + 5 = 105.
        return RADOOP_DEFAULT_PRECENDENCE + numberOfNodes;
    }

}
