/*
 * Builds GET and POST requests for the helpers that extend it. Each request gets its own
 * RequestConfig with the given connect and socket timeouts in milliseconds and Expect:
 * 100-continue turned off, and then receives the caller's headers. Executing the request is left
 * to the subclass.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractHttpHelper {

	//http header中的填充
	protected void fillHeaders(HttpRequestBase http, Map<String, String> headers) {
		//将header中的参数带入请求中
		if(MapUtils.isEmpty(headers)) {
			// A null or empty map returns here, so callers may pass null for headers.
			return;
		}

		Set<String> keys = headers.keySet();
		for(String key : keys) {
			http.addHeader(key, headers.get(key));
		}
	}

	protected HttpGet createHttpGet(String url, String encoding, Map<String, String> headers, int connectTimeout, int socketTimeout) {
		HttpGet httpGet = new HttpGet(url);

		// A timeout of 0 means wait without limit in HttpClient, and this per-request config takes
		// precedence over any client default.
		RequestConfig requestConfig = RequestConfig.custom()
			.setSocketTimeout(socketTimeout)
			.setConnectTimeout(connectTimeout)
			.setExpectContinueEnabled(false).build();
		httpGet.setConfig(requestConfig);

		//将header中的参数带入请求中
		fillHeaders(httpGet, headers);

		return httpGet;
	}

	protected HttpPost createHttpPost(String url, HttpEntity postEntity, String encoding, Map<String, String> headers, int connectTimeout, int socketTimeout) {
		HttpPost httpPost = new HttpPost(url);

		RequestConfig requestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout)
				.setConnectTimeout(connectTimeout)
				.setExpectContinueEnabled(false).build();
		httpPost.setConfig(requestConfig);

		//如果有headers，将header中的参数带入请求中
		fillHeaders(httpPost, headers);
		httpPost.setEntity(postEntity);

		return httpPost;
	}

}
