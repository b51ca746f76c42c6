/*
 * Shared QQ SDK callback that closes the QQAuthUtil progress dialog on every outcome. On error or
 * cancel it also shows a toast prefixed with the requested scope name.
 */
package com.gartatra.lanxietrip.ui.activity.account.authlogin.qq;

import android.content.Context;

import com.gartatra.lanxietrip.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ接口请求的回调：结束时关闭进度框，出错或取消时提示
 */
public class BaseUIListener implements IUiListener {

	private String mScope;

	/**
	 * @param context 可能为空（QQAuthManager在init之前创建监听），提示用ToastUtil
	 * @param scope 请求的接口，如 get_simple_userinfo
	 */
	public BaseUIListener(Context context, String scope) {
		// The context is not kept; only the scope is stored, for the toast text.
		mScope = scope;
	}

	@Override
	public void onComplete(Object response) {
		QQAuthUtil.dismissDialog();
	}

	@Override
	public void onError(UiError e) {
		QQAuthUtil.dismissDialog();
		ToastUtil.show(mScope + " 出错: " + e.errorDetail);
	}

	@Override
	public void onCancel() {
		QQAuthUtil.dismissDialog();
		ToastUtil.show(mScope + " 已取消");
	}
}
