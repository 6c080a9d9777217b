/*
 * AES helpers. encrypt and decrypt run AES in ECB mode with PKCS7 padding through the Bouncy
 * Castle provider, taking the key as Base64 text bytes. Two generators produce such Base64 keys,
 * one at random and one derived from a string. Their output, taken as UTF-8 bytes, is what encrypt
 * and decrypt expect as rawKey.
 */
package com.iflytek.ossp.framework.common.security;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 对称加密算法AES加密和解密工具类
 *
 */
public class AESUtils {
	private static final String ECB_ALGORITHM_STR = "AES/ECB/PKCS7Padding";
	private static final String CBC_ALGORITHM_STR = "AES/CBC/PKCS5Padding";

	static {
		// The ciphers request provider "BC" by name, so this registration must run before them; it
		// runs once when the class loads.
		Security.addProvider(new BouncyCastleProvider());
	}

	public static enum AESMode {
		ECB,
		CBC
	};

	/**
	 * AES加密
	 * @param plaintextBytes 明文字节
	 * @param rawKey AES密钥
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] plaintextBytes, byte[] rawKey) throws Exception {
		return encryptWithECB(plaintextBytes, rawKey);
	}

	/**
	 * AES解密
	 * @param ciphertextBytes 秘文字节
	 * @param rawKey AES密钥
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] ciphertextBytes, byte[] rawKey) throws Exception {
		return decryptWithECB(ciphertextBytes, rawKey);
	}

	private static byte[] encryptWithECB(byte[] ciphertextBytes, byte[] rawKey) throws Exception {
		// rawKey is Base64 text, not raw key material. It is decoded here, and the decoded length
		// (16, 24 or 32 bytes) sets the AES key size.
		SecretKeySpec key = new SecretKeySpec(Base64Utils.base64Decoding(rawKey), "AES");
		Cipher cipher = Cipher.getInstance(ECB_ALGORITHM_STR, "BC");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(ciphertextBytes);

	}

	private static byte[] decryptWithECB(byte[] ciphertextBytes, byte[] rawKey) throws Exception {
		SecretKeySpec key = new SecretKeySpec(Base64Utils.base64Decoding(rawKey), "AES");
		Cipher cipher = Cipher.getInstance(ECB_ALGORITHM_STR, "BC");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(ciphertextBytes);

	}

	/**
	 * 随机产生aesKey
	 * @return 密码的BASE64字节
	 * @throws Exception
	 */
	public static String generateAESKey() throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		SecretKey key = keyGenerator.generateKey();
		return new String(Base64Utils.base64Encoding(key.getEncoded()), "utf-8");
	}

	/**
	 * 根据key生成256bit的key
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String generateKeyOf256Bit(String key) throws Exception {
		// Null or empty input is rejected before any bytes are taken.
		if ( key == null || key.length() < 1 ) {
			throw new IllegalArgumentException();
		}

		// The key is the first 32 UTF-8 bytes of the string, zero-filled when shorter. For
		// example, "abc" gives 3 bytes followed by 29 zeros, and any bytes past 32 are dropped.
		byte[] retKey = new byte[32];
		byte[] keyBytes = key.getBytes("UTF-8");
		int length = 32;
		if ( keyBytes.length < 32 ) {
			length = keyBytes.length;
		}

		for ( int i = 0; i < length; i++ ) {
			retKey[i] = keyBytes[i];
		}
		return new String(Base64Utils.base64Encoding(retKey), "utf-8");
	}

}
