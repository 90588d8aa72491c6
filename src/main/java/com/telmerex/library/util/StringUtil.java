/*
 * Provides stateless string helpers for an Android app: mapping between ASCII and fullwidth forms,
 * splitting by a regex or by rendered line width, stripping whitespace, repeating, testing which
 * charset round-trips a string, emptiness checks, joining and measuring text with a `Paint`. A few
 * methods build on one another. `isBlankOrNull` uses `removeWhitespace`, `splitIgnoringEmpty`
 * calls `split`, the array and collection `join` overloads end in the iterator overload, and
 * `getTextWidth` sums `getTextWidths`.
 */
package com.telmerex.library.util;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtil {
    // constants
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\r|\n|\t");
    /**
     * Tried in this order, and the first charset that round-trips the string is the answer.
     */
    private static final String[] CHARSETS = new String[]{"UTF-8", "GBK", "GB2312", "ISO-8859-1"};

    // constructors
    private StringUtil() {
    }

    /**
     * 半角转全角
     *
     * @param input 需要转换的字符串
     */
    public static String toFullWidth(@NonNull String input) {
        char c[] = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // The ASCII space maps to U+3000. Every char from 0x21 to 0x7E is shifted by 65248
            // (0xFEE0), for example 'A' 0x41 becomes 0xFF21.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            }
            // 如果这个字符是半角字符串,就加一个全角符号
            else if (c[i] > ' ' && c[i] < '\177') {
                // Java中半角和全角符号的距离为65248
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角转半角转换
     *
     * @param input 需要转换的字符串
     */
    public static String toHalfWidth(@NonNull String input) {
        char c[] = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static java.lang.String[] splitIgnoringEmpty(java.lang.String text, java.lang.String regex) {
        return split(text, regex, false);
    }

    /**
     * Null text gives null. `String.split` already drops trailing empty pieces, so "a,,b," split
     * on "," gives ["a","","b"] when empties are kept and ["a","b"] when they are not.
     */
    public static String[] split(String text, String regex, boolean isContainEmpty) {
        if (text == null) {
            return null;
        } else {
            String[] results = text.split(regex);
            if (isContainEmpty) {
                return results;
            } else {
                // Copied into an `ArrayList` because the list from `Arrays.asList` has fixed size
                // and its iterator cannot remove.
                List<String> list = new ArrayList<String>(Arrays.asList(results));
                for (Iterator<String> i = list.iterator(); i.hasNext(); ) {
                    if (TextUtils.isEmpty(i.next())) {
                        i.remove();
                    }
                }
                return list.toArray(new String[list.size()]);
            }
        }
    }

    /**
     * `StaticLayout` wraps `src` into lines no wider than `maxWidth` for this paint; each piece
     * runs from one line's start to its end, so the pieces together give back `src`.
     */
    public static String[] splitByWidth(TextPaint paint, String src, int maxWidth) {
        List<String> ret = new ArrayList<>();
        StaticLayout layout = new StaticLayout(src, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        int count = layout.getLineCount();
        for (int i = 0; i < count; ++i) {
            ret.add(src.substring(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * 去除空白文字
     *
     * @param str 需要处理的字符串
     */
    public static String removeWhitespace(String str) {
        return str != null ? WHITESPACE_PATTERN.matcher(str).replaceAll("") : str;
    }

    /**
     * A count of zero or less returns "".
     */
    public static String repeat(int count, String token) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Encodes and decodes the string with each charset and returns the first whose result equals
     * the input; returns null for blank input or when none matches.
     */
    public static String detectCharset(String str) {
        if (isBlankOrNull(str)) {
            return null;
        }
        for (String charset : CHARSETS) {
            try {
                String newString = new String(str.getBytes(charset), charset);
                if (str.equals(newString)) {
                    return charset;
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return null;
    }

    /**
     * Null or "" only; whitespace counts as text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Also true when the trimmed text is the word "null", so " null " counts as blank.
     */
    public static boolean isBlankOrNull(String text) {
        return (text == null || text.length() == 0 || text.trim().length() == 0
                || removeWhitespace(text).length() == 0 || "null".equals(text.trim()));
    }

    /**
     * Pieces whose `toString` is empty are skipped, and the delimiter goes only between kept
     * pieces: "a", "", "b" with "," gives "a,b".
     */
    public static String join(Iterator iterator, String delim) {
        if (iterator == null || !iterator.hasNext()) {
            return "";
        }
        StringBuilder builder = new StringBuilder(64);
        if (iterator.hasNext()) {
            do {
                Object object = iterator.next();
                String text = object.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (builder.length() > 0) {
                        builder.append(delim);
                    }
                    builder.append(text);
                }
            } while (iterator.hasNext());
        }
        return builder.toString();
    }

    public static String join(Object[] array, String delim) {
        if (array == null || array.length == 0) {
            return "";
        }
        // Wraps the array as a list and passes it through the `Collection` overload to the
        // iterator version.
        List<Object> list = Arrays.asList(array);
        return join(list, delim);
    }

    public static String join(Collection list, String delim) {
        if (list == null) {
            return "";
        }
        return join(list.iterator(), delim);
    }

    /**
     * 获取文字的高度
     */
    public static float getFontHeight(Paint paint) {
        float fontHeight = 0;
        if (null != paint) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // `top` is negative (above the baseline), so the difference is the full line extent;
            // for example, top -20 and bottom 5 give 25.
            fontHeight = fm.bottom - fm.top;
        }
        return fontHeight;
    }

    public static float getTextWidth(Paint paint, String text) {
        float textWidth = 0f;
        // Null widths, from an empty text or null paint, leave the width at 0.
        float[] widths = getTextWidths(paint, text);
        if (null != widths) {
            for (float w : widths) {
                textWidth += w;
            }
        }
        return textWidth;
    }

    public static float[] getTextWidths(Paint paint, String text) {
        float[] widths = null;
        if (!TextUtils.isEmpty(text) && null != paint) {
            // One entry per char, filled in by `Paint.getTextWidths`.
            widths = new float[text.length()];
            paint.getTextWidths(text, widths);
        }
        return widths;
    }
}
