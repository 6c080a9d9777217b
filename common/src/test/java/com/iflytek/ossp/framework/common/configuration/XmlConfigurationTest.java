/*
 * Tests XmlConfiguration on XML files from the test classpath and on temporary files: reading
 * several semicolon-separated locations with typed getters and defaults, caching of values already
 * read, saving back to a single file, and automatic reload with observer notice. Observers are
 * registered statically, so the reload test removes its own in finally.
 */
package com.iflytek.ossp.framework.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.ConfigurationException;
import org.junit.Test;

public class XmlConfigurationTest {

	@Test
	public void readsSeveralFilesWithTypedGettersAndDefaults() throws Exception {
		// Expects missing.xml to be skipped while at least one file loads, and keys from a.xml and
		// from the classpath-all entry for b.xml to be merged.
		XmlConfiguration config = new XmlConfiguration("classpath:config/a.xml;classpath:config/missing.xml;classpath*:config/b.xml");
		// The comma stays inside one string value instead of splitting it into a list.
		assertEquals("ossp, main", config.getString("db.name"));
		assertEquals(8080, config.getInt("db.port"));
		assertEquals(12345678901L, config.getLong("db.size"));
		assertEquals(1.5, config.getDouble("db.rate"), 0);
		assertTrue(config.getBoolean("db.enabled"));
		assertEquals(Arrays.asList("h1", "h2"), config.getList("db.host"));
		assertEquals("jdbc:h2:mem:a", config.getAttribute("db", "url"));
		assertEquals("from b", config.getString("extra"));
		assertEquals("d", config.getString("db.none", "d"));
		assertEquals(7, config.getInt("db.none", 7));
		assertEquals("x", config.getAttribute("db", "none", "x"));
	}

	@Test
	public void cachedValuesSurviveInMemoryChanges() throws Exception {
		XmlConfiguration config = new XmlConfiguration("classpath:config/a.xml");
		// Reading db.name and db.host first is what puts them in the cache; the asserts below
		// depend on it.
		config.getString("db.name");
		config.getList("db.host");
		config.setProperty("db.name", "changed");
		config.setProperty("db.host", "h9");
		config.setAttribute("db", "url", "jdbc:other");
		assertEquals("ossp, main", config.getString("db.name"));
		assertEquals(Arrays.asList("h1", "h2"), config.getList("db.host"));
		// The attribute and getString of db.host were not read before the change, so they return
		// the new values while the cached ones keep the old.
		assertEquals("jdbc:other", config.getAttribute("db", "url"));
		assertEquals("h9", config.getString("db.host"));
	}

	@Test(expected = ConfigurationException.class)
	public void noFileFoundFails() throws Exception {
		new XmlConfiguration("classpath:config/missing.xml");
	}

	@Test
	public void savesBackToItsFile() throws Exception {
		File file = File.createTempFile("config", ".xml");
		file.deleteOnExit();
		Files.copy(new File(getClass().getResource("/config/a.xml").toURI()).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Loads through the file prefix form; the check below reads the same file by plain path.
		XmlConfiguration config = new XmlConfiguration("file:" + file.getPath());
		config.setProperty("db.port", 9090);
		config.saveConfig();
		assertEquals(9090, new XmlConfiguration(file.getPath()).getInt("db.port"));
		config.setProperty("title", "月报");
		// A non-ASCII value saved with GBK is expected to read back unchanged.
		config.saveConfig("GBK");
		assertEquals("月报", new XmlConfiguration(file.getPath()).getString("title"));
	}

	@Test(expected = ConfigurationException.class)
	public void savingSeveralFilesIsRefused() throws Exception {
		// Expects saveConfig to fail when the configuration came from two files.
		new XmlConfiguration("classpath:config/a.xml;classpath:config/b.xml").saveConfig();
	}

	@Test
	public void changedClasspathFileIsReloadedAndObserversNotified() throws Exception {
		// reload.xml is written beside b.xml in the test class output, so
		// classpath:config/reload.xml resolves to it.
		File file = new File(new File(getClass().getResource("/config/b.xml").toURI()).getParentFile(), "reload.xml");
		// Backdating by 10 seconds makes the next write's timestamp clearly newer than the one
		// first loaded.
		write(file, "one", System.currentTimeMillis() - 10000);
		XmlConfiguration config = new XmlConfiguration("classpath:config/reload.xml", true);
		assertEquals("one", config.getString("extra"));
		final CountDownLatch notified = new CountDownLatch(1);
		Observer observer = (o, arg) -> notified.countDown();
		XmlConfiguration.addObserver(observer);
		try {
			long modified = System.currentTimeMillis();
			write(file, "two", modified);
			// Waits up to 10 seconds for the background reload to notify the observer.
			assertTrue(notified.await(10, TimeUnit.SECONDS));
			assertEquals("two", config.getString("extra"));

			// 重新加载失败时保留原配置
			write(file, "<", modified);
			try {
				config.update("classpath:config/reload.xml");
				fail();
			} catch (ConfigurationException e) {
				assertEquals(Arrays.asList("two"), config.getList("extra"));
			}
		} finally {
			XmlConfiguration.deleteObserver(observer);
		}
	}

	private static void write(File file, String value, long modified) throws Exception {
		Files.write(file.toPath(), ("<config><extra>" + value + "</extra></config>").getBytes(StandardCharsets.UTF_8));
		file.setLastModified(modified);
	}
}
