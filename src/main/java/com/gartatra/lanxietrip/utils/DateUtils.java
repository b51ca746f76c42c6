/*
 * Formats and parses dates with Locale.CHINA patterns in the device time zone, building a new
 * SimpleDateFormat on every call because one instance is not safe to share between threads.
 * getMsgShowDateTime compares calendar days through sameDay to pick a shorter label for recent
 * times.
 */
package com.gartatra.lanxietrip.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String YMD = "yyyy-MM-dd";
    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday 1 through Saturday 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** "yyyy-MM-dd" */
    public static String format(Date date) {
        return format(date, YMD);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd" to a date; null when the text is no such date. */
    public static Date parseStringDate(String date) {
        // The format is lenient, so out-of-range fields roll over (month 13 becomes January of the
        // next year) instead of giving null, and text after the date is ignored.
        try {
            return new SimpleDateFormat(YMD, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Milliseconds since the epoch, with the text read in the device's time zone.
     */
    public static long stringToLong(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    }

    public static String getToday() {
        return format(new Date());
    }

    public static String getTodayHMS() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** The weekday ("周一") of a "yyyy-MM-dd HH:mm" time; "" when it cannot be read. */
    public static String parseFullDateWeekTime(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
            return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * How a message time reads next to now: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
     * earlier this year, else "yyyy-MM-dd".
     */
    public static String getMsgShowDateTime(long time, long now) {
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Date date = new Date(time);
        if (sameDay(msg, today)) {
            return format(date, "HH:mm");
        }
        // The year is read before today is moved back a day: on a year's first day, a message from
        // two days back then gets the full date, because its year differs from this one.
        int thisYear = today.get(Calendar.YEAR);
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(msg, today)) {
            return "昨天 " + format(date, "HH:mm");
        }
        if (msg.get(Calendar.YEAR) == thisYear) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, YMD);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
