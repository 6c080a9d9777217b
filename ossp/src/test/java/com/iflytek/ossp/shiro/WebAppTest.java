/*
 * Starts the real web application in embedded Jetty on a free port, with its own in-memory H2
 * database, and drives it over HTTP. It tests login redirects and failures, URL access granted
 * through role menus, and parsing of a single sign-on login URL. Data is written through the
 * running application's own authDao. The menu test restarts the web app so the filter chain is
 * built from that data.
 */
package com.iflytek.ossp.shiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.ossp.auth.entity.MenuInfo;
import com.iflytek.ossp.auth.entity.RoleInfo;
import com.iflytek.ossp.auth.entity.UserInfo;
import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.service.ApplicationContextProvider;
import com.iflytek.ossp.util.PropertiesUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 在Jetty中以程序自己的web.xml启动应用
 */
public class WebAppTest {
	private static Server server;
	private static WebAppContext webApp;
	private static String base;

	@BeforeClass
	public static void startJetty() throws Exception {
		// Set before Jetty starts. With parent loader priority the web app uses this same
		// PropertiesUtils class, so it sees the URL.
		PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.url", "jdbc:h2:mem:web;DB_CLOSE_DELAY=-1"));
		// Port 0 lets the OS pick a free port, which is read back from the connector after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		webApp = new WebAppContext("src/main/webapp", "/ossp");
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ossp";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	private static HttpURLConnection request(String path, String cookie, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so tests can check the 302 and its Location.
		conn.setInstanceFollowRedirects(false);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			// Writing a body makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// Forces the request to be sent; the connection keeps the code for later reads.
		conn.getResponseCode();
		return conn;
	}

	private static int status(String path, String cookie) throws IOException {
		return request(path, cookie, null).getResponseCode();
	}

	private static String login(String user, String password) throws IOException {
		// The values are not URL-encoded, so they must not contain & or = characters.
		HttpURLConnection conn = request("/login.html", null, "username=" + user + "&password=" + password);
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location").contains("/ossp/index.html"));
		for (String cookie : conn.getHeaderFields().get("Set-Cookie")) {
			// Keeps only the name=value part of the session cookie, dropping attributes such as
			// Path.
			if (cookie.startsWith("JSESSIONID=")) {
				return cookie.split(";")[0];
			}
		}
		throw new AssertionError("no session");
	}

	private static MenuInfo menu(MenuInfo parent, String link, boolean visible, int menuType) {
		MenuInfo menu = new MenuInfo();
		menu.setParent(parent);
		menu.setName(link);
		menu.setLink(link);
		menu.setVisible(visible);
		menu.setMenuType(menuType);
		dao().save(menu);
		return menu;
	}

	private static RoleInfo role(String name, MenuInfo... menus) {
		RoleInfo role = new RoleInfo();
		role.setName(name);
		role.setMenus(Arrays.asList(menus));
		dao().save(role);
		return role;
	}

	private static void user(String name, RoleInfo role) {
		UserInfo user = new UserInfo();
		user.setLoginName(name);
		user.setPassword("pw");
		user.setRoles(Collections.singletonList(role));
		dao().save(user);
	}

	/**
	 * Looked up from the running web app on each call, so after a restart it returns the new
	 * context's bean.
	 */
	private static HDao dao() {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webApp.getServletContext()).getBean("authDao", HDao.class);
	}

	@Test
	public void pagesRedirectToLoginUntilTheRightPasswordIsGiven() throws Exception {
		HttpURLConnection conn = request("/index.html", null, null);
		// Without a session the page redirects to the login page. A wrong password and an unknown
		// user both get the login form back with 200.
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location").contains("/ossp/login.html"));
		for (String form : new String[] { "username=admin&password=wrong", "username=nobody&password=admin" }) {
			conn = request("/login.html", null, form);
			assertEquals(200, conn.getResponseCode());
			assertTrue(IOUtils.toString(conn.getInputStream(), "UTF-8").contains("type=\"password\""));
		}
		// admin/admin is expected to exist in the fresh database without this test creating it.
		assertEquals(200, status("/index.html", login("admin", "admin")));
	}

	@Test
	public void menusGiveUrlAccessByRole() throws Exception {
		// Menu links in several forms: one with the /ossp prefix and a query string, one relative
		// under a parent whose link is empty, and one invisible.
		MenuInfo root = menu(null, "/ossp", true, 1);
		MenuInfo list = menu(root, "/ossp/a/list.html?page=1", true, 2);
		MenuInfo page = menu(menu(root, "", true, 1), "b/page.html", true, 2);
		RoleInfo reader = role("reader", list, page, menu(root, "/hidden.html", false, 2));
		user("alice", reader);
		user("bob", role("other"));
		// 重启应用，过滤链在启动时由菜单生成
		webApp.stop();
		// "update" keeps the saved menus, roles and users across the restart; "create" is restored
		// afterwards for the shared map.
		PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.hbm2ddl", "update"));
		try {
			webApp.start();
		} finally {
			PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.hbm2ddl", "create"));
		}

		String alice = login("alice", "pw");
		String bob = login("bob", "pw");
		String admin = login("admin", "admin");
		// 404 means the filter let the request through to a page that does not exist, and 401
		// means access was denied. alice reaches both of her menus' paths once the prefix and
		// query are stripped. bob is denied page.html, and the invisible hidden.html is not
		// guarded at all.
		assertEquals(404, status("/a/list.html", alice));
		assertEquals(404, status("/b/page.html", alice));
		assertEquals(404, status("/a/list.html", admin));
		assertEquals(401, status("/b/page.html", bob));
		assertEquals(404, status("/hidden.html", bob));

		// A role and menu are added while the app runs. At first c.html is unguarded; then, within
		// up to 10 seconds of polling every 100 ms, the refreshed chain denies bob.
		role("new", menu(root, "/c.html", true, 2));
		assertEquals(404, status("/c.html", bob));
		assertEquals(401, status("/a/list.html", bob));
		long until = System.currentTimeMillis() + 10000;
		while (status("/c.html", bob) != 401 && System.currentTimeMillis() < until) {
			Thread.sleep(100);
		}
		assertEquals(401, status("/c.html", bob));
		assertEquals(404, status("/c.html", admin));
	}

	@Test
	public void ssoLoginUrlFillsTheProviderAtStart() {
		// Built directly, outside Spring, so init can be called by hand.
		CustomShiroFilterFactoryBean bean = new CustomShiroFilterFactoryBean();
		bean.setSuccessUrl("/index.html");
		ApplicationContextProvider.AUTH_URL = null;
		try {
			// A plain login path leaves the single sign-on fields null and only copies the success
			// URL.
			bean.setLoginUrl("/login.html");
			bean.init();
			assertNull(ApplicationContextProvider.AUTH_URL);
			assertNull(ApplicationContextProvider.SERVICE_URL);
			assertEquals("/index.html", ApplicationContextProvider.SUCCESS_URL);

			// With a service parameter, the part before ? becomes AUTH_URL and the parameter's
			// value becomes SERVICE_URL.
			bean.setLoginUrl("https://sso.example/login?service=https://app/ossp/cas");
			bean.init();
			assertEquals("https://sso.example/login", ApplicationContextProvider.AUTH_URL);
			assertEquals("https://app/ossp/cas", ApplicationContextProvider.SERVICE_URL);
		} finally {
			// These static fields are shared by the whole JVM, so they are reset for other tests.
			ApplicationContextProvider.AUTH_URL = null;
			ApplicationContextProvider.SERVICE_URL = null;
		}
	}
}
