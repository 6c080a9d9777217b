/*
 * Converts a URL to an absolute path through its URI; File(URI) accepts only file URLs.
 */
package com.iflytek.ossp.framework.common.resource;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 路径工具类
 */
public class PathUtils {

	/**
	 * 取得资源在磁盘上的实际路径
	 */
	public static String getRealPath(URL url) throws URISyntaxException {
		return new File(url.toURI()).getAbsolutePath();
	}
}
