/*
 * Confirmation screen for a single shuttle booking. It shows the trip from the
 * SingleShuttleRequestInfo passed to start(), collects contact details, and lets the user pick an
 * area code and a coupon in child screens. Those choices come back through onActivityResult and
 * update couponInfo, total_amount and the labels. Tapping pay posts an order-generation request
 * and opens PayActivity. The successful response is kept in payJson, so later taps reopen payment
 * for the same order instead of creating another. getCouponAvailable runs at startup and on every
 * resume, but it only queries while the coupon label still shows a count state.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CouponInfo;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.model.SingleShuttleRequestInfo;
import com.gartatra.lanxietrip.ui.activity.AreaCodeActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.PayActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.math.BigDecimal;

import org.json.JSONObject;

public class SingleShuttleConfirmActivity extends Activity implements View.OnClickListener {

    /**
     * Page name reported to MobUtils in onResume and onPause.
     */
    private final String TAG = "SingleShuttleConfirmActivity";
    /**
     * Read from the "requestInfo" extra in initView and dereferenced there without a null check,
     * so the screen must be opened with it, as start() does.
     */
    SingleShuttleRequestInfo requestInfo;
    /**
     * Optional "guide" extra, which may be null; it is sent as guide_account only when non-empty.
     */
    String guide = "";
    /**
     * Stays "" when the extra is absent; shown by LineDetailInfoActivity under the refund-rule
     * title.
     */
    private String refund_policy = "";
    /**
     * Response of the last successful order request; non-empty means an order already exists and
     * confirmGoPay goes straight to payment.
     */
    private String payJson = "";

    private ImageView back;
    private TextView retreat_rule;
    private TextView booked_notice;
    private TextView service_agreement;
    private TextView customer_service_call;

    //服务信息
    private TextView single_service_city;
    private TextView single_service_date;
    private TextView single_service_s_address;
    private TextView single_service_e_address;
    private TextView single_service_car_type;
    private TextView single_service_person;

    //联系人信息
    private TextView single_confirm_area;
    private ContainsEmojiEditText contact_name;
    private ContainsEmojiEditText contact_mobile1;
    private ContainsEmojiEditText contact_mobile2;
    private ContainsEmojiEditText wx_account;
    private ContainsEmojiEditText single_remark;
    /**
     * onActivityResult matches on resultCode, not requestCode, so the area picker's result is
     * handled only when it returns exactly this value.
     */
    private int SELECT_AREA_RESULT = 20;

    //优惠及支付信息
    private LinearLayout coupon_use_ll;
    private TextView coupon_use_num;
    private TextView confirm_total_amount;
    private TextView confirm_go_pay;

    /**
     * Null means no coupon is applied; replaced on every coupon-list result.
     */
    CouponInfo couponInfo;
    /**
     * Unpadded price last given to setTotalAmount, e.g. "250" or "240.0"; sent as the order price
     * only when couponInfo is set.
     */
    private String total_amount = "0";
    /**
     * Like SELECT_AREA_RESULT, this is compared with resultCode when the coupon list returns.
     */
    private int SELECT_COUPON_RESULT = 30;
    /**
     * Shown while the order request is in flight and dismissed in both callbacks.
     */
    MyLoadingDialog myLoadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_single_shuttle_confirm);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        StarTravelApplication.getApplication().AddActivity(this);
        myLoadingDialog = new MyLoadingDialog(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        // Runs after each return to the foreground, e.g. from LoginActivity; getCouponAvailable
        // decides from the label whether a request is needed.
        getCouponAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        // Extras are read before any view is filled because the summary lines and the price all
        // come from requestInfo.
        guide = getIntent().getStringExtra("guide");
        if (getIntent().getStringExtra("refund_policy") != null) {
            refund_policy = getIntent().getStringExtra("refund_policy");
        }
        requestInfo = (SingleShuttleRequestInfo) getIntent().getSerializableExtra("requestInfo");

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        customer_service_call = findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);


        //服务信息
        single_service_city = findViewById(R.id.single_service_city);
        single_service_city.setText("服务城市：   " + requestInfo.getCity());
        single_service_date = findViewById(R.id.single_service_date);
        single_service_date.setText("服务时间：   " + requestInfo.getStart_time());
        single_service_s_address = findViewById(R.id.single_service_s_address);
        single_service_s_address.setText("上车地点：   " + requestInfo.getRt_address());
        single_service_e_address = findViewById(R.id.single_service_e_address);
        single_service_e_address.setText("送达地点：   " + requestInfo.getEnd_address());
        single_service_car_type = findViewById(R.id.single_service_car_type);
        single_service_car_type.setText("已选车型：   " + requestInfo.getCar_title());
        single_service_person = findViewById(R.id.single_service_person);
        // Counts are concatenated as strings, e.g. adults "2" and children "1" show "2成人 1儿童".
        single_service_person.setText("出行人数：   " + requestInfo.getAdultNum() + "成人 " +
                requestInfo.getChildNum() + "儿童");


        //联系人信息
        contact_name = findViewById(R.id.contact_name);
        contact_mobile1 = findViewById(R.id.contact_mobile1);
        contact_mobile2 = findViewById(R.id.contact_mobile2);
        wx_account = findViewById(R.id.wx_account);
        single_remark = findViewById(R.id.single_remark);
        single_confirm_area = findViewById(R.id.single_confirm_area);
        single_confirm_area.setOnClickListener(this);

        //协议等
        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.setText(Html.fromHtml("<font color='#666666'>点击“去付款”表示你已阅读并同意</font><font color='#1f93ff'>《示例出行服务协议及条款》</font>"));
        service_agreement.setOnClickListener(this);
        booked_notice = findViewById(R.id.booked_notice);
        booked_notice.setOnClickListener(this);
        retreat_rule = findViewById(R.id.retreat_rule);
        retreat_rule.setOnClickListener(this);


        //优惠及支付信息
        coupon_use_ll = findViewById(R.id.coupon_use_ll);
        coupon_use_ll.setOnClickListener(this);
        // The coupon row stays disabled until one of getCouponAvailable's callbacks enables it; if
        // no request is sent, it stays disabled.
        coupon_use_ll.setEnabled(false);
        coupon_use_num = findViewById(R.id.coupon_use_num);
        confirm_total_amount = findViewById(R.id.confirm_total_amount);
        // Must come after confirm_total_amount is bound, since setTotalAmount writes to it.
        setTotalAmount(requestInfo.getPrice());
        confirm_go_pay = findViewById(R.id.confirm_go_pay);
        confirm_go_pay.setOnClickListener(this);


        getCouponAvailable();
    }

    /**
     * Stores the raw value in total_amount and then pads only the local copy to two decimals for
     * display. For example, "300" shows "300.00", "299.5" shows "299.50", and "12.345" is shown
     * unchanged. A null argument throws at contains.
     */
    private void setTotalAmount(String totalAmount) {
        total_amount = totalAmount;
        if (!totalAmount.contains(".")) {
            totalAmount += ".00";
        } else {
            // Takes the digits after the last dot; one digit means one trailing zero is needed.
            String totalAmounts = totalAmount.substring(totalAmount.lastIndexOf(".") + 1, totalAmount.length());
            if (totalAmounts.length() == 1) {
                totalAmount += "0";
            }
        }
        confirm_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font><font color='#ff5d1e'>¥" + totalAmount + "&nbsp;</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView phoneView = new CallPhoneView();
                phoneView.initView(this);
                break;
            case R.id.coupon_use_ll:
                if (!UserAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(this, -1);
                } else {
                    // Category "5" matches the coupon-count query. The list gets the base price,
                    // not the discounted total, plus the current coupon code or "" when none is
                    // chosen.
                    CouponListActivity.start(this, SELECT_COUPON_RESULT, "5", requestInfo.getPrice(), couponInfo != null ? couponInfo.getCoupon() : "");
                }
                break;
            case R.id.retreat_rule:
                LineDetailInfoActivity.start(this, "退改规则", refund_policy);
                break;
            case R.id.booked_notice:
                // This notice only shows its own title as a toast.
                ToastUtil.show("预订须知");
                break;
            case R.id.service_agreement:
                StarTravelWebViewActivity.start(this, "http://m.demo-tours.example/app/tipsAgreement", "示例出行服务协议", false);
                break;
            case R.id.confirm_go_pay:
                confirmGoPay();
                break;
            case R.id.single_confirm_area:
                AreaCodeActivity.start(this, SELECT_AREA_RESULT);
                break;
        }
    }

    /**
     * Checks login first. It then reuses a cached order if one exists, and otherwise validates the
     * contact fields before posting the order request.
     */
    private void confirmGoPay() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后，再试！");
            LoginActivity.start(this, -1);
        } else {
            // Once an order was generated, the form is skipped entirely, so contact or coupon
            // edits made after that are not sent.
            if (!TextUtils.isEmpty(payJson)) {
                try {
                    // A parse or missing-field error is printed and swallowed; the method returns
                    // either way.
                    paraJson(new JSONObject(payJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            final String contactName = contact_name.getText().toString();
            if (TextUtils.isEmpty(contactName)) {
                ToastUtil.show("请填写联系人");
                return;
            }
            // Validation order is name, then mobile present, then mobile format; the first failure
            // toasts and stops.
            final String contactMobile1 = contact_mobile1.getText().toString();
            if (TextUtils.isEmpty(contactMobile1)) {
                ToastUtil.show("请填写联系人电话");
                return;
            } else {
                if (!Util.isMobileNOInfo(contactMobile1)) {
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }
            }
            String contactMobile2 = contact_mobile2.getText().toString();
            if (!TextUtils.isEmpty(contactMobile2)) {
                // The optional second number is prefixed with the current area label, e.g. "+852"
                // and "12345678" become "+852-12345678"; a blank field is sent as "".
                contactMobile2 = single_confirm_area.getText().toString() + "-" + contactMobile2;
            }
            final String wxAccount = wx_account.getText().toString();
            final String lineRemark = single_remark.getText().toString();
            myLoadingDialog.showLoadingDialog("订单生成中，请稍后");
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    myLoadingDialog.dismiss();
                    try {
                        // Only resultcode "0" opens payment; any other code, or a JSON exception,
                        // falls through to the failure toast below.
                        if ("0".equals(result.getString("resultcode"))) {
                            paraJson(result);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show("订单生成失败，请重新点击‘去付款’");
                }

                @Override
                public void onFailure(String msg) {
                    myLoadingDialog.dismiss();
                    ToastUtil.show("订单生成失败，请重新点击‘去付款’");
                }
            }, "POST");

            httpRequest.addJSONParams("function", Function.FUNCTION_ORDER_GENERATE);
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            httpRequest.addJSONParams("category", requestInfo.getCategory());
            httpRequest.addJSONParams("start_time", requestInfo.getStart_time());
            httpRequest.addJSONParams("days", requestInfo.getDays());
            // With a coupon, the discounted total_amount and the coupon code are sent; without
            // one, the original price is sent.
            if (couponInfo != null) {
                httpRequest.addJSONParams("price", total_amount);
                httpRequest.addJSONParams("coupon", couponInfo.getCoupon());
            } else {
                httpRequest.addJSONParams("price", requestInfo.getPrice());
            }
            httpRequest.addJSONParams("car_type", requestInfo.getCar_type());
            httpRequest.addJSONParams("guide", requestInfo.getGuide());
            httpRequest.addJSONParams("start_address", requestInfo.getRt_address());
            httpRequest.addJSONParams("end_address", requestInfo.getEnd_address());
            httpRequest.addJSONParams("country", requestInfo.getCountry());
            httpRequest.addJSONParams("city", requestInfo.getCity());
            // Sum of both counts, e.g. "2" and "1" give "3"; both must be integer strings or
            // parseInt throws.
            httpRequest.addJSONParams("insured", "" + (Integer.parseInt(requestInfo.getAdultNum()) + Integer.parseInt(requestInfo.getChildNum())));

            httpRequest.addJSONParams("person", requestInfo.getAdultNum());
            httpRequest.addJSONParams("children", requestInfo.getChildNum());

            httpRequest.addJSONParams("contact_name", contactName);
            httpRequest.addJSONParams("contact_mobile1", contactMobile1);
            httpRequest.addJSONParams("contact_mobile2", contactMobile2);
            httpRequest.addJSONParams("wx_account", wxAccount);
            httpRequest.addJSONParams("remark", lineRemark);
            // TextUtils.isEmpty also covers a null guide when the extra was missing.
            if (!TextUtils.isEmpty(guide)) {
                httpRequest.addJSONParams("guide_account", guide);
            }
            httpRequest.start();
        }
    }

    /**
     * getString throws if orderid or total_price is absent. In that case PayActivity is not
     * started and payJson keeps its old value, because the cache is written only after start
     * returns.
     */
    private void paraJson(JSONObject result) throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setTitle("示例出行-单次接送");
        payInfo.setOrderid(result.getString("orderid"));
        payInfo.setTotal_price(result.getString("total_price"));
        PayActivity.start(this, payInfo, false);
        // On the cached path this stores the same string again.
        payJson = result.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches read data without a null check; a result code matching neither branch,
        // such as a cancel, changes nothing.
        if (resultCode == SELECT_AREA_RESULT) {
            String area_code = data.getStringExtra("area_code");
            single_confirm_area.setText(area_code);
        } else if (resultCode == SELECT_COUPON_RESULT) {
            // A null coupon here means the user chose not to use one, handled by the last else.
            couponInfo = (CouponInfo) data.getExtras().getSerializable("couponInfo");
            if (couponInfo != null) {
                if ("1".equals(couponInfo.getType())) {
                    // A type "1" coupon takes a fixed amount off. Both values may carry decimals.
                    // Example: price "300" minus disamount "50" gives total "250", shown as
                    // "250.00", with label "-¥50.00".
                    setTotalAmount(new BigDecimal(requestInfo.getPrice()).subtract(new BigDecimal(couponInfo.getDisamount())).toPlainString());
                    String moneys = couponInfo.getDisamount();
                    if (!moneys.contains(".")) {
                        moneys += ".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys += "0";
                        }
                    }
                    coupon_use_num.setText("-¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                } else {
                    // The discount digits become a rate by prefixing "0.", e.g. discount "8" gives
                    // 0.8. Times price "300" this is 240.0, and rounding to two places absorbs
                    // float error. The result is "240.0", stored in total_amount and shown as
                    // "240.00".
                    BigDecimal bigDecimal = new BigDecimal(Double.parseDouble("0." + couponInfo.getDiscount()) * Double.parseDouble(requestInfo.getPrice()));
                    String money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                    setTotalAmount(money);
                    // Savings are price minus the rounded total, e.g. 300 − 240.0 gives "60.0",
                    // padded below to "-¥60.00".
                    BigDecimal bigDecimals = new BigDecimal(Double.parseDouble(requestInfo.getPrice()) - Double.parseDouble(money));
                    String moneys = bigDecimals.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                    if (!moneys.contains(".")) {
                        moneys += ".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys += "0";
                        }
                    }
                    coupon_use_num.setText("-¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                }
            } else {
                // Restores the original price and marks the label; that label no longer matches
                // the count states, so getCouponAvailable stops re-querying.
                setTotalAmount(requestInfo.getPrice());
                coupon_use_num.setText("不使用优惠券");
                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
            }
        }
        // Called for every result, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Queries only while the label contains one of the two count states. After a coupon is chosen
     * or declined, the label changes, so onResume does not overwrite the choice.
     */
    private void getCouponAvailable() {
        String couponLabel = coupon_use_num.getText().toString();
        if (couponLabel.contains("无可用") || couponLabel.contains("张可用")) {
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if ("0".equals(result.getString("resultcode"))) {
                            // Counts above zero show "N张可用"; zero or less shows "无可用".
                            int couponNum = Integer.parseInt(result.getString("coupon_count"));
                            if (couponNum > 0) {
                                coupon_use_num.setText(couponNum + "张可用");
                                coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                                coupon_use_ll.setEnabled(true);
                            } else {
                                coupon_use_num.setText("无可用");
                                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                                // The row is enabled in every outcome, including zero coupons, a
                                // non-"0" code and a network failure, so the user can still open
                                // the list.
                                coupon_use_ll.setEnabled(true);

                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached for a non-"0" resultcode or a parsing exception, including a
                    // non-integer coupon_count.
                    coupon_use_num.setText("无可用");
                    coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                    coupon_use_ll.setEnabled(true);
                }

                @Override
                public void onFailure(String msg) {
                    coupon_use_num.setText("无可用");
                    coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                    coupon_use_ll.setEnabled(true);
                }
            }, "POST");

            httpRequest.addJSONParams("function", Function.FUNCTION_COUPON_AVAILABLE);
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            // Same category and base price as the CouponListActivity call, so the count matches
            // what the list offers.
            httpRequest.addJSONParams("category", "5");
            httpRequest.addJSONParams("price", requestInfo.getPrice());
            httpRequest.start();
        }
    }


    /**
     * Puts the three extras that initView reads. guide and refund_policy may be null, which
     * initView tolerates; requestInfo may not be null.
     */
    public static void start(Context context, String guide, SingleShuttleRequestInfo requestInfo, String refund_policy) {
        Intent intent = new Intent(context, SingleShuttleConfirmActivity.class);
        intent.putExtra("guide", guide);
        intent.putExtra("requestInfo", requestInfo);
        intent.putExtra("refund_policy", refund_policy);
        context.startActivity(intent);
    }
}
