/*
 * Client bound to one URL. HttpLoadBalanceHelper calls ping to set a server's availability, keys
 * its pools by getUrl, and hands out instances for GET and POST.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.IOException;
import java.util.Map;

public interface IHttpClient
{
	boolean ping();

	boolean get(StringBuilder resultBuffer, String charset, Map<String, String> headers) throws IOException;

	boolean get(StringBuilder resultBuffer, String charset) throws IOException;

	boolean post(String sendData, StringBuilder resultBuffer, String charset, Map<String, String> headers) throws IOException;

	boolean post(String sendData, StringBuilder resultBuffer, String charset) throws IOException;

	String getUrl();
}
