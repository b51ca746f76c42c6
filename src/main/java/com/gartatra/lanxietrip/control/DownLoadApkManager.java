/*
 * Shows download progress as an ongoing notification and, once the rounded percentage reads 100,
 * turns it into a dismissable entry whose tap sends a broadcast back to a receiver that launches
 * the package installer. init must run first, since it sets the context and the notification
 * service and registers that receiver; onLoading and both installApk methods use them. Each
 * finished download is recorded in finishedApks under its notification id, and a tap installs only
 * when the broadcast's path matches that record.
 */
package com.gartatra.lanxietrip.control;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.DLog;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownLoadApkManager {
	private final String TAG = "DownLoadApkManager";
	/**
	 * Created when the class loads; getInstace hands out this one instance, so the context and
	 * receiver set by init are shared by every caller.
	 */
	static DownLoadApkManager apk = new DownLoadApkManager();
	private Context context;

	/**
	 * 通知栏
	 */
	public static int down_notiID = 10000;
	/** 通知栏 */
	public NotificationManager notificationManager = null;
	
	private String DOWNLOAD_FINISH_CLICK_ACTION = "DOWNLOAD_FINISH_CLICK_ACTION";

	/** 已下载完成的安装包，按通知ID记录 */
	private final Map<Integer, String> finishedApks = Collections.synchronizedMap(new HashMap<Integer, String>());

	public static DownLoadApkManager getInstace() {
		return apk;
	}

	public void init(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWNLOAD_FINISH_CLICK_ACTION);
		context.registerReceiver(onClickReceiver, filter);
	}

	
	BroadcastReceiver onClickReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			boolean isClick = intent.getBooleanExtra("isClick", false);
			String apkName = intent.getStringExtra("apkName");
			// A missing id falls back to down_notiID, so the lookup below uses that key.
			int notiID = intent.getIntExtra("notiID", down_notiID);
			
			// An unrecorded id, or a path that differs from the one recorded for it, is ignored,
			// so only broadcasts built for a completed download start an install.
			if (isClick && apkName != null && apkName.equals(finishedApks.get(notiID))) {
				installApk(apkName, notiID);
			}
		}  
	}; 
	
	/**
	 * 正在下载
	 * @param count 总大小
	 * @param current 已下载大小
	 */
	public void onLoading(long count, long current, boolean speed, String apkName, String appName, int id) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后0位
		numberFormat.setMaximumFractionDigits(0);
		// Rounding down means 99.6 percent shows as 99, so the text reaches "100" only once the
		// float ratio reaches 1, which is what showNotification treats as completion.
		numberFormat.setRoundingMode(RoundingMode.DOWN);
		// 设置进度百分比
		String result = numberFormat.format((float) current / (float) count * 100);
		showNotification(result, apkName, appName, id);
	}
	
	private void showNotification(String speed, String apkName, String appName, int id) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		
		// An empty appName gives the generic downloading title; the content text always carries
		// the percentage.
		mBuilder.setContentTitle("".equals(appName) ? "应用下载中" : "正在下载：" + appName).setContentText("已下载：" + speed + "%").setOngoing(true);

		// Completion is detected by this string compare, so the branch depends on onLoading
		// producing exactly "100".
		if (speed.equals("100")) {
			String appNames = "下载完成";
			if (TextUtils.isEmpty(appName)) {
				// With no app name, the title uses the package name read from the archive at
				// apkName; if the file can't be parsed, the title stays the plain completion text.
				PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					appNames = applicationInfo.packageName + "-下载完成";
				}
			} else {
				appNames = appName + "-下载完成";
			}
			mBuilder.setContentTitle(appNames).setContentText("点击安装").setAutoCancel(true);
			
			// Recorded before the intent is built so the receiver can match the tap against it.
			finishedApks.put(id, apkName);
			Intent intent = new Intent(DOWNLOAD_FINISH_CLICK_ACTION);
			// Restricting the broadcast to this package keeps it from reaching receivers in other
			// apps.
			intent.setPackage(context.getPackageName());
			intent.putExtra("isClick", true);
			intent.putExtra("apkName", apkName);
			intent.putExtra("notiID", id);
			// Using the notification id as the request code gives each download its own
			// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one with the
			// same id.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
           
            mBuilder.setContentIntent(pIntent); 
		} 
		try {
			// Any exception here, including one from a manager that installApk has cleared, is
			// logged and the update is dropped.
			notificationManager.notify(id, mBuilder.build());
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
	}

	/** 下载到本地后执行安装 */
	public void installApk(String name, int id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(name);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// Clears the manager after cancelling, so later notifications fail inside
		// showNotification's try block until init runs again. An id of 0 or less leaves the
		// notification in place.
		if (id > 0 && notificationManager != null) {
			notificationManager.cancel(id);
			notificationManager = null;
		}
        
	}
	
	/**
	 * 安装APK
	 * @param uri
	 */
	public void installApk(Uri uri) {
		// Installs from an existing Uri and leaves notifications and finishedApks untouched.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
