/*
 * Android logging front end. Each public level method goes through logAt, which turns every
 * argument into text: numbers, strings and files through toString, lists and arrays as JSON
 * arrays, maps and other objects as JSON objects. JSON text is pretty-printed with an indent of 4
 * and split into lines for emit. emit wraps the lines in a box-drawing frame headed by the thread
 * name and a short call stack, then writes each line with android.util.Log. The static enabled
 * flag and minimum level gate every call.
 */
package com.telmerex.library.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具类
 *
 */
public final class LogUtil {

	// 日志标签
	private static final String TAG = "LogUtil";

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Both fields are checked in logAt and again in emit; a call passes only when logging is
	 * enabled and its Log level is at least this one.
	 */
	private static boolean enabled = true;
	// 默认日志级别为debug
	private static int level = Log.DEBUG;

	/**
	 * 设置是否输出日志
	 *
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	/**
	 * 设置日志级别
	 *
	 * @param level
	 */
	public static void setLevel(int level) {
		LogUtil.level = level;
	}


	private LogUtil() {
	}

	/**
	 * 输出Error内容
	 *
	 * @param objects
	 */
	public static void error(Object... objects) {
		logAt(Log.ERROR, TAG, objects);
	}

	/**
	 * 输出信息内容
	 *
	 * @param objects
	 */
	public static void info(Object... objects) {
		logAt(Log.INFO, TAG, objects);
	}


	/**
	 * 以调试级别输出字符串内容
	 *
	 * @param objects
	 */
	public static void warn(@NonNull String... objects) {
		logAt(Log.DEBUG, TAG, objects);
	}

	/**
	 * 以警告级别输出异常堆栈
	 *
	 * @param e
	 */
	public static void warnTrace(@NonNull Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String text = sw.toString();
		IOUtil.closeQuietly(pw);
		IOUtil.closeQuietly(sw);

		logAt(Log.WARN, TAG, text);
	}

	/**
	 * Passes the class name and message to verbose, which logs at WARN; a null message is printed
	 * as the text null.
	 */
	public static void warnMessage(Throwable e) {
		verbose(e.getClass().getName() + " - " + e.getMessage());
	}

	/**
	 * 输出警告内容
	 *
	 * @param objects
	 */
	public static void verbose(Object... objects) {
		logAt(Log.WARN, TAG, objects);
	}

	/**
	 * 输出调试内容，最详细
	 *
	 * @param objects
	 */
	public static void verbose2(Object... objects) {
		logAt(Log.VERBOSE, TAG, objects);
	}

	/**
	 * 输出调试内容
	 *
	 * @param objects
	 */
	public static void debug(Object... objects) {
		logAt(Log.DEBUG, TAG, objects);
	}

	private static void logAt(int level, String tag, Object... objects) {

		// A null varargs array is dropped here. Null elements are skipped below, and an argument
		// whose conversion throws is left out without notice, so one bad object does not suppress
		// the others.
		if (!enabled || LogUtil.level > level || objects == null) {
			return;
		}

		ArrayList<String> lines = new ArrayList<>();
		for (Object obj : objects) {
			if (obj != null) {
				try {
					final String string = prettyJson(stringify(obj));
					String[] items = StringUtil.splitIgnoringEmpty(string, LINE_SEPARATOR);
					lines.addAll(Arrays.asList(items));
				} catch (Exception e) {
				}
			}
		}

		emit(level, tag, lines);
	}

	private static String stringify(Object obj) throws Exception {
		Object logObj = toLoggable(obj);
		return logObj == null ? "" : logObj.toString();
	}

	/**
	 * Only text starting with [ or { is parsed as JSON; any other text, or a parse error, returns
	 * the input unchanged.
	 */
	private static String prettyJson(String src) {
		String formatted = null;
		try {
			if (src.startsWith("[")) {
				JSONArray jsonArray = new JSONArray(src);
				formatted = jsonArray.toString(4);
			} else if (src.startsWith("{")) {
				JSONObject json = new JSONObject(src);
				formatted = json.toString(4);
			}
		} catch (JSONException e) {
		}
		return formatted == null ? src : formatted;
	}

	/**
	 * 将对象转换为可输出的日志内容
	 *
	 * @param o
	 * @return
	 */
	@Nullable
	private static Object toLoggable(Object o) throws Exception {
		if (o == null) {
			return null;
		}
		Class<?> cls = o.getClass();
		if (!isSimpleType(cls) && !(o instanceof File) && !(o instanceof String)) {
			if (isListOrArray(o)) {
				return toJsonArray(o);
			} else {
				return toJsonObject(o);
			}
		}
		return o.toString();
	}

	private static boolean isSimpleType(Class clazz) {
		return clazz.isPrimitive() || clazz == Boolean.class || clazz == Integer.class ||
				clazz == Long.class || clazz == Short.class || clazz == Byte.class ||
				clazz == Double.class || clazz == Float.class ||
				clazz == Character.class || clazz == Void.class;
	}

	@Nullable
	private static JSONArray toJsonArray(Object o) throws Exception {
		// Null list elements are skipped here and null array items in putJson, so both give a
		// compact array.
		JSONArray json = null;
		if (o instanceof List) {

			List<?> list = (List) o;
			json = new JSONArray();
			for (Object key : list) {
				if (key != null) {
					putJson(json, null, key);
				}
			}
		} else if (o.getClass().isArray()) {
			int length = Array.getLength(o);
			json = new JSONArray();
			for (int i = 0; i < length; i++) {
				Object item = Array.get(o, i);
				putJson(json, null, item);
			}
		}
		return json;
	}

	/**
	 * Puts value into a JSONObject under key or appends it to a JSONArray; a null value or key is
	 * ignored, and errors from put are swallowed.
	 */
	private static void putJson(Object json, String key, Object value) {
		try {
			if (value == null) {
				return;
			}
			if (json instanceof JSONObject) {
				if (key != null) {
					((JSONObject) json).put(key, value);
				}
			} else if (json instanceof JSONArray) {
				((JSONArray) json).put(value);
			}
		} catch (Exception e) {
		}
	}

	@Nullable
	private static JSONObject toJsonObject(Object o) throws Exception {
		JSONObject json = null;
		if (o instanceof Map) {
			Map map = (Map) o;
			json = new JSONObject();
			for (Object entry : map.entrySet()) {
				Map.Entry subentry = (Map.Entry) entry;
				if (subentry.getKey() == null || subentry.getValue() == null) {
					continue;
				}
				putJson(json, subentry.getKey().toString(), subentry.getValue());
			}
		} else if (!isListOrArray(o)) {
			json = new JSONObject();
			// An exception from f.get propagates out of toJsonObject, and logAt then drops the
			// whole argument.
			final List<Field> fields = Reflect.on(o).fields().list();
			for (Field f : fields) {
				Object val = f.get(o);
				if (val == null) {
					continue;
				}
				putJson(json, f.getName(), val);
			}
		}
		return json;
	}

	private static boolean isListOrArray(Object o) {
		return o instanceof List || o.getClass().isArray();
	}

	private static void emit(int level, String tag, ArrayList<String>
			lines) {
		// The gate is checked again because logStack calls emit directly; a level missing from the
		// switch below prints nothing.
		if (!enabled || LogUtil.level > level || lines == null || lines.size() <= 0) {
			return;
		}

		lines = boxLines(lines);

		for (String line : lines) {
			switch (level) {
				case Log.DEBUG:
					Log.d(tag, line);
					break;
				case Log.ERROR:
					Log.e(tag, line);
					break;
				case Log.INFO:
					Log.i(tag, line);
					break;
				case Log.VERBOSE:
					Log.v(tag, line);
					break;
				case Log.WARN:
					Log.w(tag, line);
					break;
			}
		}
	}

	/**
	 * The box width is the longest of the thread line, stack lines and message lines plus 4; e.g.
	 * a longest text of 10 gives width 14, and boxLine pads '║ ' + text to 13 characters before
	 * the closing '║'. Only the two nearest caller frames outside LogUtil and Thread are shown.
	 */
	private static ArrayList<String> boxLines(@NonNull ArrayList<String> lines) {
		ArrayList<String> result = new ArrayList<>(lines.size() + 4);
		ArrayList<String> stacks = buildStack(2, Thread.currentThread().getStackTrace());
		String column = "Thread : " + Thread.currentThread().getName();
		int maxWidth = column.length();

		for (String line : stacks) {
			maxWidth = Math.max(line.length(), maxWidth);
		}

		for (String line : lines) {
			maxWidth = Math.max(line.length(), maxWidth);
		}

		maxWidth += 4;
		result.add("╔" + StringUtil.repeat(maxWidth - 2, "═") + "╗");
		result.add(boxLine(column, maxWidth));
		result.add("║" + StringUtil.repeat(maxWidth - 2, "─") + "║");
		for (String line : stacks) {
			result.add(boxLine(line, maxWidth));
		}
		result.add("║" + StringUtil.repeat(maxWidth - 2, "─") + "║");
		for (String line : lines) {
			result.add(boxLine(line, maxWidth));
		}
		result.add("╚" + StringUtil.repeat(maxWidth - 2,"═") + "╝");
		return result;
	}

	private static String boxLine(@NonNull String line, int maxWidth) {
		line = "║ " + line;
		line += StringUtil.repeat(maxWidth - line.length() - 1, " ");
		line += "║";
		return line;
	}

	/**
	 * Prints up to maxCount frames through emit, so they appear inside the framed box below the
	 * two-frame header that boxLines adds.
	 */
	public static void logStack(int maxCount) {
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		ArrayList<String> lines = buildStack(maxCount, stacks);
		emit(Log.DEBUG, TAG, lines);
	}

	/**
	 * Walks the frames from innermost outward, skips native frames and frames of LogUtil and
	 * Thread, and inserts each kept frame at index 0, so the outermost kept caller comes first.
	 * Indentation is (maxCount - count) * 4 spaces; e.g. with maxCount 2 the nearest caller gets 4
	 * spaces and the next one 0, so the list reads from the unindented outer call to the indented
	 * inner one.
	 */
	private static ArrayList<String> buildStack(int maxCount, StackTraceElement[] stacks) {
		ArrayList<String> lines = new ArrayList<>();
		if (stacks == null) {
			return lines;
		}
		int count = 0;
		StringBuilder builder = new StringBuilder();
		for (StackTraceElement stackTraceElement : stacks) {
			if (stackTraceElement.isNativeMethod()) {
				continue;
			}
			if (stackTraceElement.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			if (count >= maxCount) {
				break;
			}
			String clazzName = stackTraceElement.getClassName();
			if (clazzName.equals(LogUtil.class.getName())) {
				continue;
			}

			if (clazzName.equals(Thread.class.getName())) {
				continue;
			}

			count++;

			builder.setLength(0);
			builder.append(StringUtil.repeat((maxCount - count) * 4, " "));

			String fileName = stackTraceElement.getFileName();
			String methodName = stackTraceElement.getMethodName();
			// 获取简短类名
			String simpleClazzName = clazzName.substring(clazzName.lastIndexOf(".") + 1);
			builder.append(simpleClazzName).append(".").append(methodName);
			builder.append(" (").append(fileName).append(":")
					.append(stackTraceElement.getLineNumber()).append(")");

			lines.add(0, builder.toString());
		}

		return lines;
	}
}
