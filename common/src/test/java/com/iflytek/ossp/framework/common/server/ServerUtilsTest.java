/*
 * Checks how the server helpers detect the local address and port. For addresses, the test shows
 * that loopback matches only when the third flag is set, and that no prefixes give an empty
 * result. For the port, an embedded Tomcat listens on a free port and the helper must read that
 * port from its servlet context. Any other ServletContext must be rejected.
 */
package com.iflytek.ossp.framework.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.servlet.ServletContext;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

public class ServerUtilsTest {

	@Test
	public void loopbackFoundOnlyWhenAsked() throws Exception {
		String[] prefix = { "127." };
		assertTrue(ServerUtils.detectServerIpAddress(prefix, false, true).contains("127.0.0.1"));
		assertFalse(ServerUtils.detectServerIpAddress(prefix, false, false).contains("127.0.0.1"));
		// With no prefixes to match, no address is returned.
		assertTrue(ServerUtils.detectServerIpAddress(new String[0]).isEmpty());
	}

	@Test
	public void tomcatPortDetected() throws Exception {
		int port;
		// Binding to port 0 lets the system pick a free port. The socket is closed at once so that
		// Tomcat can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String base = Files.createTempDirectory("tomcat").toString();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(base);
		tomcat.setPort(port);
		// Calling getConnector creates the default connector on the set port; the started server
		// listens through it.
		tomcat.getConnector();
		Context context = tomcat.addContext("", base);
		tomcat.start();
		try {
			assertEquals(port, ServerUtils.detectServerPort(context.getServletContext()));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void otherServletContextFails() throws Exception {
		// Every method of this proxy returns null, so it is a ServletContext that does not come
		// from Tomcat. The helper must throw IllegalArgumentException for it.
		ServerUtils.detectServerPort((ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, method, args) -> null));
	}
}
