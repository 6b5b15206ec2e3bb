package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cloud instance metadata service (AWS and Azure), which can't be had outside a
 * cloud. It serves, on 127.0.0.1, the two paths that CloudLicenseUtil reads, from the values given
 * at its start: the AWS product code, and Azure's instance JSON with its offer and publisher, the
 * latter only for requests with the header "Metadata: true". Start it with
 * <code>java stubs/MetadataServer.java PORT AWS_PRODUCT_CODE AZURE_OFFER AZURE_PUBLISHER</code>.
 */
public final class MetadataServer {

	private MetadataServer() {
		throw new AssertionError();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Instance metadata stand-in listening on 127.0.0.1:" + args[0]);
	}

	/**
	 * Starts the server on the given port of 127.0.0.1, 0 for a free one.
	 */
	public static HttpServer start(int port, String awsProductCode, String azureOffer, String azurePublisher)
			throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/2018-09-24/meta-data/product-codes", exchange -> reply(exchange, 200, awsProductCode));
		String instance = String.format("{\"compute\":{\"offer\":\"%s\",\"publisher\":\"%s\"}}", azureOffer,
				azurePublisher);
		server.createContext("/metadata/instance", exchange -> {
			boolean metadata = "true".equals(exchange.getRequestHeaders().getFirst("Metadata"));
			reply(exchange, metadata ? 200 : 400, metadata ? instance : "Required metadata header not specified");
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
