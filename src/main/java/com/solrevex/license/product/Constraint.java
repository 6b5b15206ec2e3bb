package com.solrevex.license.product;

/**
 * A constraint of a product that a license restricts. S is the type of the value a license stores
 * for the constraint, C the type of the value that is checked against it.
 */
public interface Constraint<S, C> {

	/**
	 * @return the key under which a license stores the constraint's value
	 */
	String getKey();

	/**
	 * @return the value of the constraint when no license restricts it otherwise
	 */
	S getDefaultValue();

	/**
	 * @return whether the checked value is allowed by the restriction a license stores
	 */
	boolean isAllowed(S restriction, C value);
}
