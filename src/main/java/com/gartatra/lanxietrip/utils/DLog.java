/*
 * Every level funnels through log(), which drops messages until init() turns logging on, then
 * sends each to logcat and, when a directory was given, appends a time-stamped line to that day's
 * file. Errors while writing the file are swallowed, so logging never throws into the caller.
 */
package com.gartatra.lanxietrip.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log wrapper: silent unless init() turned it on; then it writes to logcat and appends each line
 * to a file per day in the log directory.
 */
public class DLog {

    private static boolean LOG = false;
    private static String logDir;

    public static void init(String dir, boolean log) {
        logDir = dir;
        LOG = log;
    }

    public static boolean isLOG() {
        return LOG;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * synchronized so lines written from several threads don't interleave within one file.
     */
    private static synchronized void log(int priority, String tag, String msg) {
        if (!LOG) {
            return;
        }
        // A null message prints as "null" instead of failing.
        msg = String.valueOf(msg);
        Log.println(priority, tag, msg);
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        new File(logDir).mkdirs();
        File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
        try {
            FileWriter writer = new FileWriter(file, true);
            // The level letter is picked by priority: VERBOSE (2) to ERROR (6) give V, D, I, W, E;
            // the first two characters only fill the unused indices 0 and 1.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now)
                    + " " + "??VDIWE".charAt(priority) + "/" + tag + ": " + msg + "\n");
            writer.close();
        } catch (Exception ignored) {
        }
    }
}
