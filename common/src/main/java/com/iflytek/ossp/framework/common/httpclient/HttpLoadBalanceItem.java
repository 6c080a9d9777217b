/*
 * Pairs one IHttpClient with its integer weight and a flag saying whether it may be picked now.
 */
package com.iflytek.ossp.framework.common.httpclient;

/**
 * 负载均衡中的一个服务客户端及其权重，available由ping线程维护
 */
public class HttpLoadBalanceItem {
	private IHttpClient client;
	private int weight;
	/**
	 * volatile so a write from another thread is seen at once; it starts true, so a new item
	 * counts as usable.
	 */
	private volatile boolean available = true;

	public HttpLoadBalanceItem(IHttpClient client, int weight) {
		this.client = client;
		this.weight = weight;
	}

	public IHttpClient getClient() {
		return client;
	}

	public int getWeight() {
		return weight;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
