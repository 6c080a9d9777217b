/*
 * Runs the HTTP helpers against a local JDK HttpServer that echoes method, X-Test header and body,
 * so each response shows exactly what was sent. It covers the pooled HttpHelper, AsyncHttpHelper,
 * the native and persistent IHttpClient types and HttpLoadBalanceHelper, using a freed port as a
 * server that is down.
 */
package com.iflytek.ossp.framework.common.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClientsTest {
	private static final Map<String, String> HEADERS = Collections.singletonMap("X-Test", "h");
	private static HttpServer server;
	private static String url;

	/** 回显方法、X-Test头和请求体 */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getFirst returns null when the header is absent, so requests without headers echo
			// the word null.
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
					+ IOUtils.toString(exchange.getRequestBody(), "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Done once here, before any test builds an HttpHelper.
		HttpConnectionManager.init();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static String deadUrl() throws Exception {
		// The port is bound and released at once, so usually nothing listens there and connections
		// are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	@Test
	public void pooledGetAndPostSendHeaders() throws Exception {
		HttpHelper helper = new HttpHelper();
		StringBuilder result = new StringBuilder();
		assertTrue(helper.get(url, result, "UTF-8", HEADERS));
		// Trailing space because a GET has an empty body.
		assertEquals("GET h ", result.toString());
		result.setLength(0);
		assertTrue(helper.post(url, "数据", result, "UTF-8", HEADERS));
		assertEquals("POST h 数据", result.toString());
		// No header map, so the header slot echoes null.
		assertEquals("POST null x", helper.post(url, "x", "UTF-8"));
		assertEquals("POST h y", new String(helper.post(url, "y".getBytes(), "UTF-8", HEADERS)));
	}

	@Test
	public void asyncGetAndPost() throws Exception {
		try (AsyncHttpHelper helper = new AsyncHttpHelper()) {
			// The async client has to be started before requests; try-with-resources closes it.
			helper.start();
			assertEquals("GET h ", EntityUtils.toString(helper.asyncGet(url, "UTF-8", HEADERS, null).get().getEntity()));
			assertEquals("POST null z", EntityUtils.toString(helper.asyncPost(url, new StringEntity("z"), "UTF-8", null).get().getEntity()));
		}
	}

	@Test
	public void nativeAndPersistentClients() throws Exception {
		IHttpClient[] clients = { new NativeHttpClient(url, 2000, 1000), new PersistentHttpClient(url, 2000, 1000) };
		for (IHttpClient client : clients) {
			StringBuilder result = new StringBuilder();
			assertTrue(client.get(result, "UTF-8", HEADERS));
			assertTrue(client.post("p", result, "UTF-8"));
			// One StringBuilder collects both replies, since each call appends.
			assertEquals("GET h POST null p", result.toString());
			assertTrue(client.ping());
		}
		assertFalse(new NativeHttpClient(deadUrl(), 1000, 1000).ping());
		assertFalse(new PersistentHttpClient(deadUrl(), 1000, 1000).ping());
	}

	@Test
	public void loadBalancePassesOverDeadServers() throws Exception {
		String dead = deadUrl();
		// Entries are separated by spaces and ~n gives a weight: a has 3, b none, and the dead
		// server 2.
		HttpLoadBalanceHelper helper = new HttpLoadBalanceHelper(url + "a~3 " + url + "b " + dead + "~2",
				ClientType.NATIVE_CLIENT, 6, 1000, 500, 100);
		// Leaves time for availability checks to mark the dead server before picks are counted.
		Thread.sleep(1000);
		Map<String, Integer> counts = new HashMap<>();
		for (int i = 0; i < 400; i++) {
			counts.merge(helper.nextClient().getUrl(), 1, Integer::sum);
		}
		assertFalse(counts.containsKey(dead));
		// Weight 3 against an unweighted b is expected to win more of the 400 picks.
		assertTrue(counts.get(url + "a") > counts.get(url + "b"));
		// 一个连接分给两台机器时，每台仍有一个客户端
		helper = new HttpLoadBalanceHelper(url + "a " + url + "b", ClientType.NATIVE_CLIENT, 1, 1000, 500, 0);
		assertTrue(helper.nextClient().getUrl().startsWith(url));
	}

	@Test(expected = LoadBalanceConfigException.class)
	public void loadBalanceRefusesBadConfig() throws Exception {
		// A second ~ weight on one entry is expected to throw LoadBalanceConfigException.
		new HttpLoadBalanceHelper(url + "~1~2", ClientType.PERSISTENT_CLIENT, 1, 1000, 500, 0);
	}
}
