/*
 * Holds one socket to a fixed host and port, opened lazily by connect and wrapped in buffered data
 * streams that callers read and write directly. The timeout must be set before connect, and the
 * broken flag is only a marker kept for whoever uses the connection.
 */
package com.iflytek.ossp.framework.common.tcp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP连接，connect时才建立socket
 */
public class TCPConnection {
	private String host;
	private int port;
	/**
	 * Milliseconds; left at 0 it means no limit for both connecting and reading.
	 */
	private int timeout;
	private Socket socket;
	private DataOutputStream outputStream;
	private DataInputStream inputStream;
	private boolean broken;

	public TCPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 未连接时建立连接，连接失败抛出TCPException
	 */
	public void connect() {
		// Repeat calls on a live socket do nothing, so the existing streams stay valid.
		if (isConnected()) {
			return;
		}
		try {
			socket = new Socket();
			socket.setSoTimeout(timeout);
			socket.connect(new InetSocketAddress(host, port), timeout);
			// Output is buffered, so written data only reaches the socket once the caller flushes.
			outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		} catch (IOException e) {
			throw new TCPException(e);
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				throw new TCPException(e);
			} finally {
				// Cleared even when close throws, so a later connect builds a new socket.
				socket = null;
			}
		}
	}

	public void close() {
		disconnect();
	}

	public DataOutputStream getOutputStream() {
		return outputStream;
	}

	public DataInputStream getInputStream() {
		return inputStream;
	}

	public void setBroken() {
		broken = true;
	}

	public boolean isBroken() {
		return broken;
	}
}
