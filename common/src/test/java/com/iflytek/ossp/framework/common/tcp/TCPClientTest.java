/*
 * Drives a pooled TCP client against a local echo server. A small protocol writes and reads one
 * UTF string per message. The server thread answers each string with "echo:" in front. The test
 * checks that a closed client goes back to the pool and is handed out again, and that a client
 * whose read failed is not handed out again.
 */
package com.iflytek.ossp.framework.common.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.junit.Test;

public class TCPClientTest {

	/**
	 * One type serves as both request and response, so the echoed reply can be cast back to Text.
	 */
	static class Text implements TCPRequest, TCPResponse {
		final String value;

		Text(String value) {
			this.value = value;
		}
	}

	/** 以UTF字符串收发；请求"bad"时读取失败 */
	static class TextProtocol implements Protocol {
		public void writeData(TCPRequest request, DataOutputStream outputStream) throws IOException {
			outputStream.writeUTF(((Text) request).value);
		}

		public TCPResponse readData(DataInputStream inputStream) throws IOException {
			String value = inputStream.readUTF();
			// The server prefixes "echo:", so sending "bad" comes back as "echo:bad". That reply
			// makes the read fail, which simulates a broken connection.
			if (value.startsWith("echo:bad")) {
				throw new IOException(value);
			}
			return new Text(value);
		}
	}

	@Test
	public void pooledClientSendsCommandsAndBrokenOnesAreDropped() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		// The accept loop ends only when accept throws, which happens once the server socket is
		// closed in finally. Each connection gets its own thread that echoes until its stream
		// fails.
		Thread echo = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					new Thread(() -> {
						try {
							DataInputStream in = new DataInputStream(socket.getInputStream());
							DataOutputStream out = new DataOutputStream(socket.getOutputStream());
							while (true) {
								out.writeUTF("echo:" + in.readUTF());
							}
						} catch (IOException e) {
							// 连接关闭
						}
					}).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		// Marked daemon so that a thread left blocked does not keep the JVM alive after the test.
		echo.setDaemon(true);
		echo.start();
		try {
			TCPConnectionFactory factory = new TCPConnectionFactory("127.0.0.1", server.getLocalPort());
			factory.setProtocol(new TextProtocol());
			TCPConnectionPool pool = new TCPConnectionPool(new GenericObjectPoolConfig(), factory);

			TCPClient client = pool.getResource();
			assertEquals("echo:你好", ((Text) client.sendCommand(new Text("你好"))).value);
			client.close();
			TCPClient again = pool.getResource();
			// After close, the next getResource must return the same instance, so close returns
			// the client to the pool.
			assertSame(client, again);
			assertEquals("echo:2", ((Text) again.sendCommand(new Text("2"))).value);
			try {
				again.sendCommand(new Text("bad"));
				fail();
			} catch (TCPException e) {
				// Closing a client after a TCPException must drop it from the pool. The next
				// getResource must therefore return a different instance.
				again.close();
			}
			assertNotSame(again, pool.getResource());
		} finally {
			server.close();
		}
	}
}
