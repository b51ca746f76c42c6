/*
 * Forwards analytics calls to MobclickAgent, each method passing its arguments on unchanged to the
 * method of the same name.
 */
package com.gartatra.lanxietrip.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics calls, passed on to UMeng.
 */
public class MobUtils {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** An event with one attribute: label = value. */
    public static void onEvent(Context context, String eventId, String label, String value) {
        // A new one-entry map per call, with label as the attribute key and value as its value.
        Map<String, String> map = new HashMap<>();
        map.put(label, value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
