/*
 * Loads SMSConfig and SMUPSMSConfig from named properties files on the test classpath, checks the
 * value each getter returns, and expects FileNotFoundException for a name with no file.
 */
package com.iflytek.ossp.framework.common.notice;

import static org.junit.Assert.assertEquals;

import com.iflytek.ossp.framework.common.notice.sms.SMSConfig;
import com.iflytek.ossp.framework.common.notice.smupsms.SMUPSMSConfig;

import java.io.FileNotFoundException;

import org.junit.Test;

public class NoticeConfigTest {

	@Test
	public void smsConfigReadsPropertiesWithDefaults() throws Exception {
		SMSConfig config = SMSConfig.getConfigFromProperties("demo");
		assertEquals("demo", config.getAppId());
		assertEquals(2000, config.getPort());
		assertEquals("127.0.0.1", config.getIp());
		assertEquals("GBK", config.getEncoding());
		assertEquals(15000, config.getTimeOut());
	}

	@Test
	public void smupsmsConfigReadsPropertiesWithDefaults() throws Exception {
		SMUPSMSConfig config = SMUPSMSConfig.getConfigFromProperties("stub");
		// Port 18961 matches the stub web service that NoticeTest starts.
		assertEquals("http://127.0.0.1:18961/SmWebService/SingleSmsService.asmx", config.getSmWebServiceUri());
		assertEquals("10650001", config.getSpNumber());
		assertEquals("1002", config.getBusinessNo());
		// Fee ID and priority are returned as strings, not numbers.
		assertEquals("1", config.getServiceFeeID());
		assertEquals("3", config.getPriority());
	}

	@Test(expected = FileNotFoundException.class)
	public void missingPropertiesFileFails() throws Exception {
		SMUPSMSConfig.getConfigFromProperties("none");
	}
}
