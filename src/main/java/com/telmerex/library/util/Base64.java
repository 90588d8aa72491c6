/*
 * Encodes bytes through android.util.Base64; for example, three input bytes yield four characters,
 * and one byte yields two characters plus "==".
 */
package com.telmerex.library.util;

/**
 * Base64 with the standard alphabet, padded, without line breaks.
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	private Base64() {
	}
}
