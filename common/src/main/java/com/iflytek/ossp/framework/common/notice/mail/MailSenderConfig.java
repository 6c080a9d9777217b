/*
 * Collects SMTP server, login and sender address, and turns them into SMTP Properties and an
 * authenticator.
 */
package com.iflytek.ossp.framework.common.notice.mail;

import java.util.Properties;

/**
 * 邮件发送者配置
 */
public class MailSenderConfig {
	private String mailServerHost;
	private int mailServerPort = 25;
	private String userName;
	private String password;
	private String fromAddress;

	/**
	 * SMTP服务器属性，配置了用户名时要求认证
	 */
	public Properties getHostProperties() {
		Properties p = new Properties();
		p.put("mail.smtp.host", mailServerHost);
		p.put("mail.smtp.port", String.valueOf(mailServerPort));
		// Any non-null userName, even an empty one, turns authentication on; the password is not
		// checked here.
		p.put("mail.smtp.auth", String.valueOf(userName != null));
		return p;
	}

	public MailAuthenticator getMailAuthenticator() {
		// Builds a new authenticator on each call from the current name and password, either of
		// which may be null.
		return new MailAuthenticator(userName, password);
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(int mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
}
