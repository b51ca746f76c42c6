/*
 * Saves a report of each uncaught exception to a file, then delegates to the handler that was the
 * default at construction.
 */
package com.gartatra.lanxietrip.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to crash/crash-<time>.txt under the log directory, then hands it
 * on to the handler that was installed before.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String logDir;
    private final Thread.UncaughtExceptionHandler previous;

    public DefaultExceptionHandler(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
        // Captured at construction, so build this before making it the default handler; built
        // afterwards, previous would be this object and uncaughtException would call itself
        // without end.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(logDir, "crash");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
            // Named to the second and opened without append, so two crashes in the same second
            // keep only the later report.
            FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".txt"));
            writer.write(context.getPackageName() + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                    + " thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
            writer.close();
        } catch (Exception ignored) {
        }
        // Reached even when writing failed, since the catch swallows every error.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
