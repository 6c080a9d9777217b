/*
 * Unchecked wrapper carrying the cause of a failed TCP exchange, optionally with a message.
 */
package com.iflytek.ossp.framework.common.tcp;

/**
 * TCP异常类
 */
public class TCPException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TCPException(Exception ex) {
		super(ex);
	}
	
	public TCPException(String msg, Exception e) {
		super(msg, e);
	}

}
