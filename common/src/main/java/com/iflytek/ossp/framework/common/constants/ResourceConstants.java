/*
 * Resource path prefixes and separators returned by getValue, covering both classpath forms, the
 * file prefix, relative path markers, and forward and back slashes.
 */
package com.iflytek.ossp.framework.common.constants;

public enum ResourceConstants {

	CLASSPATH_ALL_URL_PREFIX("classpath*:"),
	
	CLASSPATH_URL_PREFIX("classpath:"),
	
	FILE_URL_PREFIX("file:"),
	
	TOP_PATH(".."),
	
	CURRENT_PATH("."),
	
	FOLDER_SEPARATOR("/"),
	
	WINDOWS_FOLDER_SEPARATOR("\\");
	
	private String value;
	
	private ResourceConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
