package com.solrevex.license.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as needing the given category of a product's category constraint, checked by
 * {@link com.solrevex.license.LicenseManager#isAllowedByAnnotations(Class)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LicenseConstraint {

	String productId();

	String constraintKey();

	String value();
}
