/*
 * Resolves a location string to URLs: the classpath-all prefix returns every match from the class
 * loader, the classpath prefix the first match, and anything else is read as a file path with an
 * optional file prefix. loadResource takes the first URL and turns an empty result into
 * FileNotFoundException.
 */
package com.iflytek.ossp.framework.common.resource;

import com.iflytek.ossp.framework.common.constants.ResourceConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 资源定位工具类，支持classpath*:、classpath:、file:前缀及普通文件路径
 */
public class ResourceUtils {

	/**
	 * 取得第一个匹配的资源，找不到时抛出FileNotFoundException
	 */
	public static URL loadResource(String location) throws IOException {
		URL[] urls = loadResources(location);
		if (urls.length == 0) {
			throw new FileNotFoundException(location);
		}
		return urls[0];
	}

	/**
	 * 取得所有匹配的资源，找不到时返回空数组
	 */
	public static URL[] loadResources(String location) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			// Falls back to this class's loader on threads that have no context loader.
			loader = ResourceUtils.class.getClassLoader();
		}
		String allPrefix = ResourceConstants.CLASSPATH_ALL_URL_PREFIX.getValue();
		String prefix = ResourceConstants.CLASSPATH_URL_PREFIX.getValue();
		if (location.startsWith(allPrefix)) {
			List<URL> urls = Collections.list(loader.getResources(classpathName(location, allPrefix)));
			return urls.toArray(new URL[urls.size()]);
		}
		URL url;
		if (location.startsWith(prefix)) {
			url = loader.getResource(classpathName(location, prefix));
		} else {
			File file = new File(StringUtils.removeStart(location, ResourceConstants.FILE_URL_PREFIX.getValue()));
			// A missing file yields null here and so an empty array rather than an exception.
			url = file.exists() ? file.toURI().toURL() : null;
		}
		return url == null ? new URL[0] : new URL[] { url };
	}

	private static String classpathName(String location, String prefix) {
		// Strips the prefix and then one leading folder separator, since ClassLoader resource
		// names must not start with one.
		return StringUtils.removeStart(location.substring(prefix.length()), ResourceConstants.FOLDER_SEPARATOR.getValue());
	}
}
