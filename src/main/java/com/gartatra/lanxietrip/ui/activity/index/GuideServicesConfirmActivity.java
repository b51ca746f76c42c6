/*
 * Shows a booking summary for a local guide service, collects contact details, applies an optional
 * coupon, and creates an order before handing off to the payment screen. The caller passes the
 * request object, a JSON array string and refund text through start(); initView reads them, fills
 * the summary and shows the full price converted from fen to yuan. A coupon-count request enables
 * the coupon row, and a picked coupon comes back through onActivityResult, which updates the
 * displayed total and the total_amount field that confirmGoPay later sends. The first successful
 * order response is kept in payJson, so later taps reopen payment for that same order instead of
 * creating another.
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
import com.gartatra.lanxietrip.model.GuideServicesRequestInfo;
import com.gartatra.lanxietrip.model.PayInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideServicesConfirmActivity extends Activity implements View.OnClickListener {

    /**
     * Page name passed to MobUtils in onResume and onPause, so the page start and page end events
     * share one key.
     */
    private final String TAG = "GuideServicesConfirmActivity";

    private TextView customer_service_call;
    private TextView guide_service_type;
    private TextView guide_service_city;
    private TextView guide_service_date;
    private TextView guide_service_guide_name;
    private TextView guide_service_person;
    private TextView confirm_area;
    private ContainsEmojiEditText contact_name;
    private ContainsEmojiEditText contact_mobile1;
    private ContainsEmojiEditText contact_mobile2;
    private ContainsEmojiEditText wx_account;
    private ContainsEmojiEditText confirm_remark;
    private TextView retreat_rule;
    private TextView service_agreement;
    private TextView booked_notice;
    private TextView coupon_use_num;
    private LinearLayout coupon_use_ll;
    private TextView confirm_total_amount;
    private TextView confirm_go_pay;
    private ImageView back;

    GuideServicesRequestInfo requestInfo;
    /**
     * Parsed from the "array" extra. Its length is sent as the order's days, and the array itself
     * is sent as data.
     */
    JSONArray arrayData;
    String array = "";
    private String refund_policy = "";
    /**
     * Empty until paraPayJson succeeds. Once set, confirmGoPay skips validation and the order
     * request, and reopens payment from this saved response.
     */
    private String payJson = "";//保存后台返回的支付数据

    /**
     * The last amount passed to setTotalAmount, in yuan and without the ".00" padding that is
     * shown on screen. confirmGoPay sends it as the price only when a coupon is selected.
     */
    private String total_amount = "0";

    MyLoadingDialog myLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_services_confirm);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // Registers the activity with the application object. The loading dialog must exist before
        // initView, because the order request shows it.
        StarTravelApplication.getApplication().AddActivity(this);
        myLoadingDialog = new MyLoadingDialog(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        // Runs on every return to the screen, for example after login or after closing the coupon
        // list. getCouponAvailable decides from the label text whether a refresh is still needed.
        getCouponAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        refund_policy = getIntent().getStringExtra("refund_policy");
        // The extra keys read here must match the ones written in start(). requestInfo is used
        // without a null check throughout, so this screen needs that extra.
        requestInfo = (GuideServicesRequestInfo) getIntent().getSerializableExtra("requestInfo");
        array = getIntent().getStringExtra("array");
        try {
            // If the string is not a valid JSON array, an empty array is used instead. The order
            // is then sent with days "0" and empty data.
            arrayData = new JSONArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
            arrayData = new JSONArray();
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);
        guide_service_type = (TextView) findViewById(R.id.guide_service_type);
        guide_service_type.setText("服务类型:    当地导游服务（不含车）");

        guide_service_city = (TextView) findViewById(R.id.guide_service_city);
        guide_service_city.setText("服务城市:    " + requestInfo.getCity());

        guide_service_date = (TextView) findViewById(R.id.guide_service_date);
        String date;
        // A one-day service shows a single date. A range is joined with "~", for example
        // "2-1~2-3".
        if (requestInfo.getStart_date().equals(requestInfo.getEnd_date())) {
            date = requestInfo.getStart_date();
        } else {
            date = requestInfo.getStart_date() + "~" + requestInfo.getEnd_date();

        }
        guide_service_date.setText("服务时间:    " + date);

        guide_service_guide_name = (TextView) findViewById(R.id.guide_service_guide_name);
        guide_service_guide_name.setText("选定导游:    " + requestInfo.getGuide_name());

        guide_service_person = (TextView) findViewById(R.id.guide_service_person);
        guide_service_person.setText("出行人数:    " + requestInfo.getAdultNum() + "成人" + requestInfo.getChildNum() + "儿童");

        contact_name = (ContainsEmojiEditText) findViewById(R.id.contact_name);

        contact_mobile1 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile1);

        contact_mobile2 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile2);
        wx_account = (ContainsEmojiEditText) findViewById(R.id.wx_account);
        confirm_remark = (ContainsEmojiEditText) findViewById(R.id.confirm_remark);
        confirm_area = (TextView) findViewById(R.id.confirm_area);
        confirm_area.setOnClickListener(this);


        retreat_rule = (TextView) findViewById(R.id.retreat_rule);
        retreat_rule.setOnClickListener(this);
        service_agreement = (TextView) findViewById(R.id.service_agreement);
        service_agreement.setText(Html.fromHtml("<font color='#666666'>点击“去付款”表示你已阅读并同意</font><font color='#1f93ff'>《云帆出行服务协议及条款》</font>"));
        service_agreement.setOnClickListener(this);
        booked_notice = (TextView) findViewById(R.id.booked_notice);
        booked_notice.setOnClickListener(this);

        coupon_use_ll = (LinearLayout) findViewById(R.id.coupon_use_ll);
        coupon_use_ll.setOnClickListener(this);
        // Stays disabled until a coupon-count response or failure arrives. Each path in
        // getCouponAvailable's callbacks enables it.
        coupon_use_ll.setEnabled(false);
        coupon_use_num = (TextView) findViewById(R.id.coupon_use_num);

        confirm_total_amount = (TextView) findViewById(R.id.confirm_total_amount);
        // The price is kept in fen. Integer division drops leftover fen, so "9950" becomes 99 and
        // is shown as "99.00".
        setTotalAmount("" + Integer.parseInt(requestInfo.getPrice()) / 100);


        confirm_go_pay = (TextView) findViewById(R.id.confirm_go_pay);
        confirm_go_pay.setOnClickListener(this);

        getCouponAvailable();
    }

    /**
     * Stores the raw value first, then pads it to two decimals only for display. For example, "85"
     * is shown as "85.00" and "85.5" as "85.50", while "85.25" is unchanged.
     */
    private void setTotalAmount(String totalAmount) {
        total_amount = totalAmount;
        if (!totalAmount.contains(".")) {
            totalAmount = totalAmount + ".00";
        } else {
            // Takes the digits after the last dot. Only a single decimal digit gets a trailing
            // zero.
            String totalAmounts = totalAmount.substring(totalAmount.lastIndexOf(".") + 1, totalAmount.length());
            if (totalAmounts.length() == 1) {
                totalAmount = totalAmount + "0";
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
                phoneView.initView(GuideServicesConfirmActivity.this);
                break;
            case R.id.coupon_use_ll:
                // Opening the coupon list requires a logged-in user. Otherwise the login screen
                // opens and the list does not.
                if (!UserAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(GuideServicesConfirmActivity.this, -1);
                    return;
                }
                // Sends the result code, category "4" (the same category used in
                // getCouponAvailable), the price in fen, and the current coupon code. If no coupon
                // is chosen, an empty string is sent instead of the code.
                CouponListActivity.start(GuideServicesConfirmActivity.this, SELECT_COUPON_RESULT, "4", requestInfo.getPrice(), couponInfo != null ? couponInfo.getCoupon() : "");
                break;

            case R.id.retreat_rule:
                LineDetailInfoActivity.start(GuideServicesConfirmActivity.this, "退改规则", refund_policy);
                break;

            case R.id.booked_notice:
                ToastUtil.show("预订须知");
                break;

            case R.id.service_agreement:
                StarTravelWebViewActivity.start(this, "http://m.travel.example/app/tipsAgreement", "云帆出行服务协议", false);
                break;

            case R.id.confirm_area:
                AreaCodeActivity.start(GuideServicesConfirmActivity.this, SELECT_AREA_RESULT);
                break;

            case R.id.confirm_go_pay:
                confirmGoPay();
                break;
        }
    }

    /**
     * Checks the user, in this order: login, an existing order, then the contact name, the mobile
     * number and its format. Only after these checks is the order request sent. Any failed check
     * shows a toast and stops.
     */
    private void confirmGoPay() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后，再试！");
            LoginActivity.start(GuideServicesConfirmActivity.this, -1);
            return;
        }
        // A saved response means an order already exists. Changes to the contact fields or the
        // coupon after that point are not sent again.
        if (!TextUtils.isEmpty(payJson)) {
            try {
                paraPayJson(new JSONObject(payJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String contactName = contact_name.getText().toString();
        if (TextUtils.isEmpty(contactName)) {
            ToastUtil.show("请填写联系人");
            return;
        }
        String contactMobile1 = contact_mobile1.getText().toString();
        if (TextUtils.isEmpty(contactMobile1)) {
            ToastUtil.show("请填写联系人电话");
            return;
        }
        if (!Util.isMobileNOInfo(contactMobile1)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        String contactMobile2 = contact_mobile2.getText().toString();
        if (!TextUtils.isEmpty(contactMobile2)) {
            //固话
            contactMobile2 = confirm_area.getText().toString() + "-" + contactMobile2;
        }
        String wxAccount = wx_account.getText().toString();
        String lineRemark = confirm_remark.getText().toString();

        myLoadingDialog.showLoadingDialog("订单生成中，请稍后");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    myLoadingDialog.dismiss();
                    // Result codes "0" and "99" both go on to payment. Any other code only closes
                    // the dialog, with no message and with payJson still empty, so the next tap
                    // sends a new request.
                    if ("0".equals(result.getString("resultcode")) || "99".equals(result.getString("resultcode"))) {
                        paraPayJson(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure only closes the dialog. payJson stays empty, so the user can tap pay
                // again to retry.
                myLoadingDialog.dismiss();
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_ORDER_GENERATE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category", requestInfo.getCategory());
        httpRequest.addJSONParams("guide", requestInfo.getGuide());//选定的导游ID

        // Adults and children are parsed as integers and summed. For example, "2" and "1" give
        // "3". Non-numeric counts throw here, before the request starts.
        httpRequest.addJSONParams("insured", "" + (Integer.parseInt(requestInfo.getAdultNum()) + Integer.parseInt(requestInfo.getChildNum())));//出行人数
        httpRequest.addJSONParams("person", "" + requestInfo.getAdultNum());//成人数
        httpRequest.addJSONParams("children", "" + requestInfo.getChildNum());//儿童数

        httpRequest.addJSONParams("country", requestInfo.getCountry());//国家
        httpRequest.addJSONParams("city", requestInfo.getCity());//所在城市
        httpRequest.addJSONParams("days", "" + arrayData.length());
        httpRequest.addJSONParams("start_date", requestInfo.getStart_date());
        httpRequest.addJSONParams("end_date", requestInfo.getEnd_date());

        httpRequest.addJSONParams("contact_name", contactName);
        httpRequest.addJSONParams("contact_mobile1", contactMobile1);
        httpRequest.addJSONParams("contact_mobile2", contactMobile2);
        httpRequest.addJSONParams("wx_account", wxAccount);
        httpRequest.addJSONParams("remark", lineRemark);
        // With a coupon, the discounted total_amount (yuan, may be a decimal string from the discount
        // branch) and the coupon's code are sent. Without one, including after "不使用优惠券", the raw
        // price is sent.
        if (couponInfo != null) {
            httpRequest.addJSONParams("price", total_amount);
            httpRequest.addJSONParams("coupon", couponInfo.getCoupon());
        } else {
            httpRequest.addJSONParams("price", requestInfo.getPrice());
        }

        httpRequest.addJSONParams("data", arrayData);
        httpRequest.start();

    }

    /**
     * Builds the payment details from orderid and total_price, then opens PayActivity. If either
     * key is missing, getString throws before payJson is saved, and the caller catches the
     * exception.
     */
    private void paraPayJson(JSONObject result) throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setTitle("云帆出行-私导徒步服务");
        payInfo.setOrderid(result.getString("orderid"));
        payInfo.setTotal_price(result.getString("total_price"));
        PayActivity.start(GuideServicesConfirmActivity.this, payInfo, false);

        // Saved after PayActivity is started. Any later tap on pay reuses this same order.
        payJson = result.toString();
    }


    /**
     * onActivityResult compares these to the result code, not the request code. The area and
     * coupon screens must finish with these values for their results to be read.
     */
    private int SELECT_AREA_RESULT = 20;
    private int SELECT_COUPON_RESULT = 30;
    CouponInfo couponInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is only read inside the matching branches. Any other result code, such as a cancel,
        // leaves the screen unchanged.
        if (resultCode == SELECT_AREA_RESULT) {
            String area_code = data.getStringExtra("area_code");
            confirm_area.setText(area_code);
        } else if (resultCode == SELECT_COUPON_RESULT) {
            // A null coupon from the list means the user chose not to use one. That branch
            // restores the full price.
            couponInfo = (CouponInfo) data.getExtras().getSerializable("couponInfo");
            if (couponInfo != null) {
                // Type "1" subtracts a fixed amount from the price in yuan (the price is kept in fen).
                // Both must be integer strings, e.g. "10000" fen - "15" → "85".
                if ("1".equals(couponInfo.getType())) {
                    // Both values go through Integer.parseInt, so a fen price that is not a whole
                    // string, or a decimal disamount such as "15.5", throws here.
                    setTotalAmount("" + (Integer.parseInt(requestInfo.getPrice()) / 100 - Integer.parseInt(couponInfo.getDisamount())));
                    // The saving shown is the coupon's own amount, padded the same way
                    // setTotalAmount pads. For example, "15" is shown as "-¥15.00".
                    String moneys = couponInfo.getDisamount();
                    if (!moneys.contains(".")) {
                        moneys = moneys + ".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys = moneys + "0";
                        }
                    }
                    coupon_use_num.setText("-" + "¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));

                } else {
                    // Other types are read as a discount rate by prefixing "0.". For example, "85"
                    // → 0.85 and "9" → 0.9. With price "10000" fen and "85", this gives 85.0, shown
                    // as "85.00".
                    BigDecimal bigDecimal = new BigDecimal(Double.parseDouble("0." + couponInfo.getDiscount()) * Double.parseDouble(requestInfo.getPrice()) / 100);
                    // Rounds half-up to two places. doubleValue then drops trailing zeros, so the
                    // string can have one decimal digit, which setTotalAmount pads.
                    String money = "" + bigDecimal.setScale(2, bigDecimal.ROUND_HALF_UP).doubleValue();
                    setTotalAmount(money);

                    // The saving is the price minus the discounted total, e.g. 100 - 85.0 →
                    // "15.00".
                    BigDecimal bigDecimals = new BigDecimal(Double.parseDouble(requestInfo.getPrice()) / 100 - Double.parseDouble(money));
                    // The rounding-mode constant is read through the first BigDecimal, but it is a
                    // static value, so it applies in the same way to bigDecimals.
                    String moneys = "" + bigDecimals.setScale(2, bigDecimal.ROUND_HALF_UP).doubleValue();
                    if (!moneys.contains(".")) {
                        moneys = moneys + ".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys = moneys + "0";
                        }
                    }
                    coupon_use_num.setText("-" + "¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));

                }
            } else {
                // 不使用优惠券
                setTotalAmount("" + Integer.parseInt(requestInfo.getPrice()) / 100);
                // Clearing the coupon also changes the label away from the count texts, so
                // getCouponAvailable stops refreshing the label after this.
                coupon_use_num.setText("不使用优惠券");
                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));

            }
        }
    }

    /**
     * Fetches how many coupons fit this price and shows the count on the coupon row. Success,
     * failure and parse errors all end with the row enabled.
     */
    private void getCouponAvailable() {
        String couponLabel = coupon_use_num.getText().toString();
        // Sends the request only while the label still shows a count result. Once a coupon's
        // saving or "不使用优惠券" is shown, later onResume calls do not overwrite that choice.
        if (!couponLabel.contains("无可用") && !couponLabel.contains("张可用")) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only result code "0" with a numeric coupon_count sets the count. Any other
                    // code or any parse error falls through to the "无可用" text below.
                    if ("0".equals(result.getString("resultcode"))) {
                        int couponNum = Integer.parseInt(result.getString("coupon_count"));
                        if (couponNum > 0) {
                            coupon_use_num.setText(couponNum + "张可用");
                            coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                            coupon_use_ll.setEnabled(true);
                        } else {
                            coupon_use_num.setText("无可用");
                            coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                            coupon_use_ll.setEnabled(true);
                        }
                        // Returns so that the fallback below does not overwrite the count just
                        // shown.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());  //用户名
        httpRequest.addJSONParams("category", "4");
        httpRequest.addJSONParams("price", requestInfo.getPrice());//订单价格 单位：分
        httpRequest.start();
    }

    /**
     * Opens this screen with the three extras that initView reads. array should be a JSON array
     * string, and refund_policy is shown by the refund-rule link.
     */
    public static void start(Context context, GuideServicesRequestInfo requestInfo, String array, String refund_policy) {
        Intent starter = new Intent(context, GuideServicesConfirmActivity.class);
        starter.putExtra("requestInfo", requestInfo);
        starter.putExtra("array", array);
        starter.putExtra("refund_policy", refund_policy);
        context.startActivity(starter);
    }
}
