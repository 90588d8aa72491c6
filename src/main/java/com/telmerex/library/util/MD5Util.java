/*
 * Computes MD5 digests of a path, File, string or byte array and returns them as hex through
 * ByteUtil.toHexString. Each call creates its own MessageDigest. An empty string, path or byte
 * array, a missing file, or an error while reading the file gives null instead of an exception.
 */
package com.telmerex.library.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

	public static String md5OfPath(String filePath) {
		return !TextUtils.isEmpty(filePath) ? md5OfFile(new File(filePath)) : null;
	}

	public static String md5OfFile(File file) {
		MessageDigest digest = newDigest();
		String result = null;
		if (digest != null && file != null && file.exists() && file.isFile()) {
			FileInputStream in = null;
			FileChannel ch = null;
			try {
				in = new FileInputStream(file);
				ch = in.getChannel();
				// Maps the whole file read-only and feeds the buffer to the digest in a single
				// update.
				MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
				digest.reset();
				digest.update(byteBuffer);
				result = ByteUtil.toHexString(digest.digest());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IOUtil.closeQuietly(ch);
				IOUtil.closeQuietly(in);
			}
		}
		return result;
	}

	private static MessageDigest newDigest() {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
		return digest;
	}

	public static String md5OfString(String string) {
		// Encodes with the platform default charset, so the same text can hash differently under
		// another default.
		return TextUtils.isEmpty(string) ? null : md5OfBytes(string.getBytes());
	}

	public static String md5OfBytes(byte[] data) {
		String result = null;
		MessageDigest digest = newDigest();
		if (digest != null && data != null && data.length > 0) {
			digest.reset();
			digest.update(data);
			result = ByteUtil.toHexString(digest.digest());
		}
		return result;
	}

	private MD5Util() {
	}
}
