/*
 * Static date and time helpers built on java.util Calendar, SimpleDateFormat and Joda DateTime,
 * all in the device's default time zone. They format timestamps to patterns, find day and month
 * bounds, map weekdays and months to Chinese labels, and turn second counts into duration strings.
 * Two checks test whether a timestamp's clock time falls in fixed morning and afternoon windows.
 * formatFromPattern and getCurrentFormatTime share one SimpleDateFormat, re-applying their pattern
 * before each format.
 */
package com.torrevan.joycampus.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 时间转化的工具类
 *
 */

public class TimeUtil {
    public static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
    public static final String ISO_DATETIME_FORMAT3 = "MM-dd HH:mm:ss";

    // 格式(MM-dd HH:mm)
    public static final String PATTERN_1 = "MM-dd HH:mm";
    // 格式(HH:mm)
    public static final String PATTERN_2 = "HH:mm";
    // 格式(yyyy年-MM月-dd日)
    public static final String PATTERN_3 = "yyyy年-MM月-dd日";
    public static final String PATTERN_4 = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_5 = "MM-dd";
    public static final String PATTERN_6 = "HH:mm:ss";

    // 将字符串设置为时间格式的工具类
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    // 月转换
    static String[] mons = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "十一月", "十二月"};

    /**
     * 根据long 获取时间
     *
     * @param time
     * @return
     */
    public static Calendar getCalendar(long time) {
        Calendar c = Calendar.getInstance();
        // A time of zero or below leaves the calendar at the current moment instead of the epoch.
        if (time > 0) {
            c.setTime(new Date(time));
        }
        return c;
    }

    /**
     * 获取月的天数
     *
     * @param c
     * @return
     */
    public static int getDaysOfMonth(Calendar c) {
        // Mutates the caller's calendar. Setting day 1 and rolling back one wraps to the month's
        // last day without changing the month, e.g. February 2024 rolls to 29.
        c.set(Calendar.DATE, 1);
        c.roll(Calendar.DATE, -1);
        return c.get(Calendar.DATE);
    }

    /**
     * 获取WEEKDAY
     *
     * @param c
     * @return
     */
    public static String getWeekDay(Calendar c) {
        // A null calendar falls back to Monday's label, the same as the final else.
        if (c == null)
            return "一";
        if (Calendar.MONDAY == c.get(Calendar.DAY_OF_WEEK))
            return "一";
        else if (Calendar.TUESDAY == c.get(Calendar.DAY_OF_WEEK))
            return "二";
        else if (Calendar.WEDNESDAY == c.get(Calendar.DAY_OF_WEEK))
            return "三";
        else if (Calendar.THURSDAY == c.get(Calendar.DAY_OF_WEEK))
            return "四";
        else if (Calendar.FRIDAY == c.get(Calendar.DAY_OF_WEEK))
            return "五";
        else if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK))
            return "六";
        else if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK))
            return "日";
        else
            return "一";
    }

    public static String getWeekDay(long time) {

        String weekDay = "一";

        DateTime dateTime = new DateTime(time);
        // Joda numbers weekdays 1 for Monday through 7 for Sunday, matching the cases below; the
        // default case cannot occur, and weekDay keeps its initial Monday label.
        int week = dateTime.getDayOfWeek();
        switch (week) {
            case 1:
                weekDay = "一";
                break;

            case 2:
                weekDay = "二";
                break;

            case 3:
                weekDay = "三";
                break;

            case 4:
                weekDay = "四";
                break;

            case 5:
                weekDay = "五";
                break;

            case 6:
                weekDay = "六";
                break;

            case 7:
                weekDay = "日";
                break;

            default:
                break;
        }
        return weekDay;
    }

    /**
     * 通过日期获取对应的月份
     *
     * @param c
     * @return
     */
    public static String getCurrentMonth(Calendar c) {
        // MONTH runs 0 to 11, so 0 maps to 一月; the modulo keeps the index inside the array.
        return mons[c.get(Calendar.MONTH) % 12];
    }

    // 按指定格式格式化时间
    public static String formatFromPattern(String pattern, long dataTime) {
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(dataTime));
    }

    /**
     * 获取当前系统的时间 如："yyyy-MM-dd"
     *
     * @param pattern
     * @return
     */
    public static String getCurrentFormatTime(String pattern) {
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date());
    }

    /**
     * 获取时间戳的年月日, 如 20160211
     *
     * @param timestamp
     * @return
     */
    public static long getDateStamp(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        StringBuilder builder = new StringBuilder();
        builder.append(c.get(Calendar.YEAR));
        // MONTH is zero-based, hence +1, and both month and day are zero-padded: 11 Feb 2016 gives
        // 2016, 02, 11, which parses to 20160211.
        builder.append(String.format(Locale.CHINA, "%02d", c.get(Calendar.MONTH) + 1));
        builder.append(String.format(Locale.CHINA, "%02d", c.get(Calendar.DAY_OF_MONTH)));
        if (builder.length() < 0) {
            return -1;
        } else {
            return Long.parseLong(builder.toString());
        }
    }

    /**
     * 获取一天的结束时间戳
     *
     * @return
     */
    public static long getOneDayEndTimestamp(long timestamp) {
        Date d = new Date(timestamp);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int day = c.get(Calendar.DAY_OF_YEAR);

        c.set(Calendar.DAY_OF_YEAR, day);
        // Moves the time to 23:59:59 of the same local day.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 1);
        return c.getTimeInMillis();
    }

    /**
     * 获取一天的开始时间戳
     *
     * @param timestamp
     * @return
     */
    public static long getOneDayStartTimestamp(long timestamp) {
        Date d = new Date(timestamp);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int day = c.get(Calendar.DAY_OF_YEAR);

        c.set(Calendar.DAY_OF_YEAR, day);
        // Midnight at the start of the timestamp's local day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取当前这一天的结束时间戳
     *
     * @return
     */
    public static long getTodayEndTimestamp() {
        return getOneDayEndTimestamp(System.currentTimeMillis());
    }

    /**
     * 获取当前这一天的开始时间戳
     *
     * @return
     */
    public static long getTodayStartTimestamp() {
        return getOneDayStartTimestamp(System.currentTimeMillis());
    }

    public static String convertTime(int s) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 1, then 125 left, which gives
        // 2 minutes and 5 seconds, so "1小时 2分钟 5秒".
        int hours = s / 3600;
        int temp = s % 3600;

        int minutes = temp / 60;
        temp = temp % 60;

        int seconds = temp;
        String time = hours + "小时" + " " + minutes + "分钟" + " " + seconds + "秒";
        return time;
    }

    /**
     * 将秒转化为00：00的形式
     *
     * @param s
     * @return
     */
    public static String convertTimeMMSS(int s) {
        // Minutes are not capped at 60: 125 gives "02:05", and 3725 gives "62:05".
        int main = s / 60;
        int side = s % 60;
        String time = "";
        if (main < 10) {
            time = time + "0" + main;
        } else {
            time = time + main;
        }
        time = time + ":";
        if (side < 10) {
            time = time + "0" + side;
        } else {
            time = time + side;
        }
        return time;
    }

    public static String convertTime(long timestamp) {
        String time = null;
        // Zero or negative timestamps return null instead of a formatted string.
        if (timestamp <= 0) {
            return null;
        }
        // A new formatter on each call, so this method does not touch the shared dateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        time = sdf.format(new Date(timestamp));
        return time;
    }

    public static String convertDate(long timestamp) {
        String time = null;
        if (timestamp <= 0) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        time = sdf.format(new Date(timestamp));
        return time;
    }

    /**
     * 到课的时间
     *
     * @param time
     * @return
     */
    public static boolean isDaoKe(long time) {
        String startTime1 = "06:55:00";
        String endTime1 = "07:30:00";

        String startTime2 = "12:55:00";
        String endTime2 = "13:30:00";

        // Removing the colons gives fixed-width HHmmss integers, e.g. "06:55:00" becomes 65500.
        // Because the width is fixed, numeric order matches clock order.
        int sT1 = Integer.parseInt(startTime1.replace(":", ""));
        int eT1 = Integer.parseInt(endTime1.replace(":", ""));

        int sT2 = Integer.parseInt(startTime2.replace(":", ""));
        int eT2 = Integer.parseInt(endTime2.replace(":", ""));

        // The timestamp is read in the default time zone; e.g. 07:10:00 becomes 71000, which falls
        // within 65500 to 73000.
        String bTimeString = new DateTime(time).toString("HH:mm:ss");
        int bTime = Integer.parseInt(bTimeString.replace(":", ""));

        // Both ends are inclusive, so exactly 07:30:00 still returns true and 07:30:01 does not.
        if ((bTime >= sT1 && bTime <= eT1) || (bTime >= sT2 && bTime <= eT2)) {
            return true;
        }
        return false;
    }

    /**
     * 离课时间
     *
     * @param time
     * @return
     */
    public static boolean isLiKe(long time) {
        String startTime1 = "11:00:00";
        String endTime1 = "11:35:00";

        String startTime2 = "16:00:00";
        String endTime2 = "17:00:00";

        int sT1 = Integer.parseInt(startTime1.replace(":", ""));
        int eT1 = Integer.parseInt(endTime1.replace(":", ""));

        int sT2 = Integer.parseInt(startTime2.replace(":", ""));
        int eT2 = Integer.parseInt(endTime2.replace(":", ""));

        // Same HHmmss comparison as isDaoKe, here against 11:00–11:35 and 16:00–17:00 with
        // inclusive bounds; 16:30:00 gives 163000 and returns true.
        String bTimeString = new DateTime(time).toString("HH:mm:ss");
        int bTime = Integer.parseInt(bTimeString.replace(":", ""));

        if ((bTime >= sT1 && bTime <= eT1) || (bTime >= sT2 && bTime <= eT2)) {
            return true;
        }
        return false;
    }

}
