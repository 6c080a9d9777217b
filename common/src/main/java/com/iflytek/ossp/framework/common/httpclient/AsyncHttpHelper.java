/*
 * Sends GET and POST requests without blocking. It uses its own default async client rather than
 * the shared pool, and reports each result through the returned Future and the callback. start
 * must be called before any request is submitted, and close stops the client and its I/O threads.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;

@Deprecated
public class AsyncHttpHelper extends AbstractHttpHelper implements Closeable {
	/**
	 * Created in the constructor but idle until start runs; close ends it for good.
	 */
	private CloseableHttpAsyncClient asyncClient = null;
	
	public AsyncHttpHelper() {
		asyncClient = HttpAsyncClients.createDefault();
	}
	
	public Future<HttpResponse> asyncGet(String url, String encoding, FutureCallback<HttpResponse> callback) {
		return asyncGet(url, encoding, null, callback);
	}
	
	public Future<HttpResponse> asyncGet(String url, String encoding, Map<String, String> headers, FutureCallback<HttpResponse> callback) {
		// Connect and socket timeouts are fixed at 10000 ms for every async request, GET or POST.
		HttpRequestBase request = createHttpGet(url, encoding, headers, 10000, 10000);
		return asyncClient.execute(request, callback);
	}
	
	public Future<HttpResponse> asyncPost(String url, HttpEntity postEntity, String encoding, FutureCallback<HttpResponse> callback) {
		return asyncPost(url, postEntity, encoding, null, callback);
	}
	
	public Future<HttpResponse> asyncPost(String url, HttpEntity postEntity, String encoding, Map<String, String> headers, FutureCallback<HttpResponse> callback) {
		HttpRequestBase request = createHttpPost(url, postEntity, encoding, headers, 10000, 10000);
		return asyncClient.execute(request, callback);
	}

	public void start() {
		asyncClient.start();
	}

	@Override
	public void close() throws IOException {
		asyncClient.close();
	}
}
