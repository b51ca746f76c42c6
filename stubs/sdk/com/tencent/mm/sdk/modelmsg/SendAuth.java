// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer (the code to trade for a token).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
        public static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

        public String code;
        public String state;

        public Resp() {
        }

        /** Reads an answer from the extras of the intent that WeChat sent (none when bundle is null). */
        public Resp(Bundle bundle) {
            if (bundle != null) {
                fromBundle(bundle);
            }
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(EXTRA_CODE, code);
            bundle.putString(EXTRA_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(EXTRA_CODE);
            state = bundle.getString(EXTRA_STATE);
        }
    }
}
