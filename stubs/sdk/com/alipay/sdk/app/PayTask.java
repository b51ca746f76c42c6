// Stand-in for Alipay's PayTask: payment is not rebuilt, so every payment answers unpaid (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The answer to every payment: "6001" (cancelled, not paid); "9000" is paid, which only test code sets. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the order that orderInfo describes; answers {resultStatus, result, memo}. Blocks, so call it off the main thread. */
    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
