/*
 * Supplies the semicolon delimiter string through getValue on its single constant.
 */
package com.iflytek.ossp.framework.common.constants;

public enum ConfigurationConstants {

	DELIMITER(";");
		
	private String value;
	
	private ConfigurationConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
