/*
 * Sends one GET or POST over a fresh HttpURLConnection per call and appends a 200 response body to
 * the caller's StringBuilder. The four public overloads only fill in missing arguments and all
 * funnel into request, which picks the method by whether sendData is null.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;

/**
 * 基于HttpURLConnection的请求工具类，每次请求新建连接
 */
public class UrlConnectionHelper {

	public static boolean get(String url, int timeout, String encoding, StringBuilder content) throws IOException {
		return get(url, timeout, encoding, null, content);
	}

	public static boolean get(String url, int timeout, String encoding, Map<String, String> headers, StringBuilder content) throws IOException {
		return request(url, null, encoding, timeout, headers, content);
	}

	public static boolean post(String url, String sendData, String encoding, int timeout, StringBuilder content) throws IOException {
		return post(url, sendData, encoding, timeout, null, content);
	}

	public static boolean post(String url, String sendData, String encoding, int timeout, Map<String, String> headers, StringBuilder content) throws IOException {
		return request(url, sendData, encoding, timeout, headers, content);
	}

	/**
	 * sendData为null时发GET请求，否则发POST请求；响应码为200时将响应内容追加到content并返回true
	 */
	private static boolean request(String url, String sendData, String encoding, int timeout, Map<String, String> headers, StringBuilder content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The same timeout, in milliseconds, bounds both connecting and each read; 0 means
			// wait without limit.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (MapUtils.isNotEmpty(headers)) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (sendData != null) {
				conn.setRequestMethod("POST");
				// setDoOutput must come before getOutputStream; the body is encoded with the same
				// charset later used to decode the response.
				conn.setDoOutput(true);
				try (OutputStream os = conn.getOutputStream()) {
					os.write(sendData.getBytes(encoding));
				}
			}
			// getResponseCode completes the exchange; any status other than 200, even another 2xx,
			// yields false and leaves content untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream is = conn.getInputStream()) {
				// Appends rather than replaces, so text already in content stays in front.
				content.append(IOUtils.toString(is, encoding));
			}
			return true;
		} finally {
			// Runs on both return paths and on exceptions, so each call releases its connection.
			conn.disconnect();
		}
	}
}
