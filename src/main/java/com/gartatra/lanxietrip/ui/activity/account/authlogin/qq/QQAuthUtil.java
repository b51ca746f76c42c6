/*
 * Static helpers for QQ login feedback. At most one progress dialog is tracked in a shared field,
 * and both the progress and result helpers dismiss the previous one first.
 */
package com.gartatra.lanxietrip.ui.activity.account.authlogin.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * QQ登录的提示：进度框、结果框、Toast
 */
public class QQAuthUtil {

	/**
	 * The only reference to the current progress dialog; dismissDialog nulls it, so later calls do
	 * nothing.
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * 显示进度框，message为空时显示“请稍候...”
	 */
	public static void showProgressDialog(Context context, String title, String message) {
		// Dismissing first means a second call replaces the old dialog instead of leaving it open
		// and untracked.
		dismissDialog();
		if (message == null) {
			message = "请稍候...";
		}
		mProgressDialog = ProgressDialog.show(context, title, message);
	}

	public static void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * 显示结果框，同时关闭进度框
	 */
	public static void showResultDialog(Context context, String msg, String title) {
		dismissDialog();
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton("知道了", null).show();
	}

	public static void toastMessage(final Activity activity, final String message) {
		// The toast is posted to the UI thread, so this can be called from SDK callback threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
