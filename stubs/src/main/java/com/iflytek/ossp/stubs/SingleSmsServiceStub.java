/*
 * Stand-in for the UPSMS short message web service (SingleSmsService, namespace http://tempuri.org/),
 * an outside server that can't be had here. It is not the real gateway: it answers only the single
 * send (SendOneSms) over SOAP 1.1 and 1.2 on loopback, sends nothing on, refuses a destination that
 * is not a mobile number or an empty text with its own codes, gives each accepted message the next
 * sequence id and keeps it for a test to read. Start it alone with: java -cp stubs/target/classes
 * com.iflytek.ossp.stubs.SingleSmsServiceStub [port]
 */
package com.iflytek.ossp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UPSMS短讯Web服务的本地替身
 */
public class SingleSmsServiceStub {
	public static final String ACCEPTED = "000000";
	public static final String BAD_DESTINATION = "100001";
	public static final String EMPTY_CONTENT = "100002";

	/** 已接受的短信 */
	public static class Message {
		public final long sequenceId;
		public final String destAddr;
		public final String content;

		Message(long sequenceId, String destAddr, String content) {
			this.sequenceId = sequenceId;
			this.destAddr = destAddr;
			this.content = content;
		}
	}

	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong();
	private final List<Message> accepted = new CopyOnWriteArrayList<Message>();

	public SingleSmsServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public List<Message> getAccepted() {
		return accepted;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element operation = (Element) request.getElementsByTagNameNS("*", "SendOneSms").item(0);
			if (operation == null) {
				exchange.sendResponseHeaders(500, -1);
				return;
			}
			String destAddr = text(operation, "destAddr");
			String content = text(operation, "msgContent");
			String code = ACCEPTED;
			long id = 0;
			if (!destAddr.matches("1\\d{10}")) {
				code = BAD_DESTINATION;
			} else if (content.isEmpty()) {
				code = EMPTY_CONTENT;
			} else {
				id = sequence.incrementAndGet();
				accepted.add(new Message(id, destAddr, content));
			}
			String envelope = request.getDocumentElement().getNamespaceURI();
			byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envelope + "\"><soap:Body>"
					+ "<SendOneSmsResponse xmlns=\"http://tempuri.org/\"><SendOneSmsResult><returnCode>" + code
					+ "</returnCode></SendOneSmsResult><smSequenceId>" + id + "</smSequenceId></SendOneSmsResponse>"
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			boolean soap12 = "http://www.w3.org/2003/05/soap-envelope".equals(envelope);
			exchange.getResponseHeaders().set("Content-Type", (soap12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static String text(Element parent, String name) {
		Node node = parent.getElementsByTagNameNS("*", name).item(0);
		return node == null ? "" : node.getTextContent();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18961;
		new SingleSmsServiceStub(port);
		System.out.println("UPSMS stand-in listening on http://127.0.0.1:" + port + "/SmWebService/SingleSmsService.asmx");
	}
}
