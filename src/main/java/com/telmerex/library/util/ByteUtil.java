/*
 * Turns bytes into lowercase hex text.
 */
package com.telmerex.library.util;

public final class ByteUtil {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	// 字节数组转小写十六进制字符串，每字节两位
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The masks drop sign-extended bits: for b = -1 (0xff), b >> 4 is still -1, and & 0x0f
			// gives 15, so the byte is written as "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}

	private ByteUtil() {
	}
}
