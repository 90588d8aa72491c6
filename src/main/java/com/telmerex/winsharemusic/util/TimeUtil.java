/*
 * Static helpers that turn millisecond values into display strings: a clock-style duration, a
 * relative time-ago label with a date fallback, the current day of the month, and a fixed
 * date-time pattern. The private to-unit helpers chain integer divisions, each one building on the
 * previous unit.
 */
package com.telmerex.winsharemusic.util;

import java.text.SimpleDateFormat;

public final class TimeUtil {
    /**
     * Unit sizes in milliseconds, used as the band thresholds in getTimeAgo.
     */
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;
    private static final String SUFFIX_SECONDS_AGO = "秒前";
    private static final String SUFFIX_MINUTES_AGO = "分钟前";
    private static final String SUFFIX_HOURS_AGO = "小时前";
    private static final String SUFFIX_DAYS_AGO = "天前";

    /**
     * Hours wrap at 24, so 90000000 ms, which is 25 hours, gives 01:00:00.
     */
    public static String formatDuration(long milliseconds) {
        int second = (int) (milliseconds / 1000) % 60;
        int minute = (int) ((milliseconds / 1000) / 60 % 60);
        int hour = (int) ((milliseconds / 1000) / 60 / 60 % 24);

        String seconds = second < 10 ? "0" + second : "" + second;
        String minutes = minute < 10 ? "0" + minute : "" + minute;
        String hours = hour < 10 ? "0" + hour : "" + hour;
        String duration = hour != 0 ? hours + ":" + minutes + ":" + seconds : minutes + ":" + seconds;
        return duration;
    }

    /**
     * 根据UTC毫秒数，返回定制的时间格式
     *
     * @param millisecond UTC毫秒数
     * @return 定制时间格式
     */
    public static String getTimeAgo(long millisecond) {
        long now = System.currentTimeMillis();
        // A time equal to now or later skips every relative band and falls through to the absolute
        // format.
        if (now > millisecond) {
            long duration = now - millisecond;
            if (duration < MINUTE_MILLIS) {//小于1分钟，返回N秒前
                long seconds = toSeconds(duration);
                // A gap under one second truncates to 0 seconds and is shown as 1.
                return (seconds > 0 ? seconds : 1) + SUFFIX_SECONDS_AGO;
            } else if (duration < MINUTE_MILLIS * 45) {//小于45分钟，返回N分钟前
                long minutes = toMinutes(duration);
                return (minutes > 0 ? minutes : 1) + SUFFIX_MINUTES_AGO;
            } else if (duration < DAY_MILLIS) {//小于24小时，返回N小时前
                long hours = toHours(duration);
                // Hours truncate, so in this band a 50-minute gap computes 0 hours and is shown as
                // 1, while 23 h 59 min shows 23.
                return (hours > 0 ? hours : 1) + SUFFIX_HOURS_AGO;
            } else if (duration < 2 * DAY_MILLIS) {//小于48小时，返回昨天
                return "昨天";
            } else if (duration < 3 * DAY_MILLIS) {//小于72小时，返回N天前
                // This band only ever yields 2, because toDays truncates anything from 48 up to
                // just under 72 hours to two days.
                long days = toDays(duration);
                return (days > 0 ? days : 1) + SUFFIX_DAYS_AGO;
            }
        }
        // Gaps of three days or more, and times not in the past, get a two-digit-year date in the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        return sdf.format(millisecond);
    }

    /**
     * 获取当前日期（月中的第几天）
     */
    public static String getCurrentDay() {
        // The pattern d gives the day without padding, for example 5 rather than 05.
        SimpleDateFormat dayFormatter = new SimpleDateFormat("d");
        return dayFormatter.format(System.currentTimeMillis());
    }

    /**
     * 完整时间格式
     *
     * @param millisecond UTC毫秒数
     * @return 定制时间格式
     */
    public static String formatDateTime(long millisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        return sdf.format(millisecond);
    }

    /**
     * * 毫秒化秒
     *
     * @param ms 毫秒
     * @return 秒
     */
    private static long toSeconds(long ms) {
        return ms / 1000;
    }

    /**
     * * 毫秒化分
     *
     * @param ms 毫秒
     * @return 分
     */
    private static long toMinutes(long ms) {
        return toSeconds(ms) / 60;
    }

    /**
     * 毫秒化小时
     *
     * @param ms 毫秒
     * @return 小时
     */
    private static long toHours(long ms) {
        return toMinutes(ms) / 60;
    }

    /**
     * 毫秒化天
     *
     * @param ms 毫秒
     * @return 天
     */
    private static long toDays(long ms) {
        return toHours(ms) / 24;
    }

    /**
     * 毫秒化月
     *
     * @param ms 毫秒
     * @return 月
     */
    private static long toMonths(long ms) {
        // Counts a month as 30 days of truncated whole days.
        return toDays(ms) / 30;
    }

    /**
     * 毫秒化年
     *
     * @param ms 毫秒
     * @return 年
     */
    private static long toYears(long ms) {
        return toMonths(ms) / 365;
    }
}
