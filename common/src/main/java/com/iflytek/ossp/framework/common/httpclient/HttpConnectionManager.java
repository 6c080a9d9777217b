/*
 * Keeps one process-wide pooled connection manager in static state and hands out HTTP clients
 * built on it. An init overload should run first: it builds the pool with total and per-route
 * limits, leaves TCP_NODELAY off, and can start a daemon thread that prunes expired and idle
 * connections. getHttpClient then wraps whatever pool is current in a new client, so every
 * HttpHelper created afterwards shares the same connections. The setters act on that same pool;
 * calling one before init dereferences a null manager and throws NullPointerException.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpConnectionManager {

	/**
	 * Null until the first init and replaced by each later init, so it refers to the most recent
	 * pool.
	 */
	private static PoolingHttpClientConnectionManager connectionManager;

	//这两个参数分别表示经过连接后默认可容纳的请求数量，每个路由的默认连接请求数
	private static final int DEFAULT_MAX_CONNECTIONS = 100;
	private static final int DEFAULT_CONN_PER_ROUTE_COUNT = 100;

	private static boolean isInited = false;//标识是否初始化过了httpConnectionManager

	/**
	 * Null unless the last init asked for eviction; init stops any previous thread before it
	 * creates a replacement.
	 */
	private static IdleConnectionEvictThread evictThread;
	
	/**
	 * Daemon loop that, about every five seconds, asks the pool to drop expired connections and
	 * those idle for more than 30 seconds; as a daemon it does not keep the JVM alive.
	 */
	static class IdleConnectionEvictThread extends Thread {

		private final PoolingHttpClientConnectionManager connMgr;

		/**
		 * Volatile so a shutdown call from another thread is seen by the loop condition without
		 * locking.
		 */
		private volatile boolean shutdown;

		public IdleConnectionEvictThread(PoolingHttpClientConnectionManager connMgr) {
			super();
			setName("HttpClient-IdleConnectionEvictThread");
			setDaemon(true);
			this.connMgr = connMgr;
		}

		@Override
		public void run() {
			try {
				while (!shutdown) {
					synchronized (this) {
						// The timed wait holds this object's monitor so that shutdown's notifyAll
						// can end it early instead of waiting out the full 5000 ms.
						wait(5000);
						// Close expired connections
						connMgr.closeExpiredConnections();
						// Close connections
						// that have been idle longer than 30 sec
						connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
					}
				}
			} catch (InterruptedException ex) {
				// terminate
			}
		}

		/**
		 * Sets the flag before notifying, so the woken loop runs at most one more eviction pass
		 * and then sees shutdown true and exits.
		 */
		public void shutdown() {
			shutdown = true;
			synchronized (this) {
				notifyAll();
			}
		}

	}

	/**
	 * Uses 100 connections in total and 100 per route, with no eviction thread.
	 */
	public static void init() {
		init(DEFAULT_MAX_CONNECTIONS, DEFAULT_CONN_PER_ROUTE_COUNT,
				false);
	}

	/**
	 * 
	 * 初始化httpclient工厂
	 * 
	 * @param maxConnectionCount
	 *            总的请求数量
	 */
	public static void init(int maxConnectionCount) {
		// The same number caps both the whole pool and each route, so init(50) lets all 50
		// connections go to a single host.
		init(maxConnectionCount, maxConnectionCount, false);
	}

	/**
	 * 
	 * 初始化httpclient工厂
	 * 
	 * @param maxConnectionCount
	 *            总的请求数量
	 * @param connPerRouteCount
	 *            针对每个路由，其最大的并发请求数量
	 */
	public static void init(int maxConnectionCount, int connPerRouteCount) {
		init(maxConnectionCount, connPerRouteCount, false);
	}

	/**
	 * Each call replaces the manager without shutting down the previous one, and stops its evict
	 * thread; clients made earlier keep the old pool.
	 */
	public static synchronized void init(int maxConnectionCount,
			int connPerRouteCount, boolean isEvictIdleConn, Registry<ConnectionSocketFactory> socketFactoryRegistry) {
		// A null registry gives the manager its default socket factories for http and https; a
		// supplied one lets callers plug in their own, such as custom SSL handling.
		if (socketFactoryRegistry == null) {
			connectionManager = new PoolingHttpClientConnectionManager();
		} else {
			connectionManager = new PoolingHttpClientConnectionManager(
					socketFactoryRegistry);
		}
		connectionManager.setMaxTotal(maxConnectionCount);
		connectionManager.setDefaultMaxPerRoute(connPerRouteCount);

		// Nagle's algorithm stays on for all routes unless setDefaultSocketConfig or
		// setRouteSocketConfig overrides it later.
		SocketConfig socketConfig = SocketConfig.custom()
				.setTcpNoDelay(false).build();
		connectionManager.setDefaultSocketConfig(socketConfig);

		// Stopping the old thread first keeps at most one evictor running and stops it from
		// working on a manager that has been replaced.
		if (evictThread != null) {
			evictThread.shutdown();
			evictThread = null;
		}
		if (isEvictIdleConn) {
			evictThread = new IdleConnectionEvictThread(
					connectionManager);
			evictThread.start();
		}
		isInited = true;
	}

	/**
	 * 
	 * 初始化httpclient工厂
	 * 
	 * @param maxConnectionCount
	 *            总的请求数量
	 * @param connPerRouteCount
	 *            针对每个路由，其最大的并发请求数量
	 * @param isEvictIdleConn
	 *            是否开启定期清除过期和关闭空闲的连接的功能
	 */
	public static synchronized void init(int maxConnectionCount,
			int connPerRouteCount, boolean isEvictIdleConn) {
		init(maxConnectionCount, connPerRouteCount, isEvictIdleConn, null);
	}

	/**
	 * 
	 * TCP连接设置
	 * 
	 * @param socketConfig
	 *            socket 选项
	 */
	public static void setDefaultSocketConfig(SocketConfig socketConfig) {
		// Takes effect for connections opened after the call and requires a prior init.
		connectionManager.setDefaultSocketConfig(socketConfig);
	}

	/**
	 * 
	 * 设置到某个路由的TCP连接设置
	 * 
	 * @param httpHost
	 *            路由以http为前缀
	 * @param socketConfig
	 *            socket 选项
	 */
	public static void setRouteSocketConfig(HttpHost httpHost,
			SocketConfig socketConfig) {
		connectionManager.setSocketConfig(httpHost, socketConfig);
	}

	/**
	 * 
	 * 设置指定路由的连接数量
	 * 
	 * @param route
	 *            路由以http为前缀
	 * @param count
	 *            运行的连接数
	 */
	public static void setRouteMaxConnCount(HttpRoute route, int count) {
		// Overrides the default per-route cap for one route only; that route is still bounded by
		// the pool total set in init.
		connectionManager.setMaxPerRoute(route, count);
	}
	
	/**
	 * Shuts the pool and its evict thread down but leaves isInited true and the reference set.
	 */
	public static synchronized void destroy() {
		if(evictThread != null)
			evictThread.shutdown();
		if(connectionManager != null)
			connectionManager.shutdown();
	}

	/**
	 * Builds a new client on every call, and all of them share the current pool. Before any init
	 * the manager is null, so the builder creates a separate pool for that client. The UTF-8
	 * charset governs how message heads are encoded and decoded on these connections.
	 */
	public static synchronized CloseableHttpClient getHttpClient() {
		
		
		ConnectionConfig connectionConfig = ConnectionConfig.custom()
				.setCharset(Charset.forName("UTF-8")).build();
		
		CloseableHttpClient httpclient = HttpClients.custom()
				.setDefaultConnectionConfig(connectionConfig)
				.setConnectionManager(connectionManager).build();
		return httpclient;
	}

	private HttpConnectionManager() {

	}
	
	/**
	 * True once any init has completed; nothing in this class resets it.
	 */
	public static boolean isInited() {
		return isInited;
	}

	/**
	 * 关闭与池中的指定超时段的空闲链接
	 *
	 * @param idleTimeout
	 * @param tunit
	 */
	public static void closeIdleConnections(long idleTimeout, TimeUnit tunit) {
		// Before init there is no pool, so this does nothing rather than throwing;
		// closeExpiredConnections below follows the same rule.
		if(connectionManager == null) {
			return;
		}

		connectionManager.closeIdleConnections(idleTimeout, tunit);
	}

	/**
	 * 关闭池中过期的连接
	 */
	public static void closeExpiredConnections() {
		if(connectionManager == null) {
			return;
		}

		connectionManager.closeExpiredConnections();
	}
}
