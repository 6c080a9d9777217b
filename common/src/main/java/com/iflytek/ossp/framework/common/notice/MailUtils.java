/*
 * Sends an HTML mail with optional file attachments through JavaMail, using a sender configuration
 * kept in one static field that every caller shares. initialize stores the configuration, and
 * sendMail must not run before it. sendMail builds a Session from the configuration's host
 * properties and authenticator, sets the sender, adds the comma-separated to and cc recipients,
 * and builds a multipart body with the HTML text first and any attachments after it. It then sends
 * synchronously through Transport.
 */
package com.iflytek.ossp.framework.common.notice;

import com.iflytek.ossp.framework.common.notice.mail.Mail;
import com.iflytek.ossp.framework.common.notice.mail.MailSenderConfig;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 发送邮件工具类
 */
public class MailUtils {
	
	/**
	 * Read by every sendMail call. Set it through initialize before the first send, since a null
	 * value makes sendMail throw.
	 */
	public static MailSenderConfig senderConfig = null;
	/**
	 * 初始化配置
	 */
	public synchronized static void initialize(MailSenderConfig senderConfig) {
		MailUtils.senderConfig = senderConfig;
	}

	/**
	 * 发送邮件方法
	 * @param mail 待发送的邮件
	 * @return 发送成功返回true
	 * @throws MessagingException
	 */
	public static boolean sendMail(Mail mail) throws MessagingException {
	   if (senderConfig == null) {
           throw new NullPointerException("please init sender first!");
       }
	   
		// A new Session each call, so a later initialize with another host or authenticator applies.
		Session sendMailSession = Session.getInstance(senderConfig.getHostProperties(), senderConfig.getMailAuthenticator());
		Message mailMessage = new MimeMessage(sendMailSession);
		Address from = new InternetAddress(senderConfig.getFromAddress());
		mailMessage.setFrom(from);

		// 发送给
		String[] tos = mail.getToAddress().split(",");
		for (String cur : tos) {
			cur = cur.trim();
			if (!cur.equals("")) {
				Address to = new InternetAddress(cur);
				mailMessage.addRecipient(Message.RecipientType.TO, to);
			}
		}
		// A mail without a cc address is sent to its to addresses only.
		String[] ccs = Objects.toString(mail.getCcAddress(), "").split(",");
		for (String cur : ccs) {
			cur = cur.trim();
			if (!cur.equals("")) {
				Address cc = new InternetAddress(cur);
				mailMessage.addRecipient(Message.RecipientType.CC, cc);
			}
		}
		mailMessage.setSubject(mail.getSubject());
		mailMessage.setSentDate(new Date());

		// 正文及附件处理
		Multipart mp = new MimeMultipart();
		MimeBodyPart mbp = new MimeBodyPart();
		// The body always comes first and is declared as HTML in the gb2312 charset.
		mbp.setContent(mail.getContent(), "text/html;charset=gb2312");
		mp.addBodyPart(mbp);
		// A null attachment array gives a body-only mail. Each attachment is named after the last
		// element of its path, so "/tmp/r.pdf" is attached as "r.pdf".
		if (mail.getAttachFileNames() != null) {
			for (String file : mail.getAttachFileNames()) {
				file = file.trim();
				if (!file.isEmpty()) {
					mbp = new MimeBodyPart();
					FileDataSource fds = new FileDataSource(file);
					mbp.setDataHandler(new DataHandler(fds));
					mbp.setFileName((new File(file)).getName());
					mp.addBodyPart(mbp);
				}
			}
		}
		mailMessage.setContent(mp);
		// 发送邮件
		Transport.send(mailMessage);
		// Transport.send reports a failure by throwing MessagingException, so this method never
		// returns false.
		return true;
	}
}
