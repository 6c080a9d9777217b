/*
 * Sends notices to local test servers: mail to a GreenMail SMTP server that requires login, and
 * short messages to a stub SOAP service on port 18961. The mail test resets the static MailUtils
 * setup in finally, because another test expects sending to fail while it is unset.
 */
package com.iflytek.ossp.framework.common.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.iflytek.ossp.framework.common.notice.mail.Mail;
import com.iflytek.ossp.framework.common.notice.mail.MailSenderConfig;
import com.iflytek.ossp.framework.common.notice.smupsms.SMUPSMSConfig;
import com.iflytek.ossp.framework.common.notice.smupsms.SingleSmsServiceLocator;
import com.iflytek.ossp.framework.common.notice.smupsms.SingleSmsServiceSoap_PortType;
import com.iflytek.ossp.framework.common.notice.smupsms.SubmitSMSingleSend;
import com.iflytek.ossp.stubs.SingleSmsServiceStub;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import javax.xml.rpc.holders.LongHolder;

import org.junit.Test;

public class NoticeTest {

	@Test
	public void mailIsSentWithRecipientsAndAttachments() throws Exception {
		int port;
		// Binds a free port and closes it so GreenMail can take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("sender@ossp.test", "sender", "secret");
		// With login required, delivery only works if the config turns on SMTP auth and the
		// authenticator supplies the configured credentials.
		greenMail.getUserManager().setAuthRequired(true);
		greenMail.start();
		try {
			MailSenderConfig config = new MailSenderConfig();
			config.setMailServerHost("127.0.0.1");
			config.setMailServerPort(port);
			config.setUserName("sender");
			config.setPassword("secret");
			config.setFromAddress("sender@ossp.test");
			MailUtils.initialize(config);

			File file = File.createTempFile("report", ".txt");
			file.deleteOnExit();
			Files.write(file.toPath(), "attached".getBytes());
			Mail mail = new Mail();
			// Blank and trailing empty entries are expected to be dropped, leaving two TO
			// recipients.
			mail.setToAddress("a@ossp.test, ,b@ossp.test,");
			mail.setCcAddress("c@ossp.test");
			mail.setSubject("subject");
			mail.setContent("<b>body</b>");
			// The blank second name is expected to be skipped rather than fail the send.
			mail.setAttachFileNames(new String[] { file.getPath(), " " });
			assertTrue(MailUtils.sendMail(mail));

			MimeMessage[] received = greenMail.getReceivedMessages();
			// GreenMail keeps one copy per recipient: two TO plus one CC gives 3.
			assertEquals(3, received.length);
			MimeMessage message = received[0];
			assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
			assertEquals("c@ossp.test", message.getRecipients(Message.RecipientType.CC)[0].toString());
			assertEquals("subject", message.getSubject());
			String raw = GreenMailUtil.getWholeMessage(message);
			assertTrue(raw, raw.contains("text/html;charset=gb2312") && raw.contains("<b>body</b>"));
			// The attachment carries only the bare file name, without its directory.
			assertTrue(raw, raw.contains("filename=" + file.getName()) && !raw.contains(file.getParent()));
			// A null CC must also be accepted.
			mail.setCcAddress(null);
			assertTrue(MailUtils.sendMail(mail));
		} finally {
			greenMail.stop();
			MailUtils.initialize(null);
		}
	}

	@Test(expected = NullPointerException.class)
	public void mailWithoutInitializeFails() throws Exception {
		// Expects a NullPointerException when MailUtils has no configuration.
		MailUtils.sendMail(new Mail());
	}

	@Test
	public void shortMessageGoesThroughTheWebService() throws Exception {
		SingleSmsServiceStub service = new SingleSmsServiceStub(18961);
		try {
			SMUPSMSUtils.initialize(SMUPSMSConfig.getConfigFromProperties("stub"));
			assertTrue(SMUPSMSUtils.sendMsg("13800000000", "短信内容"));
			// An invalid number and empty content both fail and neither reaches the stub, so it
			// holds only one accepted message.
			assertFalse(SMUPSMSUtils.sendMsg("not-a-number", "text"));
			assertFalse(SMUPSMSUtils.sendMsg("13800000001", ""));
			assertEquals(1, service.getAccepted().size());
			assertEquals("13800000000", service.getAccepted().get(0).destAddr);
			assertEquals("短信内容", service.getAccepted().get(0).content);

			SubmitSMSingleSend message = new SubmitSMSingleSend();
			message.setDestAddr("13900000000");
			message.setMsgContent("soap 1.2");
			LongHolder sequenceId = new LongHolder();
			// The locator's SOAP 1.2 port is built on the same address, so the SOAP 1.2 stub is
			// checked against the same service.
			SingleSmsServiceSoap_PortType soap12 = new SingleSmsServiceLocator()
					.getSingleSmsServiceSoap12(new URL(SingleSmsServiceLocator.SingleSmsServiceSoap_address));
			assertEquals("000000", soap12.sendOneSms(message, sequenceId).getReturnCode());
			// Second accepted message, after the one sent through sendMsg.
			assertEquals(2, sequenceId.value);
			assertEquals("soap 1.2", service.getAccepted().get(1).content);
		} finally {
			service.stop();
		}
	}
}
