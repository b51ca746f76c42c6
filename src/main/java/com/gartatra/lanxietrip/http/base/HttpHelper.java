package com.gartatra.lanxietrip.http.base;

import android.content.Context;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.model.WXUserInfo;
import com.gartatra.lanxietrip.model.WeiXinLogin;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Synchronous GETs of WeChat's web API, parsed by Gson. The setting WX_API_URL of the app's
 * properties file replaces WeChat's address (the default) with another host.
 */
public class HttpHelper {

	private static final String WX_API_URL = "https://api.weixin.qq.com";

	public static WeiXinLogin HttpGetRequest(Context context, String url) throws IOException {
		return new Gson().fromJson(BaseNet.get(wxUrl(url)), WeiXinLogin.class);
	}

	public static WXUserInfo HttpGetUserInfoRequest(Context context, String url) throws IOException {
		return new Gson().fromJson(BaseNet.get(wxUrl(url)), WXUserInfo.class);
	}

	private static String wxUrl(String url) {
		return url.startsWith(WX_API_URL) ? AppProperty.getProperty("WX_API_URL", WX_API_URL) + url.substring(WX_API_URL.length()) : url;
	}
}
