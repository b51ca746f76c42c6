/*
 * Every method parses through parse and formats through ymd. Each call builds a fresh UTC
 * formatter, so no SimpleDateFormat is shared. add moves one Calendar field by n days or months.
 * Bad input makes the yyyy-MM-dd methods throw IllegalArgumentException, while getDateTime returns
 * 0.
 */
package com.gartatra.lanxietrip.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day and month arithmetic on "yyyy-MM-dd" dates (counted in UTC, so no clock change shifts a day).
 */
public class TimeDifferent {

    /**
     * A fixed 24-hour day is exact here because dates are parsed in UTC, where no day is 23 or 25
     * hours long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getAfterDay(String ymd, int n) {
        return add(ymd, Calendar.DAY_OF_MONTH, n);
    }

    public static String getBeforeDay(String ymd, int n) {
        return add(ymd, Calendar.DAY_OF_MONTH, -n);
    }

    public static String getAfterMonth(String ymd, int n) {
        // Calendar clamps to the end of a shorter month. For example, 2017-01-31 plus 1 month
        // gives 2017-02-28.
        return add(ymd, Calendar.MONTH, n);
    }

    public static String getAgoMonth(String ymd, int n) {
        return add(ymd, Calendar.MONTH, -n);
    }

    /** Every date from start to end, both included. */
    public static List<String> getDatesBetweenTwoDate(String start, String end) {
        List<String> dates = new ArrayList<>();
        long last = parse(end).getTimeInMillis();
        // Equal dates give one entry. A start later than the end gives an empty list, since the
        // first check already fails.
        for (Calendar day = parse(start); day.getTimeInMillis() <= last; day.add(Calendar.DAY_OF_MONTH, 1)) {
            dates.add(ymd().format(day.getTime()));
        }
        return dates;
    }

    /** Days from start to end: 2017-05-01 to 2017-05-03 is 2. */
    public static int getDatesBetweenTwoCount(String start, String end) {
        // The sign follows the order of the dates: 2017-05-03 to 2017-05-01 gives -2.
        return (int) ((parse(end).getTimeInMillis() - parse(start).getTimeInMillis()) / DAY);
    }

    /** Milliseconds of a local "yyyy-MM-dd HH:mm:ss" time (or a shorter prefix); 0 when unreadable. */
    public static long getDateTime(String date) {
        // The longest pattern is tried first. "2017-05-01 10:20" fails the seconds pattern and
        // then matches "yyyy-MM-dd HH:mm", so the time is not lost. Unlike the day methods, this
        // parses in the device's default time zone.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    private static String add(String ymd, int field, int n) {
        Calendar calendar = parse(ymd);
        calendar.add(field, n);
        return ymd().format(calendar.getTime());
    }

    private static Calendar parse(String ymd) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.CHINA);
        try {
            // The formatter is lenient by default, so "2017-02-30" is accepted and rolls over to
            // 2017-03-02.
            calendar.setTime(ymd().parse(ymd));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + ymd, e);
        }
        return calendar;
    }

    private static SimpleDateFormat ymd() {
        // A new formatter is made per call because SimpleDateFormat keeps parse state and is not
        // safe to share across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
