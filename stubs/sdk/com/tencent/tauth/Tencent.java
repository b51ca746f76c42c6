// Stand-in for QQ Connect's Tencent: a QQ login that completes at once with an openid made from the app id and this install.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";
    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    /** Answers like QQ: {ret, openid, access_token, expires_in}; the openid is the same for this app on this install. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes((token.getAppId() + "/" + installId()).getBytes())
                .toString().replace("-", "").toUpperCase(Locale.US);
        // Each call makes a new random token, where QQ Connect gets one from its servers.
        String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        token.setOpenId(openId);
        token.setAccessToken(accessToken, EXPIRES_IN);
        final JSONObject values = new JSONObject();
        try {
            values.put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // activity and scope go unused and no screen opens, unlike QQ Connect, whose login shows
        // QQ or a web page and answers through the activity's result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
        return 0;
    }

    private String installId() {
        SharedPreferences prefs = context.getSharedPreferences("com.tencent.tauth", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
