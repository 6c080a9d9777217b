/*
 * Encodes and decodes with java.util.Base64's basic alphabet; decoding throws
 * IllegalArgumentException on malformed input.
 */
package com.iflytek.ossp.framework.common.security;

import java.util.Base64;

/**
 * BASE64编码和解码工具类
 */
public class Base64Utils {

	public static byte[] base64Encoding(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] base64Decoding(byte[] data) {
		return Base64.getDecoder().decode(data);
	}
}
