/*
 * Keeps the registered products and the unexpired licenses of each, checks values against the
 * active license and verifies new licenses. registerProduct loads the location's encoded licenses
 * through validateLicense, which splits, decodes, maps the JSON, matches the product, verifies the
 * signature and drops expired ones. storeNewLicense runs the same check, writes to the location,
 * keeps the license in memory and then tells every listener. getActiveLicense picks among the kept
 * licenses or builds a starter license from the product's defaults, and every constraint check and
 * value lookup goes through it. A product must be registered before its licenses can be stored.
 */
package com.solrevex.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.license.annotation.LicenseConstraint;
import com.solrevex.license.internal.LicenseContent;
import com.solrevex.license.location.LicenseLoadingException;
import com.solrevex.license.location.LicenseLocation;
import com.solrevex.license.location.LicenseStoringException;
import com.solrevex.license.location.MemoryLicenseLocation;
import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.product.StringCategoryConstraint;
import com.solrevex.license.utils.Pair;
import com.solrevex.license.violation.LicenseConstraintViolation;
import com.solrevex.license.violation.LicenseViolation;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The license manager of an application. It keeps the registered products and their valid licenses,
 * read from and stored in its license location. A signed license is encoded as
 * <code>Base64(license JSON) + "." + Base64(SHA256withRSA signature of that JSON)</code> and verified
 * against the maker's public key, the class-path resource {@value #PUBLIC_KEY_RESOURCE}.
 */
public class DefaultLicenseManager implements LicenseManager {

	/** The maker's public key (X.509, DER) that signed licenses are verified against */
	public static final String PUBLIC_KEY_RESOURCE = "/com/solrevex/license/public_key.der";

	/**
	 * Receives a warning for each violation found with logging on and for each invalid stored
	 * license dropped at registration.
	 */
	private static final Logger LOGGER = Logger.getLogger(DefaultLicenseManager.class.getName());

	/**
	 * Maps decoded license JSON to LicenseContent and is reused for every validation.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Registered products by id, in registration order, which getAllActiveLicenses follows; an id
	 * appears here only after its stored licenses were loaded.
	 */
	private final Map<String, Product> products = new LinkedHashMap<>();

	/**
	 * Per product id, the licenses that were unexpired when loaded or stored; getLicenses checks
	 * expiry again on each read, so entries that expire later stay here but are filtered out.
	 */
	private final Map<String, List<License>> licenses = new LinkedHashMap<>();

	/**
	 * Told of each stored license, in the order the listeners were registered.
	 */
	private final List<LicenseManagerListener> listeners = new ArrayList<>();

	/**
	 * Replacing the location does not reload the licenses of products already registered, so it
	 * has to be set before registerProduct.
	 */
	private LicenseLocation location = new MemoryLicenseLocation();

	@Override
	public License storeNewLicense(String encodedSignedLicense)
			throws LicenseStoringException, UnknownProductException, LicenseValidationException {
		// Passing no product makes validateLicense look the product up among the registered ones,
		// so a license for an unregistered product fails with UnknownProductException; a null
		// second value means the license checked out but had expired.
		License license = validateLicense(null, encodedSignedLicense).getSecond();
		if (license == null) {
			throw new LicenseValidationException("The license is expired");
		}
		// Written to the location before the in-memory list and the listeners change, so a
		// LicenseStoringException leaves the manager as it was.
		location.storeLicense(license.getProductId(), license.getProductVersion(), license.getProductEdition(),
				license.getStartDate(), license.getExpirationDate(), encodedSignedLicense);
		// The list exists because validateLicense only finds registered products and
		// registerProduct creates a list for each.
		licenses.get(license.getProductId()).add(license);
		// Listeners run only after the license is stored and kept; a listener that throws stops
		// the ones after it.
		for (LicenseManagerListener listener : listeners) {
			listener.licenseStored(license);
		}
		return license;
	}

	@Override
	public void setLicenseLocation(LicenseLocation location) {
		this.location = location;
	}

	@Override
	public void registerLicenseManagerListener(LicenseManagerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeLicenseManagerListener(LicenseManagerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public List<LicenseViolation> checkAnnotationViolations(Object object, boolean logFoundViolation) {
		// Only the object's class is read, so all instances of a class give the same result.
		return checkAnnotationViolations(object.getClass(), logFoundViolation);
	}

	@Override
	public boolean isAllowedByAnnotations(Class<?> clazz) {
		// Logging is on, so each violation is also written as a warning.
		List<LicenseViolation> violations = checkAnnotationViolations(clazz, true);
		if (!violations.isEmpty()) {
			// Never returns false: any violation becomes a LicenseCheckFailedException carrying
			// the first violation's message.
			throw new LicenseCheckFailedException(violations.get(0).getMessage());
		}
		return true;
	}

	private List<LicenseViolation> checkAnnotationViolations(Class<?> clazz, boolean logFoundViolation) {
		List<LicenseViolation> violations = new ArrayList<>();
		LicenseConstraint annotation = clazz.getAnnotation(LicenseConstraint.class);
		// No annotation, or an annotation naming an unregistered product, leaves the list empty,
		// so such classes always pass.
		Product product = annotation == null ? null : products.get(annotation.productId());
		if (product != null) {
			for (Constraint<?, ?> constraint : product.getConstraints()) {
				// Only category constraints are matched, by key, against the annotation; a key the
				// product lacks matches nothing and gives no violation.
				if (constraint instanceof StringCategoryConstraint
						&& constraint.getKey().equals(annotation.constraintKey())) {
					// The message names the class and the category it needs, for the log and the
					// exception.
					LicenseViolation violation = checkConstraintViolation(product, (StringCategoryConstraint) constraint,
							annotation.value(), clazz.getName() + " needs " + annotation.value(), logFoundViolation);
					if (violation != null) {
						violations.add(violation);
					}
				}
			}
		}
		return violations;
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C checkedValue, boolean logFoundViolation) {
		return checkConstraintViolation(product, constraint, checkedValue,
				"The license does not allow " + checkedValue + " for " + constraint.getKey(), logFoundViolation);
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C checkedValue, String message, boolean logFoundViolation) {
		// Checks run against the currently active license, which may be the starter license built
		// from defaults.
		License license = getActiveLicense(product);
		S restriction;
		try {
			restriction = license.getConstraints().getConstraintValue(constraint);
		} catch (ConstraintNotRestrictedException e) {
			// A constraint the license holds no value for counts as unrestricted, so any value is
			// allowed, for example a constraint outside the product's constraints under the
			// starter license.
			return null;
		}
		// For a numerical constraint with restriction 1024, a checked 1024 passes and 2048 fails.
		if (constraint.isAllowed(restriction, checkedValue)) {
			return null;
		}
		if (logFoundViolation) {
			LOGGER.warning(String.format("%s (%s allows %s in the %s license of %s)", message, constraint.getKey(),
					restriction, license.getProductEdition(), license.getProductId()));
		}
		// The violation carries the license and restriction it was found against, together with
		// the rejected value.
		return new LicenseConstraintViolation<>(license, constraint, restriction, checkedValue, message);
	}

	@Override
	public <S, C> boolean isAllowed(Product product, Constraint<S, C> constraint, C checkedValue) {
		// Never logs; true when no violation is found, including when the constraint is
		// unrestricted.
		return checkConstraintViolation(product, constraint, checkedValue, false) == null;
	}

	@Override
	public List<License> getAllActiveLicenses() {
		List<License> active = new ArrayList<>();
		// One entry per registered product, the starter license included when a product has no
		// started license.
		for (Product product : products.values()) {
			active.add(getActiveLicense(product));
		}
		return active;
	}

	@Override
	public List<License> getLicenses(Product product) {
		List<License> valid = new ArrayList<>();
		Date now = new Date();
		// A product never registered gives an empty list.
		for (License license : licenses.getOrDefault(product.getProductId(), Collections.emptyList())) {
			// A null expiration never expires; an expiration equal to now already counts as
			// expired, the same rule validateLicense uses.
			if (license.getExpirationDate() == null || license.getExpirationDate().after(now)) {
				valid.add(license);
			}
		}
		return valid;
	}

	@Override
	public License getActiveLicense(Product product) {
		License active = null;
		Date now = new Date();
		for (License license : getLicenses(product)) {
			// A license starting exactly now counts as started; licenses that have not started yet
			// are left to getUpcomingLicense.
			boolean started = license.getStartDate() == null || !license.getStartDate().after(now);
			// Strictly greater keeps the first of equal precedences in list order, so licenses
			// loaded at registration win ties over later stored ones; with started precedences 100
			// and 300, 300 is active.
			if (started && (active == null || license.getPrecedence() > active.getPrecedence())) {
				active = license;
			}
		}
		if (active != null) {
			return active;
		}
		// With no started, unexpired license, a fresh starter license is built on every call and
		// never kept: each product constraint gets its default value, and there is no start and no
		// expiration.
		Constraints constraints = new Constraints();
		for (Constraint<?, ?> constraint : product.getConstraints()) {
			addDefaultValue(constraints, constraint);
		}
		return new LicenseContent(product.getProductId(), product.getProductVersion(), LicenseConstants.STARTER_EDITON,
				LicenseConstants.STARTER_PRECEDENCE, null, null, constraints);
	}

	/**
	 * A separate generic method lets the default value and the constraint share one S, which
	 * addConstraint's types need.
	 */
	private static <S, C> void addDefaultValue(Constraints constraints, Constraint<S, C> constraint) {
		constraints.addConstraint(constraint, constraint.getDefaultValue());
	}

	@Override
	public License getUpcomingLicense(License license) throws UnknownProductException {
		// The license's own product id is looked up, so a starter license built for an
		// unregistered product fails here.
		Product registered = products.get(license.getProductId());
		if (registered == null) {
			throw new UnknownProductException("No product is registered with the id " + license.getProductId());
		}
		// A license without a start date is compared against now.
		return getUpcomingLicense(registered, license.getStartDate() == null ? new Date() : license.getStartDate());
	}

	@Override
	public License getUpcomingLicense(Product product) {
		return getUpcomingLicense(product, new Date());
	}

	private License getUpcomingLicense(Product product, Date after) {
		License upcoming = null;
		for (License license : getLicenses(product)) {
			Date start = license.getStartDate();
			// Finds the earliest start strictly after the given date, and licenses without a start
			// date never count; with starts 2 and 5 days after the date, the 2-day one is
			// returned.
			if (start != null && start.after(after) && (upcoming == null || start.before(upcoming.getStartDate()))) {
				upcoming = license;
			}
		}
		return upcoming;
	}

	@Override
	public <S, C> S getConstraintValue(Product product, Constraint<S, C> constraint)
			throws ConstraintNotRestrictedException {
		// Unlike the checks, which treat a missing value as allowed, this throws
		// ConstraintNotRestrictedException when the active license holds no value for the
		// constraint.
		return getActiveLicense(product).getConstraints().getConstraintValue(constraint);
	}

	@Override
	public void registerProduct(Product product)
			throws AlreadyRegisteredException, LicenseLoadingException, InvalidProductException {
		// Checked first so that no lookup is made with a null id.
		if (product.getProductId() == null || product.getProductVersion() == null) {
			throw new InvalidProductException("A product needs an id and a version");
		}
		// A duplicate id is refused whatever its version or constraints.
		if (products.containsKey(product.getProductId())) {
			throw new AlreadyRegisteredException("A product is already registered with the id " + product.getProductId());
		}
		List<License> valid = new ArrayList<>();
		// A LicenseLoadingException propagates and leaves the product unregistered.
		for (String encodedLicense : location.loadLicenses(product.getProductId())) {
			try {
				// The product is passed explicitly because it is not in products yet, so a lookup
				// by id would fail.
				License license = validateLicense(product, encodedLicense).getSecond();
				// Expired stored licenses are skipped without a log entry; invalid ones are logged
				// below.
				if (license != null) {
					valid.add(license);
				}
			} catch (UnknownProductException | LicenseValidationException e) {
				LOGGER.warning("Stored license of " + product.getProductId() + " ignored: " + e.getMessage());
			}
		}
		// The product is added only after all its stored licenses were checked, so a failure above
		// leaves no partial state.
		products.put(product.getProductId(), product);
		licenses.put(product.getProductId(), valid);
	}

	@Override
	public Pair<Product, License> validateLicense(Product product, String encodedSignedLicense)
			throws UnknownProductException, LicenseValidationException {
		// split drops trailing empty strings, so text ending in a dot yields one part and is
		// refused here.
		String[] parts = encodedSignedLicense.split("\\.");
		if (parts.length != 2) {
			throw new LicenseValidationException("A signed license is its content and its signature, joined by a dot");
		}
		byte[] content;
		byte[] signature;
		License license;
		try {
			content = Base64.getDecoder().decode(parts[0]);
			signature = Base64.getDecoder().decode(parts[1]);
			license = mapper.readValue(content, LicenseContent.class);
		} catch (IllegalArgumentException | IOException e) {
			throw new LicenseValidationException("The license cannot be decoded", e);
		}
		// An explicit product wins over the lookup, but its id must still match the license's.
		Product licensed = product != null ? product : products.get(license.getProductId());
		// The product is checked before the signature, so a license for an unknown product reports
		// UnknownProductException even when its signature is wrong.
		if (licensed == null) {
			throw new UnknownProductException("No product is registered with the id " + license.getProductId());
		}
		if (!licensed.getProductId().equals(license.getProductId())) {
			throw new LicenseValidationException("The license is for the product " + license.getProductId());
		}
		// Verifies the decoded JSON bytes exactly as received, not a re-serialization of the
		// mapped license.
		verifySignature(content, signature);
		// Expiry is checked last and raises no exception: the pair carries null so each caller
		// decides, storeNewLicense refusing and registerProduct skipping.
		boolean expired = license.getExpirationDate() != null && !license.getExpirationDate().after(new Date());
		return new Pair<>(licensed, expired ? null : license);
	}

	private static void verifySignature(byte[] content, byte[] signature) throws LicenseValidationException {
		// The key is read from the class path on every verification.
		try (InputStream key = DefaultLicenseManager.class.getResourceAsStream(PUBLIC_KEY_RESOURCE)) {
			if (key == null) {
				throw new LicenseValidationException("The public key " + PUBLIC_KEY_RESOURCE + " is missing");
			}
			Signature verifier = Signature.getInstance("SHA256withRSA");
			// The resource must hold an X.509-encoded RSA public key; a malformed key ends in the
			// GeneralSecurityException branch.
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.readAllBytes())));
			verifier.update(content);
			if (!verifier.verify(signature)) {
				throw new LicenseValidationException("The license's signature is invalid");
			}
		} catch (IOException | GeneralSecurityException e) {
			throw new LicenseValidationException("The license's signature cannot be verified", e);
		}
	}
}
