package com.solrevex.license;

import com.solrevex.license.location.LicenseLoadingException;
import com.solrevex.license.location.LicenseLocation;
import com.solrevex.license.location.LicenseStoringException;
import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.utils.Pair;
import com.solrevex.license.violation.LicenseConstraintViolation;
import com.solrevex.license.violation.LicenseViolation;

import java.util.List;

/**
 * A license manager reads and manages all licenses needed by an application. Licenses can be signed
 * or automatically created by demo and evaluation servers. The license manager records
 * registered product so that unrestricted demo and evaluation licenses can be created if there is
 * no signed license available.
 */
public interface LicenseManager {

	/**
	 * This method validates a license for the registered product and stores it in the license
	 * repository.
	 *
	 * @throws LicenseStoringException
	 *             thrown if the license could not be stored
	 * @throws LicenseValidationException
	 *             thrown if license validation failed
	 * @throws UnknownProductException
	 *             thrown if product for the new license cannot be identified
	 */
	public License storeNewLicense(String encodedSignedLicense) throws LicenseStoringException, UnknownProductException,
	LicenseValidationException;

	/**
	 * This method sets the location this manager will read and store all licenses from. Note that
	 * currently, read and write must refer to the same location.
	 */
	public void setLicenseLocation(LicenseLocation location);

	/**
	 * This method registers a license manager listener that should be informed in case a new
	 * license is added to the manager.
	 */
	public void registerLicenseManagerListener(LicenseManagerListener listener);

	/**
	 * This method removes a license manager listener that should be informed in case a new
	 * license is added to the manager.
	 */
	public void removeLicenseManagerListener(LicenseManagerListener listener);

	/**
	 * This method checks all registered annotations of all registered products and returns a list
	 * of all found violations without throwing an exception.
	 */
	public List<LicenseViolation> checkAnnotationViolations(Object object, boolean logFoundViolation);

	/**
	 * Checks the annotations of the class of the given object.
	 */
	public default boolean isAllowedByAnnotations(Object obj) {
		// Delegates to the Class overload, so every instance of a class gets the same answer, and
		// a null object throws NullPointerException before any check runs.
		return isAllowedByAnnotations(obj.getClass());
	}

	/**
	 * This method checks all annotations of all registered products. If there are no licenses
	 * available, this method will create unrestricted licenses. All violations which occur will be
	 * logged.
	 *
	 * @throws LicenseCheckFailedException
	 *             a runtime exception will be thrown if a annotation violation occurs
	 */
	public boolean isAllowedByAnnotations(Class<?> clazz);

	/**
	 * Same check as the next overload but without a message argument. The value passed must have
	 * the constraint's second type parameter C.
	 */
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C checkedValue, boolean logFoundViolation);

	/**
	 * Adds a message to the check, and the flag decides whether a found violation is logged. The
	 * result is typed by the same S and C as the constraint passed in.
	 */
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C checkedValue, String message, boolean logFoundViolation);

	/**
	 * Returns a plain yes or no for the given value against the product's constraint, with no
	 * violation object to inspect.
	 */
	public <S, C> boolean isAllowed(Product product, Constraint<S, C> constraint, C checkedValue);

	/**
	 * This method returns a list of all available and valid licenses. The license objects will be
	 * created by this method if there is no valid license available, e.g. because no valid license
	 * file exists of because no product has been registered. In this case, this method will try to
	 * create a demo or evaluation license based on the product definition.
	 */
	public List<License> getAllActiveLicenses();

	/**
	 * This method returns all signed and valid licenses of the given product. The result list might
	 * be empty if no valid licenses exist for the given product.
	 */
	public List<License> getLicenses(Product product);

	/**
	 * This method returns the active license for this product. The method never returns
	 * <code>null</code>. If no signed licenses is present for product, a new unrestricted demo
	 * license or evaluation license will be returned.
	 */
	public License getActiveLicense(Product product);

	/**
	 * Unlike the Product overload, this one declares
	 * UnknownProductException, so callers must handle that case.
	 */
	public License getUpcomingLicense(License license) throws UnknownProductException;

	public License getUpcomingLicense(Product product);

	/**
	 * Declares a checked ConstraintNotRestrictedException, so callers must handle the case where
	 * no restricted value can be returned.
	 */
	public <S, C> S getConstraintValue(Product product, Constraint<S, C> constraint) throws ConstraintNotRestrictedException;

	/**
	 * Registering fails with a checked exception for a duplicate product, an invalid product, or a
	 * license loading failure.
	 */
	public void registerProduct(Product product) throws AlreadyRegisteredException, LicenseLoadingException,
	InvalidProductException;

	/**
	 * This method validates the given encoded license for the given product, but returns only
	 * 				a license object if the license is valid.
	 *
	 * @return A pair consisting of
	 *         <ul>
	 *         <li>The product corresponding to the product id in the license</li>
	 *         <li>The license object or null if no valid license is present for the id</li>
	 *         </ul>
	 * @throws UnknownProductException
	 * 		If no license has been found.
	 * @throws LicenseValidationException
	 * 		If the license is invalid
	 */
	public Pair<Product, License> validateLicense(Product product, String encodedSignedLicense)
			throws UnknownProductException,
			LicenseValidationException;
}
