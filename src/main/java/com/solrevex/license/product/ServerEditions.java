package com.solrevex.license.product;

/**
 * Constants for the server editions
 *
 */
public final class ServerEditions {

    /**
     * Collaboration edition
     */
    public static final String COLLABORATION = "COLLABORATION";

    /**
     * Compute edition
     */
    public static final String COMPUTE = "COMPUTE";


    /**
     * Deployment edition
     */
    public static final String DEPLOYMENT = "DEPLOYMENT";

    /**
     * @return all available values
     */
    public static final String[] getAllEditions() {
        // Returns a new array on each call, listing every edition constant declared above.
        return new String[] { COLLABORATION, COMPUTE, DEPLOYMENT };
    }

    private ServerEditions() {
        // Stops instantiation, including through reflection.
        throw new AssertionError();
    }
}
