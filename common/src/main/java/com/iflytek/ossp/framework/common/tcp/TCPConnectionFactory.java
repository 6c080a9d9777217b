/*
 * Makes, checks and destroys TCPClient objects for a commons-pool2 pool, all aimed at one server
 * and port with a shared timeout and Protocol. The setters affect only clients made after the
 * call.
 */
package com.iflytek.ossp.framework.common.tcp;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * TCP连接工厂类
 */
public class TCPConnectionFactory implements PooledObjectFactory<TCPClient> {
	private String server;
	private int port;
	private int timeout = TCPClient.DEFAULT_TIMEOUT;
	private Protocol protocol;

	public TCPConnectionFactory() {

	}

	public TCPConnectionFactory(String server, int port) {
		this.server = server;
		this.port = port;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Connects eagerly, so making a client fails if the server can't be reached; protocol is null
	 * here unless setProtocol was called first.
	 */
	public PooledObject<TCPClient> makeObject() throws Exception {
		TCPClient client = new TCPClient(server, port, timeout, protocol);
		client.connect();
		return new DefaultPooledObject<TCPClient>(client);
	}

	public void destroyObject(PooledObject<TCPClient> p) throws Exception {
		TCPClient client = p.getObject();
		if (client.isConnected()) {
			client.disconnect();
		}
	}

	/**
	 * A client counts as valid while it reports being connected; the pool configuration decides
	 * when validation runs.
	 */
	public boolean validateObject(PooledObject<TCPClient> p) {
		TCPClient client = p.getObject();

		return client.isConnected();
	}

	/**
	 * Borrowing and returning leave the client untouched.
	 */
	public void activateObject(PooledObject<TCPClient> p) throws Exception {

	}

	public void passivateObject(PooledObject<TCPClient> p) throws Exception {

	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

}
