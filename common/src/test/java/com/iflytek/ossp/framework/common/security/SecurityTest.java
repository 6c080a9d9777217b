/*
 * Exercises the security helpers. AES keys come either from the generator or from text, and each
 * must decrypt what it encrypted. A blank key text must be refused. Identities generated in a
 * burst must all differ and must begin with the second in which they were made.
 */
package com.iflytek.ossp.framework.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.ossp.framework.common.utils.DateUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SecurityTest {

	@Test
	public void aesEncryptsAndDecryptsWithGeneratedKeys() throws Exception {
		byte[] plain = "明文 text".getBytes("UTF-8");
		// The loop runs twice: once with a generated key and once with a key derived from short
		// text. The same key bytes go to both encrypt and decrypt.
		for (String key : new String[] { AESUtils.generateAESKey(), AESUtils.generateKeyOf256Bit("short key") }) {
			byte[] cipher = AESUtils.encrypt(plain, key.getBytes("UTF-8"));
			assertFalse(Arrays.equals(plain, cipher));
			assertArrayEquals(plain, AESUtils.decrypt(cipher, key.getBytes("UTF-8")));
		}
	}

	/**
	 * Key text must not be empty. Deriving a key from "" must throw IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void emptyKeyTextIsRefused() throws Exception {
		AESUtils.generateKeyOf256Bit("");
	}

	@Test
	public void identitiesStartWithTimeAndDoNotRepeat() {
		// Both stamps use the same 12-digit pattern, so comparing the strings gives the same order
		// as comparing the times. Taking one before and one after the loop brackets every id.
		String before = DateUtils.now("yyMMddHHmmss");
		Set<Long> ids = new HashSet<Long>();
		for (int i = 0; i < 2000; i++) {
			ids.add(IdentityGenerator.getIdentity(4));
		}
		String after = DateUtils.now("yyMMddHHmmss");
		// Putting the ids in a set removes duplicates, so a size of 2000 means no two calls
		// returned the same id.
		assertEquals(2000, ids.size());
		for (Long id : ids) {
			// Each id must have at least 12 digits, or substring throws. Its first 12 digits must
			// fall between the two stamps, e.g. 240102101500 <= prefix <= 240102101501.
			String prefix = String.valueOf(id).substring(0, 12);
			assertTrue(prefix.compareTo(before) >= 0 && prefix.compareTo(after) <= 0);
		}
	}
}
