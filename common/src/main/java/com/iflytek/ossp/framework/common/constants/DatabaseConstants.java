/*
 * Exposes one database-related string constant, DEFAULT, through getValue.
 */
package com.iflytek.ossp.framework.common.constants;

public enum DatabaseConstants {
	
	DEFAULT("default@");
	
	private String value;
	
	private DatabaseConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
