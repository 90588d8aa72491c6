/*
 * Parses LRC-style lyric text into a time-sorted map of lines and tells which line is current for
 * a playback position. loadFile picks a charset with detectEncoding, reads the file and hands the
 * text to parse. parse fills rawLines from the time tags and points lines at that same map.
 * wrapLines can then replace lines with a copy in which over-wide entries are split into timed
 * pieces. The lookup methods shift the position by the offset tag plus the user offset and search
 * lines for the last key at or before it.
 */
package com.telmerex.winsharemusic.player.lrc;

import android.text.TextPaint;
import android.text.TextUtils;

import com.telmerex.library.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {

    /**
     * Only digits are accepted, so a negative offset tag does not match and tagOffset becomes 0.
     */
    private static final Pattern OFFSET_PATTERN = Pattern.compile("\\[offset:(\\d+)]");
    /**
     * Group 1 is the run of one or more adjacent time tags, and group 3 is the text up to the next
     * '[' or line end. "[00:01.00][00:30.00]Hi" gives two tags sharing "Hi".
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("((\\[\\d+:\\d+\\.?\\d*])+)([^\\[\\r\\n]*)");
    /**
     * Fraction digits are read as a decimal fraction of a second. "01:02.50" gives 60000 + 2000
     * + 500 = 62500, and "01:02.5" gives 62500 too.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d+):(\\d+)\\.?(\\d*)");

    /**
     * Keyed by milliseconds. TreeMap keeps the keys ascending, which every lookup relies on when
     * it walks the entries in order.
     */
    private final Map<Long, String> rawLines;

    /**
     * The map the lookups read. After parse it is the same object as rawLines. wrapLines swaps in
     * a separate map, and the next parse points it back at rawLines.
     */
    private Map<Long, String> lines;
    private String text;
    /**
     * In milliseconds, from the offset tag. It is added together with userOffset to every lookup
     * position.
     */
    private int tagOffset;
    private int userOffset;

    public LyricParser() {
        rawLines = new TreeMap<Long, String>();
        lines = new TreeMap<Long, String>();
        tagOffset = 0;
        userOffset = 0;
    }

    public List<String> getLyricLines() {
        return new ArrayList<String>(lines.values());
    }

    /**
     * Returns the text of the last entry whose key is at or before pos plus both offsets, or ""
     * when there are no lines or the position comes before the first key. With keys 1000 and 5000,
     * pos 3000 gives the 1000 line and pos 6000 gives the 5000 line.
     */
    public String getLineAt(final long pos) {
        final long currentPos = pos + tagOffset + userOffset;
        if (!lines.isEmpty()) {
            final List<Map.Entry<Long, String>> entries = new ArrayList<Map.Entry<Long, String>>(lines.entrySet());
            final int count = entries.size();
            for (int i = 0; i < count; ++i) {
                if (entries.get(i).getKey() <= currentPos) {
                    if (i + 1 < count && entries.get(i + 1).getKey() > currentPos) {
                        return entries.get(i).getValue();
                    } else if (i + 1 >= count) {
                        return entries.get(i).getValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same search, but returns the index in key order. An entry with empty text reports the index
     * before it, one step back only. An empty first entry, or no match, gives -1. With 1000 → "a"
     * and 2000 → "", pos 2500 gives 0.
     */
    public int getLineIndexAt(final long pos) {
        final long currentPos = pos + tagOffset + userOffset;
        if (!lines.isEmpty()) {
            final List<Map.Entry<Long, String>> entries = new ArrayList<Map.Entry<Long, String>>(lines.entrySet());
            final int count = entries.size();
            for (int i = 0; i < count; ++i) {
                if (entries.get(i).getKey() <= currentPos
                        && (i + 1 >= count || entries.get(i + 1).getKey() > currentPos)) {
                    String strValue = entries.get(i).getValue();
                    if(strValue==null || TextUtils.isEmpty(strValue)){    // an empty line falls back to the previous one
                        if(i>0){
                            i--;
                        }else{
                            break;
                        }
                    }
                    return i;
                }
            }
        }
        return -1;
    }
    public int getTotalOffset() {
        return userOffset + tagOffset;
    }
    /**
     * tagOffset and userOffset are kept. After wrapLines, lines is a separate map, so it is
     * emptied too.
     */
    public void clear() {
        if(rawLines!=null)rawLines.clear();
        if(lines!=null)lines.clear();
    }
    /**
     * Lines are rejoined with "\n" before parsing. Any exception is printed and swallowed, and the
     * previous lines stay in place. An empty file also leaves them, since parse returns early on
     * blank text.
     */
    public void loadFile(final File path, TextPaint textPaint, int pixelWidth) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        BufferedInputStream buffInputStream = null;

        final StringBuilder builder = new StringBuilder();
        try {
            String encoding = detectEncoding(path);
            inputStream = new FileInputStream(path);
            buffInputStream = new BufferedInputStream(inputStream);
            reader = new BufferedReader(new InputStreamReader(buffInputStream, encoding));
            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            parse(builder.toString(), textPaint, pixelWidth);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
                if (inputStream != null) inputStream.close();
                if (buffInputStream != null) buffInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching runs on the text argument, and the decoded copy is only kept in the text field.
     * Each tag of a line adds its own entry, so a later tag with the same time replaces an earlier
     * one.
     */
    public void parse(final String text, TextPaint textPaint, int pixelWidth) {
        if (text == null || text.trim().length() <= 0) {
            return;
        }
        this.text = decodeText(text); // decode lyric content
        rawLines.clear();

        final Matcher matcherLine = LINE_PATTERN.matcher(text);
        boolean haveLine = false;
        while (matcherLine.find()) {
            final String timeTags = matcherLine.group(1);
            final String lineText = matcherLine.group(3);
            final Matcher matcherTime = TIME_PATTERN.matcher(timeTags);
            while (matcherTime.find()) {
                // Seconds are not limited to 0..59: "01:75" gives 60000 + 75000 = 135000.
                long time = Integer.parseInt(matcherTime.group(1)) * 60 * 1000
                        + Integer.parseInt(matcherTime.group(2)) * 1000;
                final String microsecond = matcherTime.group(3);
                if (microsecond.trim().length() > 0) {
                    // Digits past the third are dropped, so a fraction of "1234" reads as 123 ms.
                    time += Integer.parseInt((microsecond + "00").substring(0, 3));
                }

                rawLines.put(time, lineText);
            }
            haveLine = true;
        }

        // Text with no time tags becomes one entry at 10000000 ms holding the whole text.
        // getLineAt returns "" until the shifted position reaches that key.
        if(!haveLine){
            rawLines.put(10000000l, text);
        }

        // lines and rawLines become one map here, so any earlier wrapLines result is discarded.
        lines = rawLines;
        final Matcher matcherOff = OFFSET_PATTERN.matcher(text);
        if (matcherOff.find()) {
            // Without an offset tag, tagOffset is reset to 0.
            tagOffset = Integer.parseInt(matcherOff.group(1));
        } else {
            tagOffset = 0;
        }
    }

    /**
     * Splits entries wider than pixelWidth, except the last one, and spreads the line's time across the pieces by
     * character count. A 20-character line at 10000 with the next line at 14000 gives 200 ms per
     * character, so pieces of 12 and 8 characters start at 10000 and 12400. It reads rawLines, so
     * it must follow parse.
     */
    public void wrapLines(TextPaint textPaint, int pixelWidth){
        final Map<Long, String> nLines = new TreeMap<Long, String>();
        for(Map.Entry<Long, String> item : rawLines.entrySet()){
            String[] snippet = StringUtil.splitByWidth(textPaint, item.getValue(),pixelWidth);

            if(snippet.length==1){
                nLines.put(item.getKey(),item.getValue());
            }else{
                long startTime = item.getKey();
                // getEndTime adds the offsets back, so subtracting them first looks up this
                // entry's own key. With a total offset of 300 and key 10000, it passes 9700.
                long endTime = getEndTime(startTime - getTotalOffset());
                if (endTime < 0) {
                    nLines.put(item.getKey(), item.getValue());
                    continue;
                }
                // Integer division: a 4019 ms span over 20 characters still gives 200 ms per
                // character, so the last piece starts slightly early.
                long timeSpace = (endTime - startTime) / item.getValue().length();
                for(String line : snippet){
                    nLines.put(startTime,line);
                    startTime += line.length() * timeSpace;
                }
            }
        }
        // rawLines is left unsplit, so calling wrapLines again starts from the original lines.
        lines = nLines;
    }

    /**
     * Returns the key of the current line, or 0 when there are no lines or the position comes
     * before the first key.
     */
    public long getStartTime(final long pos) {
        final long currentPos = pos + tagOffset + userOffset;
        if (!lines.isEmpty()) { // exist lyric
            final ArrayList<Long> milli = new ArrayList<Long>(lines.keySet());
            final int count = milli.size();
            for (int i = 0; i < count; ++i) {
                if (milli.get(i) <= currentPos && (i + 1 == count || milli.get(i + 1) > currentPos)) {
                    return milli.get(i);
                }
            }
        }
        return 0;
    }

    /**
     * Get end time of line that play at (pos)th millisecond.
     *
     * @param pos
     *            Number of milliseconds from start of file.
     * @return
     *            Start time of the following line, -1 for the last line, 0 without lyrics.
     */
    public long getEndTime(final long pos) {
        // A position before the first key also falls through to 0.
        final long currentPos = pos + tagOffset + userOffset;
        if (!lines.isEmpty()) { // exist lyric
            final ArrayList<Long> milli = new ArrayList<Long>(lines.keySet());
            final int count = milli.size();
            for (int i = 0; i < count; ++i) {
                if (milli.get(i) <= currentPos && (i + 1 == count || milli.get(i + 1) > currentPos)) {
                    if (i + 1 == count) {
                        return -1;
                    }
                    return milli.get(i + 1);
                }
            }
        }
        return 0;
    }

    /**
     * Takes effect on the next lookup. wrapLines also uses it, through getTotalOffset.
     */
    public void setUserOffset(int offset){
        userOffset = offset;
    }

    /**
     * Falls back to GBK when the file can't be read, is empty, or shows no UTF-8 sign.
     */
    public static String detectEncoding(File file) {
        String code = "GBK";
        byte[] head = new byte[3];
        try {
            BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
            // mark(4) covers the three header bytes read next, so reset returns to the start of
            // the file for the scan below.
            bin.mark(4);
            if (bin.read(head) != -1) {
                boolean hasBom = true;
                // Bytes are signed, so -1, -2, -17, -69 and -65 are 0xFF, 0xFE, 0xEF, 0xBB and
                // 0xBF: the UTF-16 little-endian, UTF-16 big-endian and UTF-8 byte order marks.
                if (head[0] == -1 && head[1] == -2){
                    code = "UTF-16LE";
                }else if (head[0] == -2 && head[1] == -1){
                    code =  "UTF-16BE";
                }else if (head[0] == -17 && head[1] == -69 && head[2] == -65){
                    code =  "UTF-8";
                }else{
                    code = "GBK";
                    hasBom = false;
                }
                bin.reset();
                // without a byte order mark, look for a UTF-8 multi-byte sequence
                if (!hasBom) {
                    // Bytes below 0x80 are skipped. A byte of 0xF0 or above, or a stray
                    // continuation byte, ends the scan as GBK. A valid two-byte sequence lets the
                    // scan continue. The first three-byte lead decides, giving UTF-8 only if two
                    // continuation bytes follow. So 0x41 0xE4 0xB8 0xAD yields UTF-8, while text
                    // holding only two-byte sequences stays GBK.
                    while (true) {
                        int byteNum = bin.read();
                        if (byteNum == -1) {
                            break;
                        }
                        if (byteNum >= 0xF0){
                            break;
                        }
                        if (0x80 <= byteNum && byteNum <= 0xBF){
                            break;
                        }
                        if (0xC0 <= byteNum && byteNum <= 0xDF) {
                            byteNum = bin.read();
                            if (0x80 <= byteNum && byteNum <= 0xBF){
                                continue;
                            }
                            else{
                                break;
                            }
                        }else if (0xE0 <= byteNum && byteNum <= 0xEF) {
                            byteNum = bin.read();
                            if (0x80 <= byteNum && byteNum <= 0xBF) {
                                byteNum = bin.read();
                                if (0x80 <= byteNum && byteNum <= 0xBF){
                                    code = "UTF-8";
                                }
                            }
                            break;
                        }
                    }
                }
                bin.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Unless the guess is UTF-8, the string is re-encoded in the guessed charset and read back as
     * GBK. ASCII-only text is guessed as GB2312 and comes back unchanged. Text whose characters
     * fit ISO-8859-1 but not GB2312 is turned back into single bytes and re-read as GBK.
     */
    public static String decodeText(final String value) {
        String retVal = value;
        if(value != null) {
            if( ! guessCharset(value).equals("UTF-8") ) {
                try {
                    retVal = new String(value.getBytes(guessCharset(value)), "GBK");
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }

    /**
     * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order. It returns the first charset whose
     * encode-decode round trip reproduces value exactly, or "" if none does. UTF-8 round-trips any
     * string without unpaired surrogates, so GBK is rarely reached.
     */
    public static String guessCharset(final String value) {
        boolean success = false;
        String charsetName = "GB2312";
        try {
            success = value.equals(new String(value.getBytes(charsetName), charsetName));
        } catch(final Exception e) {
            success = false;
        }
        if(success) {
            return charsetName;
        }

        charsetName = "ISO-8859-1";
        try {
            success = value.equals(new String(value.getBytes(charsetName), charsetName));
        } catch(final Exception e) {
            success = false;
        }
        if(success) {
            return charsetName;
        }

        charsetName = "UTF-8";
        try {
            success = value.equals(new String(value.getBytes(charsetName), charsetName));
        } catch(final Exception e) {
            success = false;
        }
        if(success) {
            return charsetName;
        }

        charsetName = "GBK";
        try {
            success = value.equals(new String(value.getBytes(charsetName), charsetName));
        } catch(final Exception e) {
            success = false;
        }
        if(success) {
            return charsetName;
        }

        return "";
    }
}
