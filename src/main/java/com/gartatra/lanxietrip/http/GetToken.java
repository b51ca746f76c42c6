/*
 * Fetches a user's token from the app server with one POST request. GetRongIMToken hands the
 * result to a callback, while GetRongCloudToken blocks its caller and returns it. Both share the
 * private request, which counts a reply as success only when resultcode is "0" and token is
 * non-empty; anything else, or a network failure, goes to getFial.
 */
package com.gartatra.lanxietrip.http;

import android.os.Handler;
import android.os.Looper;

import com.gartatra.lanxietrip.control.UserAccountManager;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 从应用服务器获取融云 token（function 103）
 */
public class GetToken {

	private static final GetToken instance = new GetToken();

	public static GetToken getInstance() {
		return instance;
	}

	public interface RongIMTokenCallback {
		void getToken(String token);

		void getFial(String msg);
	}

	/** 当前登录用户的 token，结果在主线程回调 */
	public void GetRongIMToken(RongIMTokenCallback callback) {
		request(UserAccountManager.getInstance().getCurrentUserName(), callback);
	}

	/**
	 * 同步获取 token：在工作线程调用，等待同一个 function 103 请求的回调（最多 30 秒）；
	 * 失败时返回 ""。name、portraitUri 服务器不需要。
	 */
	public static String GetRongCloudToken(final String userId, String name, String portraitUri) {
		// One-slot array so the anonymous callback can write the result; it stays "" on failure or
		// timeout.
		final String[] token = {""};
		final CountDownLatch latch = new CountDownLatch(1);
		// The request is started from the main thread while this thread only waits on the latch,
		// whose countdown also makes the token written there visible here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				instance.request(userId, new RongIMTokenCallback() {
					@Override
					public void getToken(String result) {
						token[0] = result;
						latch.countDown();
					}

					@Override
					public void getFial(String msg) {
						latch.countDown();
					}
				});
			}
		});
		try {
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it, then returns whatever
			// token holds, normally "".
			Thread.currentThread().interrupt();
		}
		return token[0];
	}

	private void request(String username, final RongIMTokenCallback callback) {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				if ("0".equals(response.optString("resultcode")) && response.optString("token").length() > 0) {
					callback.getToken(response.optString("token"));
				} else {
					callback.getFial(response.optString("msg"));
				}
			}

			@Override
			public void onFailure(String msg) {
				callback.getFial(msg);
			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_GET_RONGIM_TOKEN);
		httpRequest.addJSONParams("username", username);
		httpRequest.start();
	}
}
