/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. /echo
 * returns the request body unchanged, and /down answers 503 with no body. Each test calls
 * HitUrl.getStringFromUrl and reads back either the body HitUrl built or the error text it
 * returned. Props.Ordercheck is static, so it is reset to "N" before every test because one test
 * changes it.
 */
package com.quasavo.parryreward.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HitUrl's request body, file and error-text rules, against a local server that echoes the body. */
@RunWith(RobolectricTestRunner.class)
public class HitUrlTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			// With HttpServer, a length of -1 means no body, while 0 would mean chunked. An empty
			// request therefore gets an empty reply.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.createContext("/down", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Props.Ordercheck = "N";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fileUploadsGoAsBase64InvimgThenOrdimgOnceWhenOrdercheckIsSet() throws Exception {
		File file = File.createTempFile("bill", ".pdf");
		Files.write(file.toPath(), "%PDF-1.4 bill".getBytes(StandardCharsets.US_ASCII));
		HitUrl hit = HitUrl.getInstance();

		// Given a file path, the JSON body comes back with the file's bytes added in Base64 under
		// invimg.
		JSONObject sent = new JSONObject(hit.getStringFromUrl(base + "/echo", "{\"invno\":\"A1\"}", file.getPath()));
		assertEquals("A1", sent.getString("invno"));
		assertEquals("%PDF-1.4 bill", new String(Base64.decode(sent.getString("invimg"), Base64.DEFAULT), StandardCharsets.US_ASCII));

		// With Ordercheck set to "Y", the file goes under ordimg and HitUrl sets the flag back to
		// "N", so the next upload uses invimg again.
		Props.Ordercheck = "Y";
		sent = new JSONObject(hit.getStringFromUrl(base + "/echo", "{}", file.getPath()));
		assertTrue(sent.has("ordimg"));
		assertEquals("N", Props.Ordercheck);
		sent = new JSONObject(hit.getStringFromUrl(base + "/echo", "{}", file.getPath()));
		assertTrue(sent.has("invimg"));

		// An empty path adds the key "invi" holding an empty string. A path starting with http is
		// sent as invimg unchanged.
		assertEquals("", new JSONObject(hit.getStringFromUrl(base + "/echo", "{}", "")).getString("invi"));
		assertEquals("http://x/b.pdf", new JSONObject(hit.getStringFromUrl(base + "/echo", "{}", "http://x/b.pdf")).getString("invimg"));
	}

	@Test
	public void errorsComeBackAsTexts() {
		HitUrl hit = HitUrl.getInstance();
		// A missing file gives "File Not Found". A body that is not JSON gives "Cannot parse
		// File." with a URL path and the same text without the dot with bytes. A 503 gives the
		// data-connection text.
		assertEquals("File Not Found", hit.getStringFromUrl(base + "/echo", "{}", "/no/such/bill.pdf"));
		assertEquals("Cannot parse File.", hit.getStringFromUrl(base + "/echo", "not json", "http://x/b.pdf"));
		assertEquals("Cannot parse File", hit.getStringFromUrl(base + "/echo", "not json", new byte[] { 1 }));
		assertEquals("Check Data Connection and Try Again Later", hit.getStringFromUrl(base + "/down", "a=1"));
		// Nothing normally listens on port 1, so the refused connection yields a text starting
		// with "Try again ".
		assertTrue(hit.getStringFromUrl("http://127.0.0.1:1/none", "a=1").startsWith("Try again "));
	}

	@Test
	public void plainPostsSendTheFormUnchangedAndEndEachLineWithNewline() throws Exception {
		HitUrl hit = HitUrl.getInstance();
		// The two-argument form posts the form text as is, and the reply ends with a newline.
		assertEquals("mobile=9876543210&flag=S\n", hit.getStringFromUrl(base + "/echo", "mobile=9876543210&flag=S"));
		// The byte overload Base64-encodes the bytes under invimg; the two bytes sent decode back
		// to two.
		JSONObject sent = new JSONObject(hit.getStringFromUrl(base + "/echo", "{\"a\":1}", new byte[] { 7, 8 }));
		assertEquals(2, Base64.decode(sent.getString("invimg"), Base64.DEFAULT).length);
		assertEquals(null, hit.getXMLFromUrl("http://127.0.0.1:1/none"));
	}
}
