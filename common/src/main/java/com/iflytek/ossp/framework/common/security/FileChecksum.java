/*
 * Reads the stream to its end and returns its MD5 as lowercase hex; closing the stream stays with
 * the caller.
 */
package com.iflytek.ossp.framework.common.security;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件校验码
 */
public class FileChecksum {

	/**
	 * 计算流内容的MD5，返回十六进制字符串
	 */
	public static String md5(InputStream in) throws IOException {
		return DigestUtils.md5Hex(in);
	}
}
