/*
 * Keeps app-wide settings and device identity as static state: init() reads the properties file
 * and the manifest meta-data (channel and WeChat keys) and derives a device UUID once, and the
 * getters then return those cached values. Device queries such as IMEI, IMSI, model and package
 * version are read again on each call. The OS release is cached after its first non-empty read.
 * init() relies on StarTravelApplication.getApplication() already returning the running
 * application, so it must run after that is set. getProperty throws NullPointerException until
 * init() has filled properties.
 */
package com.gartatra.lanxietrip;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.PropertiesUtil;

import java.util.Properties;
import java.util.UUID;

public class AppProperty {

    /**
     * Keys for getProperty; the application parses the LOG value as a boolean to switch logging on
     * or off.
     */
    static public final String KEY_LOG = "LOG";						//开发状态
    static public final String KEY_MAIN_URL = "MAIN_URL";				//服务器地址
    static public final String KEY_VERSION_URL = "VERSION_URL";				//版本更新地址
    static public final String KEY_CACHE_UUID = "KEY_CACHE_UUID";           //唯一标识
    private static String UUID;										//唯一标识
    private static Properties properties;                               //配置文件
    private static String channel;									//市场渠道号
    private static final String TAG = "AppProperty";
    private static String sessionID;
    static public final String SESSION_ID = "SESSION_ID";

    /**
     * These are meta-data names, not values; init() resolves them from the manifest into WX_APP_ID
     * and WX_AppSecret.
     */
    private static String WXAPP_KEY = "COM.STARTRAVEL.WX_APP_ID";
    private static String WX_APP_SECRET = "COM.STARTRAVEL.WX_APP_SECRET";
    private static String WX_APP_ID;
    private static String WX_AppSecret;

    private static String mobileSystemVersion = "";					//安卓系统的版本表示

    /**
     * 初始化配置参数
     */
    public static void init() {
        UUID = createUUID();
        properties = PropertiesUtil.loadProperties(StarTravelApplication.getApplication());
        // CHANNEL comes from manifest meta-data, not from the properties file, so the file plays
        // no part in it.
        channel = PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(), "CHANNEL");
        WX_APP_ID = PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(), WXAPP_KEY);
        WX_AppSecret = PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(), WX_APP_SECRET);
    }

    /**
     * 获取唯一标示
     */
    public static String getUUID() {
        return UUID;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        return channel;
    }

    public static String getProperty(String key) {
        // Returns null for a key absent from the file.
        return properties.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public static String getSessionID() {
        return sessionID;
    }

    public static void setSessionID(String sessionID) {
        AppProperty.sessionID = sessionID;
    }

    /**
     * @return android.os.Build.MODEL
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return android.os.Build.VERSION.RELEASE
     */
    public static String getMobileVersion() {
        // An empty cache counts as not yet read, so when RELEASE is empty this lookup repeats on
        // every call and still returns "".
        if (!TextUtils.isEmpty(mobileSystemVersion)) {
            return mobileSystemVersion;
        }
        mobileSystemVersion = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(mobileSystemVersion)) {
            mobileSystemVersion = "";
        }
        return mobileSystemVersion;
    }

    /**
     * 获取手机IMEI
     */
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) StarTravelApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // getDeviceId needs the phone-state permission, hence the SecurityException catch
            // below.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone permission the id is missing, as on a phone without one.
        }
        // Callers always get a string: a null id and a denied permission both become "".
        return imei != null ? imei : "";
    }

    public static String getWxAppId() {
        return WX_APP_ID;
    }

    public static String getWX_AppSecret() {
        return WX_AppSecret;
    }

    /**
     * 获取手机唯一标志imsi
     */
    public static String getImsi() {
        TelephonyManager tm = (TelephonyManager) StarTravelApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            // As in getImei, a null subscriber id or a denied permission yields "".
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            // Without the phone permission the id is missing, as on a phone without a SIM.
        }
        return imsi != null ? imsi : "";
    }

    /**
     * @return 获取应用程序的版本名称
     */
    public static String getVersionName() {
        String version = "";
        PackageManager manager = StarTravelApplication.getApplication().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(StarTravelApplication.getApplication().getPackageName(), 0);
            // On NameNotFoundException the error is logged and the empty default is returned.
            if (info != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(TAG, "getVersionName# Exception=", e);
        }
        return version;
    }

    /**
     * @return 获取应用程序的版本号
     */
    public static int getVersionCode() {
        // Stays 0 when the package lookup throws or returns no info.
        int versionCode = 0;
        PackageManager manager = StarTravelApplication.getApplication().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(StarTravelApplication.getApplication().getPackageName(), 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(TAG, "getVersionName# Exception=", e);
        }
        return versionCode;
    }

    public static String createSessionID() {
        StringBuilder sb = new StringBuilder();
        // Produces "model=<Build.MODEL>&imei=<id>"; without the phone permission the id part is
        // empty, e.g. "model=M&imei=".
        sb.append("model=").append(AppProperty.getModel()).append("&").append("imei=").append(AppProperty.getImei());
        return sb.toString();
    }

    // 创建独一无二的ID
    private static String createUUID() {

        TelephonyManager tm = (TelephonyManager) StarTravelApplication.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The "null" defaults match what string concatenation makes of a null id, so a denied
        // permission and a device without the id hash the same way.
        String tmDevice = "null", tmSerial = "null";
        final String androidId;
        try {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // Without the phone permission both are hashed as missing, and the setup goes on.
        }
        // A null ANDROID_ID likewise turns into the string "null" before hashing.
        androidId = "" + android.provider.Settings.Secure.getString(StarTravelApplication.getApplication()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The most significant 64 bits come from the Android ID hash; the least significant come
        // from the device-id hash shifted into the upper 32 bits, ORed with the SIM serial hash.
        // String hashes are deterministic, so the same three inputs always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

}
