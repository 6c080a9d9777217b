/*
 * Pool of TCPClient connections; the server and port constructors build a TCPConnectionFactory and
 * use default pool settings unless a config is given.
 */
package com.iflytek.ossp.framework.common.tcp;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * TCP连接池类
 */
public class TCPConnectionPool extends Pool<TCPClient> {

	public TCPConnectionPool(final String server, final int port) {
		this(new GenericObjectPoolConfig(), new TCPConnectionFactory(
				server, port));
	}

	public TCPConnectionPool(final String server, final int port, final GenericObjectPoolConfig poolConfig) {
		this(poolConfig, new TCPConnectionFactory(
				server, port));
	}

	public TCPConnectionPool(final GenericObjectPoolConfig poolConfig,
							 final PooledObjectFactory<TCPClient> factory) {
		super(poolConfig, factory);
	}

	@Override
	public TCPClient getResource() {
		// Linking the client to this pool makes its close return it here instead of closing the
		// connection.
		TCPClient client = super.getResource();
		client.setDataSource(this);

		return client;
	}

}
