/*
 * Checks the server for a newer app version and, when one is offered, asks the user and downloads
 * and installs the package. checkUpdate stores the activity, toast flag and handler on the shared
 * singleton and posts a JSON request to the main URL. Its success callback hands the reply to
 * paraJson, which parses it into updateInfo and opens showDialog only when a download URL is
 * present. Confirming runs downloadApk, which saves the file under a downloadApk folder, reports
 * progress through DownLoadApkManager and then asks it to install the file. Because this state
 * lives in fields of one instance, a later checkUpdate replaces the activity, handler and flag
 * that callbacks still pending from an earlier call will use.
 */
package com.gartatra.lanxietrip.control;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.AppUpdateInfo;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 版本更新<br/>
 * 
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	/**
	 * Created eagerly, so every caller shares the same fields.
	 */
	private static UpdateManager instance = new UpdateManager();

	public static UpdateManager getInstance() {

		return instance;
	}

	private Activity activity;
	private Handler handler;
	/**
	 * When false, the "already latest" and failure results are silent and only a found update is
	 * shown.
	 */
	private boolean isToast;
	/**
	 * Set by paraJson from the server reply; showDialog and the download callbacks read it, so it
	 * must be filled before they run.
	 */
	AppUpdateInfo updateInfo;
	MyDialog myDialog;

	/**
	 * 检查更新
	 * 
	 * @param isToast
	 *            没有更新时提示吐卡
	 */
	public void checkUpdate(Activity aActivity, final boolean isToast, Handler aHandeler) {
		this.activity = aActivity;
		this.isToast = isToast;
		this.handler = aHandeler;
		// Only a holder for the values copied into the request below.
		final AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
		appUpdateInfo.setPackageName(aActivity.getPackageName());
		appUpdateInfo.setAppName(aActivity.getString(R.string.app_name));
		appUpdateInfo.setCurrentVersionName(AppProperty.getVersionName());
		appUpdateInfo.setCurrentVersionCode(AppProperty.getVersionCode() + "");
		// The empty URL makes HttpRequest fall back to the MAIN_URL property, so the check goes to
		// the main server as a POST.
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				paraJson(response);
			}

			@Override
			public void onFailure(String msg) {
				if (isToast)
					ToastUtil.show("网络连接失败，请重试");
			}
		}, "POST");
		// The server chooses the operation from this code; the remaining fields describe the
		// installed build.
		httpRequest.addJSONParams("function", Function.FUNCTION_UPDATE);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.addJSONParams("packageName", appUpdateInfo.getPackageName());
		httpRequest.addJSONParams("appName", appUpdateInfo.getAppName());
		httpRequest.addJSONParams("currentVersionName", appUpdateInfo.getCurrentVersionName());
		httpRequest.addJSONParams("currentVersionCode", appUpdateInfo.getCurrentVersionCode());
		httpRequest.start();
	}

	private void paraJson(JSONObject result) {
		Gson gson = new Gson();
		try {
			// Any resultcode other than "0" is shown as a network failure; a missing resultcode or
			// msg key throws and ends in the catch below.
			if ("0".equals(result.getString("resultcode"))) {
				// The server reports "no update" only through this text in msg, so a change in its
				// wording would be treated as an available update.
				if (result.getString("msg") != null && result.getString("msg").contains("no upgraded version")) {//没有版本更新
					if (isToast)
						ToastUtil.show("当前已是最新版本");
				} else {
					// Gson maps the whole reply onto AppUpdateInfo by field name.
					updateInfo = gson.fromJson(result.toString(), AppUpdateInfo.class);
					// With an empty or missing downloadUrl nothing is shown, even when isToast is
					// true.
					if (!TextUtils.isEmpty(updateInfo.getDownloadUrl()))
						showDialog();
				}
			} else {
				if (isToast)
					ToastUtil.show("网络连接失败，请重试");
			}
			
		} catch (Exception e) {
			DLog.e(TAG, e);
			if (isToast)
				ToastUtil.show("检查更新失败，请重试");
		}
	}

	private void showDialog() {
		myDialog = new MyDialog(activity);
		myDialog
				.setTitleText("温馨提示", null)
				.setContentText(updateInfo.getDesc())
				.setContentTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
				.setCancel("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For a forced upgrade, cancel leaves the dialog open and sends message 1,
						// so the handler's owner decides what happens next.
						if (Integer.parseInt(updateInfo.getUpdateType()) == 1) {// 1强制升级
							handler.sendEmptyMessage(1);
						} else {
							myDialog.dismiss();
						}
						// The analytics event is sent whichever branch ran.
						MobUtils.onEvent(activity, "3-00-3-2", "版本更新-取消");
					}
				}).setOk("立即更新", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed first so it does not stay on screen during the
						// download.
						myDialog.dismiss();
						downloadApk();
						MobUtils.onEvent(activity, "3-00-3-1", "版本更新-升级");
					}
				});

		// A forced upgrade also cannot be dismissed with the back key, so the user must choose a
		// button.
		if (Integer.parseInt(updateInfo.getUpdateType()) == 1) {
			myDialog.setCancelable(false);
		}
		myDialog.show();
	}

	private void downloadApk() {
		// The download only starts while DownLoadApkManager has no notificationManager; otherwise
		// the tap does nothing.
		if (DownLoadApkManager.getInstace().notificationManager == null) {
			String downUrl = updateInfo.getDownloadUrl();
			String diskFile = StarTravelApplication.getSDcardPath() + File.separator + "downloadApk";
			createApkDir(diskFile);
			final String diskUrl = diskFile + File.separator + downUrl.substring((downUrl.lastIndexOf("/") + 1), downUrl.length());
			// An earlier file with the same name is removed so the download starts from an empty
			// target.
			deleteApk(diskUrl);
			HttpRequest downHttp = new HttpRequest(downUrl, diskUrl, new HCallback<File>() {
				// These three are filled in onStart, so they stay at their defaults until the
				// download starts.
				private int notiID = 0;
				private String appName = "";
				private String diskName = "";

				@Override
				public void onSuccess(File result) {
					// Installs from diskName, the saved path, after a 500 ms delay posted on the
					// activity's view.
					activity.getWindow().getDecorView().postDelayed(new Runnable() {

						@Override
						public void run() {
							DownLoadApkManager.getInstace().installApk(diskName, 0);
						}
					}, 500);
				}

				@Override
				public void onFailure(String msg) {
					ToastUtil.show(appName + " 下载失败，请重试");
					// A failed forced upgrade goes to the handler instead of leaving the user with
					// no dialog.
					if (Integer.parseInt(updateInfo.getUpdateType()) == 1) {// 1强制升级
						handler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onStart() {
					notiID = DownLoadApkManager.down_notiID;
					appName = activity.getString(R.string.app_name);
					diskName = diskUrl;
					// Initialised with the application context before any progress is forwarded.
					DownLoadApkManager.getInstace().init(StarTravelApplication.getApplication());
					ToastUtil.show(appName + " 开始下载...");
					super.onStart();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Progress is passed on with the file path, app name and notification id
					// captured in onStart.
					DownLoadApkManager.getInstace().onLoading(total, current, isUploading, diskName, appName, notiID);
					super.onLoading(total, current, isUploading);
				}
			});
			downHttp.download();
		}
	}

	/**
	 * mkdirs also creates missing parent folders; its result is not checked.
	 */
	private void createApkDir(String diskFile) {
		File apkDir = new File(diskFile);
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}
	}

	/**
	 * Called before each download so that no earlier file is left at the target path.
	 */
	private void deleteApk(String diskUrl) {
		File apk = new File(diskUrl);
		if (apk.exists()) {
			apk.delete();
		}
	}

	private static final int NOTIFICATION_UPDATE = R.mipmap.ic_launcher;

}
