// Stand-in for the WeChat SDK's IWXAPI: the app's channel to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean openWXApp();

    /** Sends a sign-in or share request; the answer comes to the app's .wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer in the intent to handler.onResp; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
