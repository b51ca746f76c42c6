/*
 * Reads the device's connection state. getNetType and getSimAndNetworkType both go through
 * activeNetwork, so a missing ConnectivityManager, no active network and a network that is not yet
 * connected all read as offline. isNetworkAvailable is only getNetType compared with -1.
 */
package com.gartatra.lanxietrip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

    /**
     * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), -1 when
     * offline.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected also gives -1, so callers never get a type
        // they cannot use.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetType(context) != -1;
    }

    /** "<SIM operator code>_<network name>", e.g. "46000_WIFI"; "NONE" for either part that is missing. */
    public static String getSimAndNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null ? null : tm.getSimOperator();
        NetworkInfo info = activeNetwork(context);
        String net = info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        // An empty operator code is reported as "NONE", the same as a missing TelephonyManager.
        // The network part is the type name of the active network, or "NONE" when it is offline.
        return (sim == null || sim.length() == 0 ? "NONE" : sim) + "_" + net;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
