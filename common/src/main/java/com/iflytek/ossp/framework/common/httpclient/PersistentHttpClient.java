/*
 * Serves one fixed URL through IHttpClient by passing every call to HttpHelper objects that each
 * constructor builds once and keeps for the client's life. get and post share helper, which is
 * built with timeOut. ping uses pingHelper, which is built with pingTimeOut, so the two timeouts
 * stay independent. The two-argument constructor sets the ping timeout to 2000. IOExceptions from
 * get and post reach the caller, while ping reports any IOException as false.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.io.IOException;
import java.util.Map;

public class PersistentHttpClient implements IHttpClient {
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
	 * Built with timeOut, and reused by both get overloads and both post overloads.
	 */
	private HttpHelper helper;
	/**
	 * A separate instance so that ping can use its own timeout without changing the one used for
	 * normal requests.
	 */
	private HttpHelper pingHelper;
	/**
	 * 构造函数，Ping超时时间默认为2000
	 * @param url URL地址
	 * @param timeOut 超时时间
	 */
	public PersistentHttpClient(String url, int timeOut){
		this.url = url;
		this.timeOut = timeOut;
		this.pingTimeOut = 2000;
		helper = new HttpHelper(this.timeOut);
		pingHelper = new HttpHelper(this.pingTimeOut);
	}
	/**
	 * 构造函数
	 * @param url URL地址
	 * @param timeOut 超时时间
	 * @param pingTimeOut Ping超时时间
	 */
	public PersistentHttpClient(String url, int timeOut, int pingTimeOut){
		this.url = url;
		this.timeOut = timeOut;
		this.pingTimeOut = pingTimeOut;
		helper = new HttpHelper(this.timeOut);
		pingHelper = new HttpHelper(this.pingTimeOut);
	}
	/**
	 * 构造函数
	 * @param url URL地址
	 * @param timeOut 超时时间
	 * @param pingTimeOut Ping超时时间
	 * @param pingIntervalTime Ping间隔时间（未使用）
	 */
	public PersistentHttpClient(String url, int timeOut, int pingTimeOut, int pingIntervalTime) {
		this.url = url;
		this.timeOut = timeOut;
		this.pingTimeOut = pingTimeOut;
		helper = new HttpHelper(this.timeOut);
		pingHelper = new HttpHelper(this.pingTimeOut);
	}


	@Override
	public boolean ping() {
		boolean ret = false;
		StringBuilder retStringBuilder = new StringBuilder();
		try {
			// If an IOException is thrown, ret keeps its initial false, so an unreachable URL
			// reads as a failed ping.
			ret = pingHelper.get(this.url, retStringBuilder, "utf-8");
		} catch (IOException e) {
		}
		return ret;
	}

	@Override
	public boolean get(StringBuilder content, String encoding,
			Map<String, String> heads) throws IOException {
		return helper.get(this.url, content, encoding, heads);
	}

	@Override
	public boolean get(StringBuilder content, String encoding)
			throws IOException {
		return helper.get(this.url, content, encoding);
	}

	@Override
	public boolean post(String postStr, StringBuilder content, String encoding,
			Map<String, String> heads) throws IOException {
		return helper.post(url, postStr, content, encoding, heads);
	}

	@Override
	public boolean post(String postStr, StringBuilder content, String encoding)
			throws IOException {
		return helper.post(url, postStr, content, encoding);
	}

	@Override
	public String getUrl() {
		return this.url;
	}
	@Override
	public String toString() {
		return "PersistentHttpClient [url=" + this.url + "]";
	}
}
