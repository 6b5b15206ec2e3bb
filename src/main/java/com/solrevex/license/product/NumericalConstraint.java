package com.solrevex.license.product;

/**
 * A constraint that allows a number up to the value a license stores.
 */
public class NumericalConstraint implements Constraint<Integer, Integer> {

	private final String key;

	private final int defaultValue;

	public NumericalConstraint(String key, int defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Integer getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean isAllowed(Integer restriction, Integer value) {
		return value <= restriction;
	}
}
