package com.gartatra.lanxietrip.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gartatra.lanxietrip.StarTravelApplication;

/**
 * Short toasts over the application context, shown on the main thread from any thread.
 */
public class ToastUtil {

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(StarTravelApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }
}
