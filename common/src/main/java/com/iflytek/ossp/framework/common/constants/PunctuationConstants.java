/*
 * Punctuation strings returned by getValue; PERIOD is the full-width ideographic full stop, while
 * POINT is the ASCII dot.
 */
package com.iflytek.ossp.framework.common.constants;

public enum PunctuationConstants {

	COMMA(","),
	
	SEMI_COLON(";"),
	
	QUESTION_MARK("?"),
	
	PERIOD("。"),
	
	POINT("."),
	
	STAR("*"),
	
	COLON(":");
		
	private String value;
	
	private PunctuationConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
