package garrora.confluence.plugin;

import garrora.confluence.plugin.api.MyPluginComponent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import standin.Confluence;

import java.net.*;
import java.net.http.*;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.*;

class GarroraTest {
	static int port;
	static ApplicationContext plugin;

	@BeforeAll
	static void start() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		plugin = Confluence.start(port);
	}

	/**
	 * A null json sends a GET, and any other json is sent as a PUT body. A non-null user goes as
	 * Basic credentials with the password x.
	 */
	static HttpResponse<String> send(String user, String path, String json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
				.header("Content-Type", "application/json").method(json == null ? "GET" : "PUT", HttpRequest.BodyPublishers.ofString(json == null ? "" : json));
		if (user != null)
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes()));
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void macroEmbedsUrlAtHeight() throws Exception {
		String page = "/display/garrora?Url=https://a.example/x";
		assertTrue(send(null, page + "&Height=300px", null).body().matches("(?s).*\"garrora-\\p{XDigit}{32}\" src=\"https://a.example/x\".*height: 300px.*"));
		assertTrue(send(null, page, null).body().contains("height: 500px"));
		// Two renders with identical parameters must give different HTML, which the 32-hex-digit
		// garrora- id matched above allows.
		assertNotEquals(send(null, page, null).body(), send(null, page, null).body());
	}

	@Test
	void onlyAdminSavesSettings() throws Exception {
		String rest = "/rest/garrora/1.0/", saved = "{\"onPremisesIntegration\":true,\"onPremisesServerUrls\":[\"https://a\",\"https://b\"]}";
		assertEquals(401, send(null, rest, saved).statusCode());
		assertEquals(401, send("user", rest, saved).statusCode());
		assertEquals("{\"onPremisesIntegration\":false,\"onPremisesServerUrls\":[]}", send(null, rest, null).body());
		assertEquals(204, send("admin", rest, saved).statusCode());
		assertEquals(saved, send(null, rest, null).body());
		assertEquals(204, send("admin", rest, "{\"onPremisesIntegration\":true}").statusCode());
		// A PUT without onPremisesServerUrls leaves an empty list rather than the earlier URLs.
		assertEquals(saved.replace("\"https://a\",\"https://b\"", ""), send(null, rest, null).body());
	}

	@Test
	void configurePageIsForAdminOnly() throws Exception {
		String path = "/plugins/servlet/garrora/configure";
		// HttpClient does not follow redirects by default, so the Location header of the redirect
		// itself is read.
		assertTrue(send("user", path, null).headers().firstValue("Location").get().contains("/login.action?os_destination=http"));
		assertTrue(send("admin", path, null).body().contains("<form"));
	}

	@Test
	void componentNamesHost() {
		assertEquals("Confluence", plugin.getBean(MyPluginComponent.class).getName());
	}
}
