// Stand-in for QQ Connect's UserInfo: the signed-in user's profile, made from the openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers {ret, msg, nickname, gender, province, city, figureurl_qq_1, figureurl_qq_2}; no login gives an error. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject info = new JSONObject();
        if (token.isSessionValid()) {
            try {
                // The profile is made up here from the openid, with empty gender, place and
                // picture URLs. QQ Connect fetches the real profile from its server.
                info.put("ret", 0).put("msg", "").put("nickname", "QQ用户" + token.getOpenId().substring(0, 6))
                        .put("gender", "").put("province", "").put("city", "")
                        .put("figureurl_qq_1", "").put("figureurl_qq_2", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info.length() == 0) {
                    listener.onError(new UiError(-1, "not logged in", "请先登录QQ"));
                } else {
                    listener.onComplete(info);
                }
            }
        });
    }
}
