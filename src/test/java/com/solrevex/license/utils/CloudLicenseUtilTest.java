/*
 * Tests CloudLicenseUtil's cloud detection by starting a local metadata HTTP server on a free port
 * and pointing the solrevex.cloud.metadata property at it. It then checks the cloud constraint on
 * LicenseContent parsed from JSON. The after-each hook clears whatever a test set up.
 */
package com.solrevex.license.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevex.license.internal.LicenseContent;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.MetadataServer;

class CloudLicenseUtilTest {

	private static final String PROPERTY = "solrevex.cloud.metadata";

	private HttpServer server;

	@AfterEach
	void stop() {
		// Clearing the property keeps a later test from reading a stopped server's address; server
		// stays null in tests that never serve.
		System.clearProperty(PROPERTY);
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve(String awsProductCode, String azureOffer, String azurePublisher) throws IOException {
		server = MetadataServer.start(0, awsProductCode, azureOffer, azurePublisher);
		// Port 0 lets the OS pick a free port, so the bound port is read back from the server.
		System.setProperty(PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
	}

	@Test
	void knownProductCodesAreHosted() throws IOException {
		serve("bguc6lg64c9q1doox4s5bzrek", "rts_payg", "altair-engineering-inc");
		assertTrue(CloudLicenseUtil.isHostedOnAWS());
		assertTrue(CloudLicenseUtil.isHostedOnAzure());
	}

	@Test
	void otherProductCodeOrPublisherIsNotHosted() throws IOException {
		serve("another-code", "solrevex_aihub_payg", "another-publisher");
		assertFalse(CloudLicenseUtil.isHostedOnAWS());
		assertFalse(CloudLicenseUtil.isHostedOnAzure());
	}

	@Test
	void nothingListeningIsNotHosted() throws IOException {
		serve("bguc6lg64c9q1doox4s5bzrek", "rts_payg", "altair-engineering-inc");
		// The property still names the closed port, so both checks must report a refused
		// connection as not hosted.
		server.stop(0);
		assertFalse(CloudLicenseUtil.isHostedOnAWS());
		assertFalse(CloudLicenseUtil.isHostedOnAzure());
	}

	@Test
	void cloudConstraintOfLicense() throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		assertTrue(CloudLicenseUtil.hasCloudConstraint(
				mapper.readValue("{\"constraints\":{\"in_cloud\":\"true\"}}", LicenseContent.class)));
		assertFalse(CloudLicenseUtil.hasCloudConstraint(
				mapper.readValue("{\"constraints\":{\"memory\":4096}}", LicenseContent.class)));
		// A null license is rejected with an exception rather than treated as unconstrained.
		assertThrows(IllegalArgumentException.class, () -> CloudLicenseUtil.hasCloudConstraint(null));
	}
}
