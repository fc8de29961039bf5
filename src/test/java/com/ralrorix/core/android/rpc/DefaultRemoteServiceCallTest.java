/*
 * Checks DefaultRemoteServiceCall against a local HttpServer that echoes each request back as one
 * line: method, path with query, Cookie header, Content-Type and body. Each request goes to the
 * address in the "tianqi.server" property, whatever host the caller's URL names. The static cookie
 * store is reset around each test and carries the session cookie from one call to the next. Server
 * errors, refused connections and unresolvable hosts each surface as their own RPC exception.
 */
package com.ralrorix.core.android.rpc;

import com.ralrorix.core.android.rpc.exception.ConnectionException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.UnknowHostException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Plain JUnit: the call uses no Android class, and android-all (with its older org.apache.http
 * classes) comes first on the class path here as in the app.
 */
public class DefaultRemoteServiceCallTest {
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; the real one is read back from getAddress()
		// when the property is set below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			// A path starting with /fail answers 500 with no body (length -1), which the call must
			// turn into RemoteServerException.
			if (path.startsWith("/fail")) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			// The cookie is set only when the request brings none, so the first call gets sid=abc
			// and a later call proves the store sent it back.
			if (cookie == null) {
				exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			}
			// A missing header prints as "null", and an empty body leaves a trailing space, so a
			// GET ends in "null ", the form the second assertion expects.
			reply(exchange, exchange.getRequestMethod() + " " + path + " " + cookie + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + read(exchange.getRequestBody()));
		});
		server.start();
		System.setProperty("tianqi.server", "http://127.0.0.1:" + server.getAddress().getPort());
		// The call reads this static store, so each test starts with no cookies; stopServer sets
		// it back to null.
		DefaultRemoteServiceCall.cookieStore = new BasicCookieStore();
	}

	@After
	public void stopServer() {
		System.clearProperty("tianqi.server");
		DefaultRemoteServiceCall.cookieStore = null;
		server.stop(0);
	}

	@Test
	public void callsGoToTheSetServerAndKeepCookies() {
		DefaultRemoteServiceCall call = new DefaultRemoteServiceCall();
		// The scheme and host of the URL are replaced by the server's while path and query stay,
		// so the https URL arrives as /a/b.html?x=1. No cookie has been sent yet, the JSON content
		// type carries UTF-8, and the Chinese body arrives intact.
		assertEquals("POST /a/b.html?x=1 null application/json; charset=utf-8 {\"城市\":\"北京\"}",
				call.post("https://api.weather-service.example/a/b.html?x=1", "{\"城市\":\"北京\"}"));
		assertEquals("sid", DefaultRemoteServiceCall.cookieStore.getCookies().get(0).getName());
		// This URL has an empty path, so it arrives as /?q=2. The cookie from the first reply is
		// sent, and a GET carries no Content-Type.
		assertEquals("GET /?q=2 sid=abc null ", call.get("http://10.0.0.1:81?q=2"));
	}

	@Test
	public void failuresBecomeRpcExceptions() throws IOException {
		DefaultRemoteServiceCall call = new DefaultRemoteServiceCall();
		try {
			call.get("http://10.0.0.1/fail");
			fail();
		} catch (RemoteServerException e) {
			assertEquals(500, e.getServerResponseStatus());
		}
		// Binding a socket and closing it leaves a port with no listener, so connecting to it is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("tianqi.server", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			call.post("http://10.0.0.1/a", "{}");
			fail();
		} catch (ConnectionException e) {
			// refused
		}
		// Names under .invalid never resolve, so the lookup fails before any connection is tried.
		System.setProperty("tianqi.server", "http://no-such-host.invalid");
		try {
			call.get("http://10.0.0.1/a");
			fail();
		} catch (UnknowHostException e) {
			// unknown host
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
