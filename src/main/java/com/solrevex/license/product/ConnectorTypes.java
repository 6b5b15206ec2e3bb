/*
 * Holds the connector type strings that can be licensed, each equal to its own constant name;
 * getAllTypes gathers all five.
 */
package com.solrevex.license.product;

/**
 * Allowed connector types to license
 *
 */
public final class ConnectorTypes {

    public static final String COMMMERCIAL_DATABASES = "COMMMERCIAL_DATABASES";

    public static final String ADVANCED_CONNECTORS = "ADVANCED_CONNECTORS";

    public static final String BIZZ_APP_READERS = "BIZZ_APP_READERS";

    public static final String BIZZ_APP_WRITERS = "BIZZ_APP_WRITERS";

    public static final String DATA_VISUALIZATION = "DATA_VISUALIZATION";

    /**
     * @return all available values
     */
    public static final String[] getAllTypes() {
        // A new array is built on each call, so a caller changing it does not affect other
        // callers.
        return new String[] { COMMMERCIAL_DATABASES, ADVANCED_CONNECTORS, BIZZ_APP_READERS, BIZZ_APP_WRITERS,
            DATA_VISUALIZATION };
    }

    private ConnectorTypes() {
        // Throwing also stops instantiation through reflection.
        throw new AssertionError();
    }
}
