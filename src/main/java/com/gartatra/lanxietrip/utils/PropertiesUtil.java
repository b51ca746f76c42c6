/*
 * Reads settings from two places: config.properties in the assets, and the application's meta-data
 * in the manifest. Neither method throws to its caller. Failures are logged through DLog and give
 * an empty Properties or "".
 */
package com.gartatra.lanxietrip.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    private static final String CONFIG_FILE = "config.properties";

    /** The app's settings from assets/config.properties; empty when the file cannot be read. */
    public static Properties loadProperties(Context context) {
        Properties properties = new Properties();
        try {
            // Any failure to open or parse the asset leaves the Properties empty. It does not
            // throw, so callers must handle missing keys.
            InputStream in = context.getAssets().open(CONFIG_FILE);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            DLog.e("PropertiesUtil", e);
        }
        return properties;
    }

    /** A meta-data value of the application in the manifest, as text; "" when absent. */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data Bundle and an absent key end in "", so callers cannot tell
            // them from a value set to "".
            if (info.metaData != null && info.metaData.get(name) != null) {
                // String.valueOf also turns meta-data that is not text into text. For example, an
                // integer value 10 comes back as "10".
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("PropertiesUtil", e);
        }
        return "";
    }
}
