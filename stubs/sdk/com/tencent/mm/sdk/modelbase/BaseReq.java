// Stand-in for the WeChat SDK's BaseReq: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** 1 sign-in (SendAuth), 2 share (SendMessageToWX), 4 show a message (ShowMessageFromWX). */
    public abstract int getType();
}
