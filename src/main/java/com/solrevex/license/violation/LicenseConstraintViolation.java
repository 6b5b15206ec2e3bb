/*
 * Immutable record of one failed check: the license checked against, the constraint, the value the
 * license stored, the value it rejected and a message. The manager creates one only when a check
 * fails.
 */
package com.solrevex.license.violation;

import com.solrevex.license.License;
import com.solrevex.license.product.Constraint;

/**
 * A value that the restriction of a license's constraint does not allow.
 */
public class LicenseConstraintViolation<S, C> implements LicenseViolation {

	private final License license;

	private final Constraint<S, C> constraint;

	/**
	 * The restriction the license stored, such as 1024 when 2048 was checked against a memory
	 * limit.
	 */
	private final S constraintValue;

	private final C checkedValue;

	private final String message;

	public LicenseConstraintViolation(License license, Constraint<S, C> constraint, S constraintValue, C checkedValue,
			String message) {
		this.license = license;
		this.constraint = constraint;
		this.constraintValue = constraintValue;
		this.checkedValue = checkedValue;
		this.message = message;
	}

	@Override
	public License getLicense() {
		return license;
	}

	public Constraint<S, C> getConstraint() {
		return constraint;
	}

	public S getConstraintValue() {
		return constraintValue;
	}

	public C getCheckedValue() {
		return checkedValue;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
