/*
 * Holds one outgoing message as settable fields: recipients, copied recipients, subject, body and
 * attachment file paths, with no checks on any of them.
 */
package com.iflytek.ossp.framework.common.notice.mail;

/**
 * 待发送的邮件，收件人和抄送人以逗号分隔
 */
public class Mail {
	private String toAddress;
	private String ccAddress;
	private String subject;
	private String content;
	/**
	 * The array reference is stored and returned as given, so later changes by the caller show
	 * through.
	 */
	private String[] attachFileNames;

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getAttachFileNames() {
		return attachFileNames;
	}

	public void setAttachFileNames(String[] attachFileNames) {
		this.attachFileNames = attachFileNames;
	}
}
