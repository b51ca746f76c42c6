/*
 * Callback contract that delivers either the fetched QQ user profile or an integer error code.
 */
package com.gartatra.lanxietrip.ui.activity.account.authlogin.qq;

import com.gartatra.lanxietrip.model.QQUserInfo;

public interface GetQQInfoListener {
	void getInfoSuccess(QQUserInfo userInfo);
	void getInfoFail(int errorCode);
}
