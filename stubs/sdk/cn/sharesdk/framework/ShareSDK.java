// Stand-in for ShareSDK's ShareSDK: hands out the share and sign-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(appContext, name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** An id made once per install, kept in the app's preferences. */
    static synchronized String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cn.sharesdk", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
