/*
 * Application subclass that sets up process-wide services at startup and holds shared state: the
 * singleton instance, a list of tracked activities, and the last known city and coordinates.
 * onCreate publishes the instance first, then initialises the cache manager and AppProperty. Only
 * in the main process, whose name equals the package name, does it start analytics, networking,
 * location, chat and sharing; other processes only get logging in a separate folder. The location
 * callback and connectRongIM feed their results back into the static fields and into the chat user
 * profile.
 */
package com.gartatra.lanxietrip;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.gartatra.lanxietrip.control.AMapLocationControl;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.base.BaseNet;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.DefaultExceptionHandler;
import com.gartatra.lanxietrip.utils.PropertiesUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StarTravelApplication extends MultiDexApplication {
    private final String TAG = "StarTravelApplication";
    /**
     * Activities added through AddActivity, held until FinishActivity finishes and removes them
     * all.
     */
    private List<Activity> collectionList = new ArrayList<Activity>();
    private static StarTravelApplication application;
    private static String longitude = "";// 经度
    private static String latitude = "";// 纬度
    private static String city = "";
    /**
     * Shared mutable map returned by reference from getFindSparse; nothing here writes to it.
     */
    private static SparseArray<String> findSparse = new SparseArray<>();

    public static StarTravelApplication getApplication() {
        return application;
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDcardPath() {
        // External storage root plus "/LanxieTrip"; logs go to its "log" or "serviceLogs"
        // subfolder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LanxieTrip";
    }

    // 向activity管理list中添加Activity
    public void AddActivity(Activity activity) {
        collectionList.add(activity);
    }

    // 关闭所有的activity
    public void FinishActivity() {
        for (Activity activity : collectionList) {
            activity.finish();
        }
        // Clearing after finishing drops the references, so a later call does not finish the same
        // activities again.
        collectionList.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.currentTimeMillis();
        // Set before anything else because AppProperty.init and the other helpers reach the app
        // through getApplication().
        application = this;
        // Uncaught exceptions on threads without their own handler go here, with the SD-card
        // folder passed along.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, getSDcardPath()));
        try {
            CacheDataManager.getInstance().init(getApplicationContext());

            AppProperty.init();
            // Boolean.parseBoolean gives true only for "true" in any case, so a missing LOG key
            // turns logging off.
            boolean log = Boolean.parseBoolean(AppProperty.getProperty(AppProperty.KEY_LOG));
            //判断是否主进程
            String packageName = getPackageName();
            String processName = getCurProcessName(getApplicationContext());
            // If no running process matches, processName is null and equals returns false, so this
            // process is treated as a secondary one.
            if (packageName.equals(processName)) {
                initUMeng();
                DLog.init(getSDcardPath() + File.separator + "log", log);
                BaseNet.init(getApplicationContext());
                // The location control must be initialised before initAmapLocation starts it and
                // adds a callback to its list.
                AMapLocationControl.getInstance().init(getApplicationContext());
                initRongIM();
                initAmapLocation();
                ShareSDK.initSDK(this);
            } else {
                DLog.init(getSDcardPath() + File.separator + "serviceLogs", log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRongIM() {
        RongIM.init(this);
    }

    private void initUMeng() {
        String channel = PropertiesUtil.getMetaDataValue(getApplicationContext(), "CHANNEL");
        // The manifest CHANNEL is passed to analytics so statistics are grouped by market channel.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APP_KEY", channel);
        MobclickAgent.startWithConfigure(config);
    }

    private void initAmapLocation() {
        AMapLocationControl.getInstance().start();
        // Called once, on the first successful fix; it stores latitude and longitude as decimal
        // strings, e.g. 30.25 becomes "30.25", and the city name.
        AMapLocationControl.getInstance().requestLocation(new AMapLocationControl.OnResult() {
            @Override
            public void getLocationResult(AMapLocation mApLocation) {
                setLatitude(mApLocation.getLatitude() + "");
                setLongitude(mApLocation.getLongitude() + "");
                setCity(mApLocation.getCity());

            }
        });
    }

    /**
     * 连接融云服务器
     */
    public void connectRongIM(final String token) {
        // Does nothing for a logged-out user.
        if (!UserAccountManager.getInstance().isLogin()) {
            return;
        }

        try {
            // token 为从服务端获取的用户身份令牌，仅在主进程中连接
            if (!TextUtils.isEmpty(token) && getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        // The refused token is dropped, so the next screen that connects fetches a
                        // new one instead of offering this one again.
                        com.gartatra.lanxietrip.model.UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.setToken("");
                            UserAccountManager.getInstance().setUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onSuccess(String userId) {
                        // Builds the chat profile from the logged-in account's nickname and image,
                        // and the next call makes messages carry that profile.
                        String userName = UserAccountManager.getInstance().getUserInfo().getNickname();
                        String userIcon = UserAccountManager.getInstance().getUserInfo().getImage();

                        UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(userIcon));

                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Matches this process's pid against the running app processes; returns null when none
        // matches.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }


    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        StarTravelApplication.city = city;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        StarTravelApplication.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        StarTravelApplication.longitude = longitude;
    }

    public static SparseArray<String> getFindSparse() {
        return findSparse;
    }
}
