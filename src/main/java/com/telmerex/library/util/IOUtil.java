/*
 * Stream helpers: copyStream and readBytes move data through an 8 KB buffer until read returns -1,
 * and readString decodes the bytes from readBytes with the platform charset. skipFully advances an
 * input by a count, and closeQuietly closes any Closeable without throwing IOException. Read
 * failures in readBytes and skipFully are printed and end the loop, so callers get whatever was
 * gathered so far.
 */
package com.telmerex.library.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

	// 从输入流写入到输出流
	public static long copyStream(InputStream input, OutputStream output) throws IOException {
		long nRead = 0l;
		if (input != null && output != null) {
			byte data[] = new byte[8192];
			int read;
			while ((read = input.read(data)) != -1) {
				nRead += read;
				output.write(data, 0, read);
			}
		}
		return nRead;
	}

	// 从输入流中读取全部的字节作为字符串
	public static String readString(InputStream in) {
		return in == null ? "" : new String(readBytes(in));
	}

	// 从输入流中读取全部的字节
	public static byte[] readBytes(InputStream in) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 8];
		int sz;
		try {
			while ((sz = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, sz);
				bytes.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = bytes.toByteArray();
		IOUtil.closeQuietly(bytes);
		return data;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private IOUtil() {
	}

	// 跳过指定字节数，返回实际跳过的字节数
	public static long skipFully(InputStream input, long toSkip) {
		long remain = toSkip;
		while (remain > 0) {
			try {
				long skip = input.skip(remain);
				// skip may return 0 before the end of the stream, so one read() checks whether
				// another byte exists; e.g. skipping 10 on a 4-byte stream returns 4.
				if (skip == 0) {
					if (input.read() >= 0) {
						remain--;
					} else {
						break;
					}
				} else {
					remain -= skip;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return toSkip - remain;
	}
}
