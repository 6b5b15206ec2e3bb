/*
 * Immutable pair of two values; validateLicense returns the matched product with the license, or
 * null.
 */
package com.solrevex.license.utils;

/**
 * Two values returned together.
 */
public class Pair<T, K> {

	private final T first;

	private final K second;

	public Pair(T first, K second) {
		this.first = first;
		this.second = second;
	}

	public T getFirst() {
		return first;
	}

	public K getSecond() {
		return second;
	}
}
