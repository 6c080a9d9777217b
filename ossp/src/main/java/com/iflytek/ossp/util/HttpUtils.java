/*
 * Reads a URL's whole body through URL.openStream, returns its checksum from FileChecksum.md5, and
 * closes the stream in every case.
 */
package com.iflytek.ossp.util;

import com.iflytek.ossp.framework.common.security.FileChecksum;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * HTTP工具类
 */
public class HttpUtils {

	/**
	 * 下载文件并计算其MD5（十六进制）
	 */
	public static String getFileMD5(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return FileChecksum.md5(in);
		} catch (IOException e) {
			// I/O failures, such as a refused connection, become an unchecked
			// IllegalStateException that names the URL.
			throw new IllegalStateException("could not download " + url, e);
		}
	}
}
