/*
 * Object exposed to web page script: each @JavascriptInterface method can be called from
 * JavaScript. Each one either returns the current user name or uses the stored Context to open a
 * screen: login, line detail, guide detail, or a customer-service chat.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

public class MyJavascriptInterface {

    private static final String TAG = "MyJavascriptInterface";
    private Context context;

    public MyJavascriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getUsername() {
        String username = UserAccountManager.getInstance().getCurrentUserName();
        return username;
    }

    @JavascriptInterface
    public void goToLoginActivity() {
        // Bridge calls arrive on the WebView's own background thread, not the UI thread.
        LoginActivity.start(context, 0);
    }

    @JavascriptInterface
    public void setWebViewTitle(String title) {

    }

    @JavascriptInterface
    public void customerService(String customerId) {//在线客服
        // The chat opens only when the IM instance exists; otherwise the call does nothing.
        // customerId is passed through unchanged as the service account to chat with.
        if (RongIM.getInstance() != null) {
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
            RongIM.getInstance().startCustomerServiceChat(context, customerId, "在线客服", csInfo);
        }
    }

    @JavascriptInterface
    public void jumpLineDetail(String link_key) {
        LineDetailActivity.start(context, link_key);
    }

    @JavascriptInterface
    public void jumpGuideDetail(String guide_account) {
        GuideDetailActivity.start(context, guide_account);
    }
}
