/*
 * Starts an activity of a given class, letting the caller pass an intent for its extras.
 */
package com.gartatra.lanxietrip.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    public static void startActivity(Activity from, Class<?> to, Intent intent) {
        from.startActivity(target(from, to, intent));
    }

    public static void startActivityForResult(Activity from, Class<?> to, Intent intent, int requestCode) {
        from.startActivityForResult(target(from, to, intent), requestCode);
    }

    /**
     * A null intent becomes an empty one; otherwise the caller's intent is changed in place,
     * setClass replacing any component it named.
     */
    private static Intent target(Activity from, Class<?> to, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        return intent.setClass(from, to);
    }
}
