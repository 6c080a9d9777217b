/*
 * Supplies a fixed user name and password to JavaMail, which calls getPasswordAuthentication when
 * the server asks for a login.
 */
package com.iflytek.ossp.framework.common.notice.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件发送者认证类
 */
public class MailAuthenticator extends Authenticator 
{
	String userName = null;
	String password = null;

	public MailAuthenticator(String username, String password) 
	{
		this.userName = username;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() 
	{
		return new PasswordAuthentication(userName, password);
	}
}
