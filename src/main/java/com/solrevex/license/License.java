package com.solrevex.license;

import java.util.Date;

/**
 * A license of a product: its edition, precedence, the time it is valid and the values it gives the
 * product's constraints.
 */
public interface License {

	String getProductId();

	String getProductVersion();

	String getProductEdition();

	/**
	 * @return the precedence; of the started licenses of a product, the highest one is active
	 */
	int getPrecedence();

	/**
	 * @return the date the license starts, <code>null</code> if it has no start
	 */
	Date getStartDate();

	/**
	 * @return the date the license expires, <code>null</code> if it does not expire
	 */
	Date getExpirationDate();

	Constraints getConstraints();
}
