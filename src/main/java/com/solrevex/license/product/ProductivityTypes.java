package com.solrevex.license.product;

/**
 * Lists allowed productivity types
 *
 */
public final class ProductivityTypes {

    /**
     * Enable administration and changing of productivity options
     */
    public static final String PRODUCTIVITY_UI = "PRODUCTIVITY_UI";

    /**
     * Enables the use of more productivity operators
     */
    public static final String PRODUCTIVITY_OPERATORS = "PRODUCTIVITY_OPERATORS";

    /**
     * @return all available values
     */
    public static final String[] getAllTypes() {
        // A new array is built on each call. Add any new type constant here as well.
        return new String[] { PRODUCTIVITY_UI, PRODUCTIVITY_OPERATORS };
    }

    private ProductivityTypes() {
        // Prevents instantiation, even through reflection.
        throw new AssertionError();
    }
}
