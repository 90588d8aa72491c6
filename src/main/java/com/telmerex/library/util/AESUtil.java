/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding, using the key string's UTF-8 bytes
 * directly as the key. The key must therefore be 16, 24 or 32 bytes long, or init throws.
 */
package com.telmerex.library.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. The key string's UTF-8 bytes are the key, so a 32-character key gives
 * AES-256.
 */
public final class AESUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	// 用key加密UTF-8编码的content
	public static byte[] encrypt(String key, String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// Padding always adds at least one byte, rounding up to a 16-byte block: 5 input bytes
		// give 16 output bytes, and 16 give 32.
		return cipher.doFinal(content.getBytes("UTF-8"));
	}

	private AESUtil() {
	}
}
