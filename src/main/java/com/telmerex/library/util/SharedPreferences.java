/*
 * Wraps one named, private Android preferences file. Each put uses its own editor and is committed
 * before the method returns, while reads pass straight through with the caller's default.
 * getInstance creates a new wrapper on every call, but wrappers for the same name use the same
 * file.
 */
package com.telmerex.library.util;

import android.content.Context;

/**
 * 对android SharedPreferences的简单封装，每次写入立即提交
 */
public final class SharedPreferences {

	private final android.content.SharedPreferences preferences;

	private SharedPreferences(android.content.SharedPreferences preferences) {
		this.preferences = preferences;
	}

	// 按名字取私有模式的SharedPreferences
	public static SharedPreferences getInstance(Context context, String name) {
		return new SharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public android.content.SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit() writes to disk on the calling thread before returning, so calling this on the
		// main thread blocks it for the write.
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
