/*
 * Drives QQ login through the Tencent SDK from one eagerly created singleton. init must run with
 * an Activity context before LoginQQ, which uses mTencent without a null check and casts the
 * context to Activity. LoginQQ stores the caller's listener and starts login with loginListener. A
 * non-empty JSON login response has its token, expiry and openid applied to mTencent, then the
 * profile is requested. The profile JSON is mapped by Gson onto QQUserInfo, stamped with the
 * session openid and handed to listener.getInfoSuccess.
 */
package com.gartatra.lanxietrip.ui.activity.account.authlogin.qq;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.model.QQUserInfo;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.PropertiesUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthManager {
	
	private static final String TAG = QQAuthManager.class.getSimpleName();
	private Context context;
	private static QQAuthManager qqAuthManager = new QQAuthManager();	
	private static final String QQ_APP_ID = "COM.STARTRAVEL.QQ_APP_ID";
	private Tencent mTencent;
	private GetQQInfoListener listener;
	/**
	 * Evaluated once, when the class loads and builds the singleton, so the application object is
	 * read at that moment.
	 */
	private String APPID = PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(), QQ_APP_ID);
	private UserInfo mInfo = null;
	private QQUserInfo userInfo = null;
	
	/**
	 * 获取自己的单实例
	 */
	public static QQAuthManager getInstance() {
		return qqAuthManager;
	}
	
	/**
	 * 初始化
	 */
	public void init(Context c) {
		this.context = c;
		mTencent = Tencent.createInstance(APPID, context);
		mInfo = new UserInfo(context, mTencent.getQQToken());
	}
	
	/**
	 * QQ登录后的用户信息请求链接回调
	 */
	IUiListener loginListener = new BaseUiListener() {
		// Reached only after BaseUiListener.onComplete has rejected null and empty responses.
		protected void doComplete(JSONObject values) {
			DLog.i(TAG, "AuthorSwitch_SDK:"
					+ SystemClock.elapsedRealtime());
			// Must precede the profile request, because ready() checks the session and openid that
			// this call sets.
			initOpenidAndToken(values);
			onClickUserInfo();
		}
	};
	
	
	/**
	 * 用户信息请求回调
	 */
	private BaseUIListener userInfoLinstener = new BaseUIListener(context, "get_simple_userinfo") {
		@Override
		public void onComplete(Object response) {
			super.onComplete(response);
			if (response != null) {
				JSONObject rp=(JSONObject)response;
				Gson gson=new Gson();
				// Gson fills QQUserInfo fields whose names match the response keys.
				userInfo=gson.fromJson(rp.toString(), QQUserInfo.class);
				if (userInfo != null){
					// The openid is taken from the session token set at login, not from this
					// response.
					DLog.i(TAG, rp.toString());
					//获取openid
					userInfo.setQq_open_id(mTencent.getQQToken().getOpenId());
					//监听回调
					listener.getInfoSuccess(userInfo);
				}
			}
		}
	};
	
	/**
	 * 请求用户信息
	 */
	void onClickUserInfo() {
		// Without network only a toast appears and the listener gets no callback.
		if(!NetUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		}else {
			try {
				// When not ready, ready() has already shown its own toast, so nothing else is
				// reported here.
				if (ready(context)){
					mInfo.getUserInfo(userInfoLinstener);
					showProgressDialog();
				}
			} catch (Exception e) {
				DLog.e(TAG, "===="+"onClickUserInfo()"+"===="+"Exception"+e);
			}
		}
	}
	
	/**
	 * Returns false silently before init; otherwise it needs both a valid session and a non-null
	 * openid, and it toasts when either is missing.
	 */
	public boolean ready(Context c) {
		boolean ready = false;
		if (mTencent == null) {
			return ready;
		}
		ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		if (!ready) {
			showErrorDialog();
		}
		return ready;
	}
	
	void showErrorDialog() {
		Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
	}
	
	void showProgressDialog() {
		QQAuthUtil.showProgressDialog(context, null, null);
	}
	
	/**
	 * QQ登录
	 */
	public void LoginQQ(GetQQInfoListener l) {
		//判断网络是否可用
        if(!NetUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        this.listener=l;
        // A valid session is logged out first, so each call shows a fresh login with scope "all".
        if (!mTencent.isSessionValid()) {
            mTencent.login((Activity)context, "all", loginListener);
            DLog.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
        	mTencent.logout(context);
        	mTencent.login((Activity)context, "all", loginListener);
        }
	}
	
	/**
	 * Does nothing before init or when no session is valid.
	 */
	public void logoutQQ() {
		if(mTencent != null && mTencent.isSessionValid()) {
			mTencent.logout(context);
		}
	}
	
	/**
	 * QQ登录后自动获取的数据封装处理
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
        // getString throws if a key is absent; the empty catch then leaves mTencent unchanged, and
        // the later ready() check fails.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty. For example, an empty openid skips both setters.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
            	mTencent.setAccessToken(token, expires);
            	mTencent.setOpenId(openId);
            	DLog.i(TAG, "expires = " + expires + ",openId = " + openId);
            }
        } catch(Exception e) {
        }
	}
	
	/**
     * QQ登录的请求链接应答类型
     * 处理QQ登录时不同的返回消息码
     */
	private class BaseUiListener implements IUiListener {
    	@Override
        public void onComplete(Object response) {
        	//判断返回消息是否为空
        	if(response == null) {
        		//若为空则返回提示登录失败
        		QQAuthUtil.showResultDialog(context, "返回为空", "登录失败");
        		return;
        	}
            JSONObject jsonResponse = (JSONObject) response;
            // A response with no keys, such as {}, is treated like null: the failure dialog shows
            // and doComplete is skipped.
            if (jsonResponse != null && jsonResponse.length() == 0) {
            	//若为空则返回提示登录失败
            	QQAuthUtil.showResultDialog(context, "返回为空", "登录失败");
                return;
            }
            doComplete((JSONObject)response);
        }
    	
    	/**
    	 * Empty hook; loginListener overrides it to carry on the flow.
    	 */
    	protected void doComplete(JSONObject values) {
    		
    	}
    	
    	@Override
        public void onError(UiError e) {
    		// Errors and cancels close the progress dialog and toast, but never call the listener.
    		QQAuthUtil.toastMessage((Activity)context, "登录出错: " + e.errorDetail);
    		QQAuthUtil.dismissDialog();
        }
        
    	@Override
        public void onCancel() {
    		QQAuthUtil.toastMessage((Activity)context, "取消登录 ");
    		QQAuthUtil.dismissDialog();
        }
    }
	
}
