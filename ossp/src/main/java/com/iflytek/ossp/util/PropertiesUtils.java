/*
 * Process-wide key/value store for settings. It is filled once from /ossp.properties when the
 * class loads, and later overwritten or trimmed through setProperties and removeProperty. All
 * callers share one synchronized map, so a value set anywhere, including by tests, is seen
 * everywhere in the same class loader.
 */
package com.iflytek.ossp.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统参数：先读取类路径下的ossp.properties，再由ParamService覆盖上数据库中保存的参数
 */
public class PropertiesUtils {

	private static final Map<String, String> PROPERTIES = Collections.synchronizedMap(new HashMap<String, String>());

	static {
		Properties properties = new Properties();
		try (InputStream in = PropertiesUtils.class.getResourceAsStream("/ossp.properties")) {
			// A missing file leaves the map empty instead of failing; a file that cannot be read
			// fails class initialization.
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("ossp.properties could not be read", e);
		}
		for (String key : properties.stringPropertyNames()) {
			PROPERTIES.put(key, properties.getProperty(key));
		}
	}

	public static String getProperty(String key) {
		return PROPERTIES.get(key);
	}

	public static String getProperty(String key, String defaultValue) {
		String value = PROPERTIES.get(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Merges into the map: keys in the argument replace existing ones, and all other keys stay.
	 */
	public static void setProperties(Map<String, String> properties) {
		PROPERTIES.putAll(properties);
	}

	public static void removeProperty(String key) {
		PROPERTIES.remove(key);
	}
}
