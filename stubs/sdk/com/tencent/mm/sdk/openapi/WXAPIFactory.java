// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that answers each sign-in or share at once, as WeChat does, by starting the app's .wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        /** There is no WeChat app to bring up. */
        @Override
        public boolean openWXApp() {
            return false;
        }

        /**
         * A sign-in answers ERR_OK with a code made from the app id, the request and this install (so the same
         * install signs in as the same WeChat user); a share answers ERR_OK.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = UUID.nameUUIDFromBytes((appId + "/" + auth.scope + "/" + installId()).getBytes())
                        .toString().replace("-", "");
                authResp.state = auth.state;
                resp = authResp;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            // Single top: a WXEntryActivity that is showing gets the answer in onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
                return false;
            }
            int type = extras.getInt(BaseResp.EXTRA_TYPE);
            if (type == SendAuth.TYPE) {
                handler.onResp(new SendAuth.Resp(extras));
            } else if (type == SendMessageToWX.TYPE) {
                handler.onResp(new SendMessageToWX.Resp(extras));
            } else {
                return false;
            }
            return true;
        }

        private String installId() {
            SharedPreferences prefs = context.getSharedPreferences("com.tencent.mm.sdk", Context.MODE_PRIVATE);
            String id = prefs.getString("install_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("install_id", id).apply();
            }
            return id;
        }
    }
}
