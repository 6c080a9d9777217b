package com.iflytek.ossp.framework.common.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerUtilsTest {

	@Test
	public void loopbackFoundOnlyWhenAsked() throws Exception {
		String[] prefix = { "127." };
		assertTrue(ServerUtils.detectServerIpAddress(prefix, false, true).contains("127.0.0.1"));
		assertFalse(ServerUtils.detectServerIpAddress(prefix, false, false).contains("127.0.0.1"));
		assertTrue(ServerUtils.detectServerIpAddress(new String[0]).isEmpty());
	}
}
