/*
 * Maps each constant to the charset name that Java and HttpClient accept, returned by getValue.
 */
package com.iflytek.ossp.framework.common.constants;

public enum EncodingConstants {

	UTF8("UTF-8"),
	
	GB2312("GB2312"),

	GBK("GBK");
		
	private String value;
	
	private EncodingConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
