/*
 * Shows an order's title, number and price, then pays through the Alipay SDK's PayTask. The button
 * click picks the pay way and builds a quoted key=value order string. PayTask runs on a worker
 * thread, and its result map comes back through the main-thread handler. A resultStatus of "9000"
 * leads to paySuccess, which closes the booking flow and opens My Orders.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.Map;

/**
 * 订单支付：显示订单标题、订单号、金额，选择支付宝或微信支付
 */
public class PayActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PayActivity";
    private static final int MSG_PAY_RESULT = 1;

    private PayInfo payInfo;
    private RadioGroup pay_way_group;
    private TextView pay_btn;
    private String price;

    /**
     * The Handler is created with the activity, so handleMessage runs on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                // Re-enabling the button here, after any result, allows a retry when the payment
                // did not complete.
                pay_btn.setEnabled(true);
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                // 9000 支付成功，其余均为未支付
                if ("9000".equals(result.get("resultStatus"))) {
                    paySuccess();
                } else {
                    ToastUtil.show("支付未完成，订单尚未支付");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // payInfo comes from the extra set by start. total_price is divided by 100 and formatted
        // to two decimals, e.g. "12345" becomes "123.45". That string is both displayed and sent
        // as total_fee.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        // total_price 单位：分
        price = String.format("%.2f", Double.parseDouble(payInfo.getTotal_price()) / 100);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.pay_title)).setText(payInfo.getTitle());
        ((TextView) findViewById(R.id.pay_orderid)).setText("订单号：" + payInfo.getOrderid());
        ((TextView) findViewById(R.id.pay_price)).setText("¥" + price);
        pay_way_group = (RadioGroup) findViewById(R.id.pay_way_group);
        pay_btn = (TextView) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_btn:
                // Only the WeChat radio button maps to PAY_WECHAT. Any other checked id, or none
                // checked, falls back to Alipay.
                int payWay = pay_way_group.getCheckedRadioButtonId() == R.id.pay_wechat
                        ? TravelConstants.PayActivity.PAY_WECHAT : TravelConstants.PayActivity.PAY_ALIPAY;
                pay(payWay);
                break;
        }
    }

    /**
     * 支付在子线程中进行，结果交给handler
     */
    private void pay(int payWay) {
        // Each field value is wrapped in double quotes. notify_url is the callback constant that
        // matches the chosen pay way.
        final String orderInfo = "out_trade_no=\"" + payInfo.getOrderid() + "\"&subject=\"" + payInfo.getTitle()
                + "\"&total_fee=\"" + price + "\"&pay_type=\"" + payWay + "\"&notify_url=\""
                + (payWay == TravelConstants.PayActivity.PAY_WECHAT ? TravelConstants.PayActivity.PAY_WECHAT_CALLBACK
                : TravelConstants.PayActivity.PAY_ALIPAY_CALLBACK) + "\"";
        // The button is disabled until the handler receives a result, which blocks a second
        // concurrent payment for the same order.
        pay_btn.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment UI returns, which is why it runs off the
                // main thread. Its map is passed as msg.obj.
                Map<String, String> result = new PayTask(PayActivity.this).pay(orderInfo, true);
                handler.obtainMessage(MSG_PAY_RESULT, result).sendToTarget();
            }
        }.start();
    }

    /**
     * 支付成功：关闭预订流程的页面，打开我的订单
     */
    private void paySuccess() {
        ToastUtil.show("支付成功");
        // The application-level cleanup runs first. Any existing My Orders page is finished before
        // a fresh one starts, so only the new one stays on the stack.
        StarTravelApplication.getApplication().FinishActivity();
        if (MyOrderActivity.activity != null) {
            MyOrderActivity.activity.finish();
        }
        MyOrderActivity.start(this);
        finish();
    }

    /**
     * @param isOrderDetail true：从订单详情进入；false：从预订确认页下单后进入
     */
    public static void start(Context context, PayInfo payInfo, boolean isOrderDetail) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("payInfo", payInfo);
        // isOrderDetail is not put into the intent; only payInfo is passed.
        context.startActivity(intent);
    }
}
