package com.solrevex.license.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevex.license.ConstraintNotRestrictedException;
import com.solrevex.license.Constraints;
import com.solrevex.license.LicenseConstants;
import com.solrevex.license.internal.LicenseContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Utility class that checks if SolreVex is running inside a public cloud.
 */
public final class CloudLicenseUtil {

	/** the product code for SolreVex AI Hub in AWS */
	private static final String AWS_PRODUCT_CODE_SERVER = "bguc6lg64c9q1doox4s5bzrek";

	/** the product code for the AWS RTSA AMI */
	private static final String AWS_PRODUCT_CODE_RTSA = "3o4w0sjuzji3szp50y2e22r3t";

	/** the URL used to get information about the running EC2 instance on AWS */
	private static final String AWS_ENDPOINT_URL = "http://169.254.169.254/2018-09-24/meta-data/product-codes";

	/** the product code for SolreVex AI Hub in Azure */
	private static final String AZURE_PRODUCT_CODE_SERVER = "solrevex_aihub_payg";

	/** the product code for the Azure RTSA Image */
	private static final String AZURE_PRODUCT_CODE_RTSA = "rts_payg";

	/** the URL used to get information about the running instance on Azure */
	private static final String AZURE_ENDPOINT_URL = "http://169.254.169.254/metadata/instance?api-version=2019-03-11";

	/** the publisher information */
	private static final String AZURE_PUBLISHER = "altair-engineering-inc";

	/** HTTP connect timeout in ms */
	private static final int URL_CONNECT_TIMEOUT = 5000;

	/** HTTP read timeout in ms */
	private static final int URL_READ_TIMEOUT = 5000;

	/**
	 * Private constructor so this class cannot be instantiated.
	 */
	private CloudLicenseUtil() {
		// Throwing also stops creation through reflection.
		throw new AssertionError();
	}


	/**
	 * Checks if SolreVex is running on AWS.
	 *
	 * @return <code>true</code> if SolreVex is running on AWS; <code>false</code> otherwise
	 */
	public static boolean isHostedOnAWS() {
		try {
			String productCode = makeRequest();
			// The whole response body must equal one of the known codes exactly.
			return getAWSProductCodes().contains(productCode);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Checks if SolreVex is running on Azure.
	 *
	 * @return <code>true</code> if SolreVex is running on Azure; <code>false</code> otherwise
	 */
	public static boolean isHostedOnAzure() {
		try {
			// Azure's instance metadata service rejects requests without the "Metadata: true"
			// header, so the header is required for any reply.
			Map<String, String> props = Collections.singletonMap("Metadata", "true");
			String responseString = makeRequest(AZURE_ENDPOINT_URL, props);
			ObjectMapper mapper = new ObjectMapper();
			// Malformed JSON, or a JSON array rather than an object, throws a Jackson exception
			// that is an IOException, so the check yields false.
			ObjectNode node = mapper.readValue(responseString, ObjectNode.class);
			// findValue searches the whole tree and returns the first "publisher" field at any
			// depth, not only a top-level one.
			JsonNode publisher = node.findValue("publisher");
			JsonNode offer = node.findValue("offer");
			// Both the offer and the publisher must match, so a listed offer from another
			// publisher does not count as Azure hosting.
			return offer != null && publisher != null && getAzureProductCodes().contains(offer.asText())
					&& AZURE_PUBLISHER.equals(publisher.asText());
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Checks if the given license contains the cloud constraint entry.
	 *
	 * @param licenseContent
	 * 		SolreVex license content
	 * @return {@code true} if the license contains the cloud constraint entry; {@code false} otherwise
	 */
	public static boolean hasCloudConstraint(final LicenseContent licenseContent) {
		if (licenseContent == null) {
			throw new IllegalArgumentException("'licenseContent' must not be null");
		}

		Constraints constraints = licenseContent.getConstraints();
		if (constraints != null) {
			try {
				// parseBoolean gives true only for "true" in any case; null or any other text
				// gives false.
				return Boolean.parseBoolean(constraints.getConstraintValue(LicenseConstants.RM_IN_CLOUD));
			} catch (ConstraintNotRestrictedException e) {
				return false;
			}
		}
		return false;
	}


	/**
	 * Creates the HTTP request to get the AWS products codes for the running product.
	 *
	 * @return the product code
	 * @throws IOException
	 * 		for any errors
	 */
	private static String makeRequest() throws IOException {
		return makeRequest(AWS_ENDPOINT_URL, Collections.emptyMap());
	}


	/**
	 * Creates an HTTP request and returns its response.
	 *
	 * @param url
	 * 		URL to request from
	 * @param headers
	 * 		headers of the request
	 * @return response of the request
	 * @throws IOException
	 * 		for any error
	 */
	private static String makeRequest(String url, Map<String, String> headers) throws IOException {
		// The system property solrevex.cloud.metadata (host:port) takes the place of the metadata address.
		String address = System.getProperty("solrevex.cloud.metadata");
		URL uri = new URL(address == null ? url : url.replace("169.254.169.254", address));
		HttpURLConnection con = (HttpURLConnection) uri.openConnection();
		// Off the cloud the metadata address is usually unreachable, so each check can block for
		// up to 5000 + 5000 ms = 10 s before reporting false.
		con.setConnectTimeout(URL_CONNECT_TIMEOUT);
		con.setReadTimeout(URL_READ_TIMEOUT);
		for (String key : headers.keySet()) {
			con.setRequestProperty(key, headers.get(key));
		}
		con.connect();
		int responseCode = con.getResponseCode();
		// Any status other than 200 becomes an IOException, which the public checks turn into
		// false.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try (InputStream resIn = con.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(resIn))) {
				StringBuilder response = new StringBuilder();
				String inputLine;
				// readLine strips line breaks, so lines are joined with no separator.
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				return response.toString();
			}
		} else {
			throw new IOException(String.format("Request failed with status %s", responseCode));
		}
	}


	/**
	 * Gets the AWS products codes that will be recognized by this instance.
	 *
	 * @return the AWS product codes for all supported SolreVex products available in AWS Marketplace
	 */
	private static Set<String> getAWSProductCodes() {
		Set<String> productCodes = new HashSet<>();
		productCodes.add(AWS_PRODUCT_CODE_SERVER);
		productCodes.add(AWS_PRODUCT_CODE_RTSA);
		return productCodes;
	}


	/**
	 * Gets the Azure product codes that will be recognized by this instance.
	 *
	 * @return the Azure product codes for all supported SolreVex products available in Azure Marketplace
	 */
	private static Set<String> getAzureProductCodes() {
		Set<String> productCodes = new HashSet<>();
		productCodes.add(AZURE_PRODUCT_CODE_SERVER);
		productCodes.add(AZURE_PRODUCT_CODE_RTSA);
		return productCodes;
	}

}
