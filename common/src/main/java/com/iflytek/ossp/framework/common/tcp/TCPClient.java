/*
 * A TCP connection that sends one request and reads one reply per call through a pluggable
 * Protocol. When it is taken from a TCPConnectionPool, close hands it back to that pool instead of
 * closing it.
 */
package com.iflytek.ossp.framework.common.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * TCP客户端
 */
public class TCPClient extends TCPConnection {
	public final static int DEFAULT_TIMEOUT = 30000;

	private TCPConnectionPool dataSource;
	private Protocol protocol;

	public TCPClient(String host, int port, Protocol protocol) {
		super(host, port);
		setTimeout(DEFAULT_TIMEOUT);
		this.protocol = protocol;
	}

	public TCPClient(String host, int port, int timeout, Protocol protocol) {
		super(host, port);
		setTimeout(timeout);
		this.protocol = protocol;
	}

	public TCPResponse sendCommand(TCPRequest request) {
		try {
			connect();
			DataOutputStream os = getOutputStream();
			protocol.writeData(request, os);
			os.flush();
			DataInputStream is = getInputStream();
			return protocol.readData(is);
		} catch (Exception e) {
			// Any failure, checked or not, marks the connection broken so that close passes it to
			// returnBrokenResource; the failure is then rethrown unchecked as TCPException.
			setBroken();
			throw new TCPException(e);
		}
	}

	public void setDataSource(TCPConnectionPool dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void close() {
		if (null != dataSource) {
			if (isBroken()) {
				this.dataSource.returnBrokenResource(this);
			} else {
				this.dataSource.returnResource(this);
			}
		} else {
			super.close();
		}
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}


}
