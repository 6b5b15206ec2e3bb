package com.solrevex.license;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.solrevex.license.product.Constraint;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a license gives its constraints, by constraint key. Read from the "constraints" object
 * of a license's JSON.
 */
public class Constraints {

	@JsonAnySetter
	private final Map<String, Object> values = new HashMap<>();

	public <S, C> void addConstraint(Constraint<S, C> constraint, S value) {
		values.put(constraint.getKey(), value);
	}

	/**
	 * @throws ConstraintNotRestrictedException
	 *             if the license does not restrict the constraint
	 */
	@SuppressWarnings("unchecked")
	public <S, C> S getConstraintValue(Constraint<S, C> constraint) throws ConstraintNotRestrictedException {
		return (S) getValue(constraint.getKey());
	}

	/**
	 * @throws ConstraintNotRestrictedException
	 *             if the license does not restrict the constraint with this key
	 */
	public String getConstraintValue(String key) throws ConstraintNotRestrictedException {
		return String.valueOf(getValue(key));
	}

	private Object getValue(String key) throws ConstraintNotRestrictedException {
		Object value = values.get(key);
		if (value == null) {
			throw new ConstraintNotRestrictedException("The license does not restrict the constraint " + key);
		}
		return value;
	}
}
