/*
 * Gives callers one fixed URL and two timeouts through IHttpClient, passing each request to the
 * static UrlConnectionHelper methods along with the stored URL. GET and POST calls use timeOut.
 * ping uses pingTimeOut and a fixed utf-8 encoding. The class holds no connection object of its
 * own; its three fields are set once in a constructor and only read afterwards.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.IOException;
import java.util.Map;

public class NativeHttpClient implements IHttpClient {
	/**
	 * 超时时间
	 */
	private int timeOut;
	/**
	 * Ping超时时间
	 */
	private int pingTimeOut;
	/**
	 * URL地址
	 */
	private String url;	

	/**
	 * 构造函数
	 * @param url URL地址
	 * @param connectionTimeOut 超时时间
	 * @param pingTimeOut Ping超时时间
	 */
	public NativeHttpClient(String url, int connectionTimeOut, int pingTimeOut){
		this.url = url;
		this.timeOut = connectionTimeOut;
		this.pingTimeOut = pingTimeOut;
	}
	/**
	 * 构造函数 
	 * @param url URL地址
	 * @param connectionTimeOut 超时时间
	 * @param pingTimeOut Ping超时时间
	 * @param pingIntervalTime Ping间隔时间（未使用）
	 */
	public NativeHttpClient(String url, int connectionTimeOut, int pingTimeOut, int pingIntervalTime) {
		this.url = url;
		this.timeOut = connectionTimeOut;
		this.pingTimeOut = pingTimeOut;
	}


	@Override
	public boolean ping() {
		// A ping is reduced to a plain boolean: the helper's result is returned as is, an
		// IOException becomes false, and the body collected in content is discarded.
		boolean ret = false;
		StringBuilder content = new StringBuilder();
		try {
			ret = UrlConnectionHelper.get(this.url, this.pingTimeOut, "utf-8", content);
		} catch (IOException e) {
			ret = false;			
		}
		return ret;
	}

	@Override
	public boolean get(StringBuilder content, String encoding,
			Map<String, String> heads) throws IOException {
		// The helper's argument order here is url, timeout, encoding, heads, then content last,
		// which differs from this method's own order.
		return UrlConnectionHelper.get(this.url, this.timeOut, encoding, heads, content);
	}

	@Override
	public boolean get(StringBuilder content, String encoding)
			throws IOException {
		return UrlConnectionHelper.get(this.url, this.timeOut, encoding, content);
	}

	@Override
	public boolean post(String postStr, StringBuilder content, String encoding,
			Map<String, String> heads) throws IOException {
		// The post helpers take url, body, encoding and then timeout, unlike the get helpers where
		// timeout comes before encoding, so keep that order when editing these calls.
		return UrlConnectionHelper.post(this.url, postStr, encoding, this.timeOut, heads, content);
	}

	@Override
	public boolean post(String postStr, StringBuilder content, String encoding)
			throws IOException {
		return UrlConnectionHelper.post(this.url, postStr, encoding, this.timeOut, content);
	}

	@Override
	public String getUrl() {
		return this.url;
	}
	@Override
	public String toString() {
		return "NativeHttpClient [url=" + this.url + "]";
	}
}
