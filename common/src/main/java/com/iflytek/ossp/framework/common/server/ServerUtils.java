/*
 * Finds the port of the hosting Tomcat and the local IP addresses that start with one of the given
 * prefixes. The port comes from the first connector of the service of the engine above the
 * application's StandardContext, which is reached by reflection. The address methods scan every
 * network interface. The one-argument form also tries InetAddress.getLocalHost, and the other form
 * lets the caller keep IPv6 and loopback addresses.
 */
package com.iflytek.ossp.framework.common.server;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.catalina.Container;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardEngine;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.FieldUtils;

public class ServerUtils {
	public static int detectServerPort(ServletContext ctx) throws IllegalAccessException {
		// Reads a private field named context twice, ignoring access modifiers; if either field is
		// absent or holds another type, this throws.
		Object applicationContext = FieldUtils.readField(ctx, "context", true);
		StandardContext standardContext = (StandardContext) FieldUtils.readField(applicationContext, "context", true);

		Container container = standardContext;
		for (container = container.getParent(); container != null; container = container.getParent()) {
			if (container instanceof StandardEngine) {
				break;
			}
		}

		if (container != null) {
			StandardEngine engine = (StandardEngine) container;

			// 返回第一个连接器的端口
			Connector[] connectors = engine.getService().findConnectors();
			// Returns on the first pass, so only the first connector counts; an empty array falls
			// through to the exception.
			for (Connector connector : connectors) {
				return connector.getPort();
			}
		}

		throw new IllegalAccessException("Could not find port in tomcat's server.xml");
	}

	public static Set<String> detectServerIpAddress(String[] allowedIpAddressRangeArray) throws UnknownHostException, SocketException {
		Set<String> ipSet = new HashSet<String>();
		String hostAddress = InetAddress.getLocalHost().getHostAddress();
		// Only this address may be IPv6, since the loop below drops any address containing a
		// colon; an empty prefix in the array matches every address.
		if (StringUtils.isNotEmpty(hostAddress) && StringUtils.startsWithAny(hostAddress, allowedIpAddressRangeArray)) {
			ipSet.add(hostAddress);
		}

		for (Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
			NetworkInterface iface = ifaces.nextElement();
			for (Enumeration<InetAddress> ips = iface.getInetAddresses(); ips.hasMoreElements(); ) {
				InetAddress ia = ips.nextElement();
				String address = ia.getHostAddress();
				if (StringUtils.startsWithAny(address, allowedIpAddressRangeArray) && !address.contains(":")) {
					ipSet.add(address);
				}
			}
		}
		return ipSet;
	}

	public static Set<String> detectServerIpAddress(String[] allowedIpAddressRangeArray, boolean containsIpv6, boolean containsLoopback) throws UnknownHostException, SocketException {
		Set<String> ipSet = new HashSet<String>();

		for (Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
			NetworkInterface iface = ifaces.nextElement();
			// Loopback interfaces are skipped whole; the one-argument form keeps them.
			if (!containsLoopback && iface.isLoopback()) {
				continue;
			}
			for (Enumeration<InetAddress> ips = iface.getInetAddresses(); ips.hasMoreElements(); ) {
				InetAddress ia = ips.nextElement();
				String address = ia.getHostAddress();
				if ((containsIpv6 || !address.contains(":")) && StringUtils.startsWithAny(address, allowedIpAddressRangeArray)) {
					ipSet.add(address);
				}
			}
		}
		return ipSet;
	}
}
