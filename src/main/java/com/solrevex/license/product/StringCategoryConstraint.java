/*
 * Category constraint: a license stores a list of allowed categories, and a checked category
 * passes only if it is an element of that list.
 */
package com.solrevex.license.product;

import java.util.Arrays;
import java.util.List;

/**
 * A constraint that allows the categories listed in the value a license stores.
 */
public class StringCategoryConstraint implements Constraint<List<String>, String> {

	private final String key;

	private final String[] defaultValues;

	public StringCategoryConstraint(String key, String[] defaultValues) {
		this.key = key;
		this.defaultValues = defaultValues;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public List<String> getDefaultValue() {
		// Wraps the array in a fixed-size list backed by it, a new wrapper on each call.
		return Arrays.asList(defaultValues);
	}

	@Override
	public boolean isAllowed(List<String> restriction, String value) {
		// An exact, case-sensitive match by equals.
		return restriction.contains(value);
	}
}
