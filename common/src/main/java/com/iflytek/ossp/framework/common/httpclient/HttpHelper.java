/*
 * Runs blocking GET and POST calls through a client taken from HttpConnectionManager's shared
 * pool, with per-instance connect and socket timeouts of 8000 ms unless a constructor sets them.
 * The get and post overloads that return HttpResponse only build and execute the request, and the
 * caller must close or consume that response to free its pooled connection. The other overloads
 * call those, read the body into a StringBuilder, String or byte array, and close the response in
 * finally. Each failure is written to errorString before the exception is rethrown, so errorString
 * holds the message of the latest failing call on this instance, whichever thread made it.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.annotation.ThreadSafe;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@ThreadSafe
public class HttpHelper extends AbstractHttpHelper {

	/**
	 * Added to errorString only for ClientProtocolException, so protocol failures can be told
	 * apart from plain I/O errors.
	 */
	private static final String HTTP_ERROR = "Http error:";
	private static final String RESPONSE_IS_EMPTY = "Response is empty:";
	
	private int connectTimeout = 8000;
	private int socketTimeout = 8000;

	/**
	 * Starts empty and is only ever overwritten, so a later successful call leaves the previous
	 * error text in place.
	 */
	private String errorString = "";
	private CloseableHttpClient client = null;

	/**
	 * Takes the pool as it is now; an HttpConnectionManager.init that runs after this does not
	 * change the client held here.
	 */
	public HttpHelper() {
		client = HttpConnectionManager.getHttpClient();
	}

	public HttpHelper(int timeout) {
		connectTimeout = timeout;
		socketTimeout = timeout;
		client = HttpConnectionManager.getHttpClient();
	}

	public HttpHelper(int connectTimeout, int socketTimeout) {
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		client = HttpConnectionManager.getHttpClient();
	}

	public HttpClient getHttpClient() {
		return client;
	}

	/**
	 * Returns only the connect timeout; HttpHelper(3000, 9000) gives 3000 here, although reads may
	 * wait up to 9000 ms.
	 */
	public int getTimeout() {
		return connectTimeout;
	}

	public String getErrorString() {
		return errorString;
	}

	/**
	 * Returns true whenever the response has an entity, whatever the status code, so an error page
	 * body is appended just like a success. It returns false only for a response with no entity.
	 */
	public boolean get(String url, StringBuilder result, String encoding, Map<String, String> headers) throws IOException {
		HttpEntity entity = null;
		HttpResponse response = null;
		try {
			response = get(url, encoding, headers);
			entity = response.getEntity();
			if (entity != null) {
				result.append(EntityUtils.toString(entity, encoding));
				return true;
			} else {
				errorString = RESPONSE_IS_EMPTY + url;
				return false;
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so this catch must come before
			// the general one for the prefix to be applied.
			errorString = HTTP_ERROR + e.toString();
			throw e;
		} catch (IOException e) {
			errorString = e.toString();
			throw e;
		} finally {
			// Consuming first drains any unread body, and close then releases the pooled
			// connection; both run whether reading succeeded or threw.
			EntityUtils.consumeQuietly(entity);
			if (response != null && response instanceof CloseableHttpResponse)
				((CloseableHttpResponse) response).close();
		}
	}
	
	public HttpResponse get(String url, String encoding, Map<String, String> headers)
			throws ClientProtocolException, IOException {
		// A fresh context for each call means no cookies or auth state carry over between requests
		// on the same helper.
		HttpContext context = HttpClientContext.create();

 		HttpRequestBase httpGet = createHttpGet(url, encoding, headers, connectTimeout, socketTimeout);

		HttpResponse response = client.execute(httpGet, context);
		return response;
	}

	public boolean get(String url, StringBuilder result, String encoding) throws IOException {
		return get(url, result, encoding, null);
	}
	
	public boolean post(String url, String sendData, StringBuilder result, String encoding, Map<String, String> headers) throws IOException {
		// StringEntity encodes sendData with the given charset name, so an unsupported name fails
		// here, before any request is sent.
		HttpEntity postEntity = new StringEntity(sendData, encoding);
		return post(url, postEntity, result, encoding, headers);
	}
	
	/**
	 * Returns the raw response bytes without decoding; ByteArrayEntity sends sendData unchanged
	 * and sets no content type.
	 */
	public byte[] post(String url, byte[] sendData, String encoding, Map<String, String> headers) throws IOException {
		HttpResponse response = null;
		try {
			//将发送数据封装为请求实体
			HttpEntity postEntity = new ByteArrayEntity(sendData);
			
			//完成POST请求
			response = post(url, postEntity, encoding, headers);
			
			//获取返回的数据
			HttpEntity respEntity = response.getEntity();
			// A response with no entity gives null.
			return respEntity == null ? null : EntityUtils.toByteArray(respEntity);
		} catch (IOException e) {
			errorString = e.toString();
			throw e;
		} finally {
			if(response != null && response instanceof CloseableHttpResponse)
				((CloseableHttpResponse) response).close();
		}
	}

	/**
	 * The caller's entity is sent as it is, and the body is decoded with encoding and appended to
	 * result; the String overloads that take a StringBuilder end up here.
	 */
	public boolean post(String url, HttpEntity postEntity, StringBuilder result, String encoding, Map<String, String> headers) throws IOException {		
		HttpEntity entity = null;
		HttpResponse response = null;
		try {
			//完成POST请求
			response = post(url, postEntity, encoding, headers);
			
			//获取返回的数据，并写入result中
			entity = response.getEntity();
			if (entity != null) {
				result.append(EntityUtils.toString(entity, encoding));
				return true;
			} else {
				errorString = RESPONSE_IS_EMPTY + url;
				return false;
			}
		} catch (ClientProtocolException e) {
			errorString = HTTP_ERROR + e.toString();
			throw e;
		} catch (IOException e) {
			errorString = e.toString();
			throw e;
		} finally {
			// Closing the response is what returns its connection to the shared pool, even when
			// reading the body threw.
			if(response != null && response instanceof CloseableHttpResponse)
				((CloseableHttpResponse) response).close();
		}
	}
	
	/**
	 * The caller must close or consume the returned response, otherwise its connection stays
	 * leased from the pool.
	 */
	public HttpResponse post(String url, HttpEntity postEntity, String encoding, Map<String, String> headers)
			throws ClientProtocolException, IOException {		
		HttpContext context = HttpClientContext.create();
		HttpPost httpPost = createHttpPost(url, postEntity, encoding, headers, connectTimeout, socketTimeout);
		return client.execute(httpPost, context);
	}

	public boolean post(String url, String sendData, StringBuilder result, String encoding) throws IOException {
		return post(url, sendData, result, encoding, null);
	}
	
	public String post(String url, String sendData, String encoding) throws IOException {
		return post(url, sendData, encoding, null);
	}
	
	/**
	 * Returns the decoded body, or records errorString and rethrows; unlike the StringBuilder
	 * overloads, it reports a response with no entity as null instead of false.
	 */
	public String post(String url, String sendData, String encoding, Map<String, String> headers) throws IOException {
		HttpResponse response = null;
		try {
			//按指定编码封装发送数据
			HttpEntity postEntity = new StringEntity(sendData, encoding);
			
			//完成POST请求
			response = post(url, postEntity, encoding, headers);
			
			//获取返回的数据
			HttpEntity entity = response.getEntity();
			// Response is decoded with the request encoding, whatever charset the server declares; a
			// response with no entity gives null.
			return entity == null ? null : EntityUtils.toString(entity, encoding);
		} catch (IOException e) {
			errorString = e.toString();
			throw e;
		} finally {
			if(response != null && response instanceof CloseableHttpResponse)
				((CloseableHttpResponse) response).close();
		}
	}
	
	/**
	 * getHttpClient does not mark the pool as shared, so HttpClient shuts the pool down when this
	 * client closes. That ends the connections of every other helper built on the same pool.
	 */
	public void shutdown() {
		if(client == null) {
			return;
		}
		
		// close declares IOException, which is wrapped in RuntimeException so that callers of
		// shutdown see an unchecked failure.
		try {
			client.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭与池中的指定超时段的空闲链接
	 *
	 * @param idleTimeout
	 * @param tunit
	 */
	public static void closeIdleConnections(long idleTimeout, TimeUnit tunit) {
		// Acts on the shared pool, so it closes idle connections for every helper, not just this
		// one.
		HttpConnectionManager.closeIdleConnections(idleTimeout, tunit);
	}
}
