/*
 * Shows the confirmation screen for an airport transfer order. It fills the screen from the trip
 * request and chosen car type passed in the launch intent, collects contact details, applies an
 * optional coupon to the shown total, and posts the order before handing off to the payment
 * screen. onCreate calls initView, which reads the extras, builds the route and date text and sets
 * the starting total from the car's subtotal. initView and onResume both call getCouponAvailable,
 * and picking a coupon or area code comes back through onActivityResult, which rewrites
 * total_amount and the coupon label. confirmInfo checks the form and posts the order, and a
 * successful response is kept in payJson so later taps reuse that order.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.model.CouponInfo;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.model.TMRequestInfo;
import com.gartatra.lanxietrip.ui.activity.AreaCodeActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.PayActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CarTypeSelectAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.DefaultDisplay;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接送机填写信息确认界面
 */
public class TransferMachineConfirmActivity extends Activity implements View.OnClickListener {
    /**
     * Page name passed to MobUtils when the page starts in onResume and ends in onPause.
     */
    private static final String TAG = "TransferMachineConfirmActivity";

    private ImageView back;
    private TextView customer_service_call;
    private TextView tm_title;
    private View show_dialog;
    private TextView service_agreement;
    private ContentLayout tm_confirm_content;
    private TextView tm_confirm_line_label;
    private TextView tm_confirm_line;
    private TextView tm_confirm_date;
    private TextView tm_car_type;
    private TextView tm_confirm_area;
    private ContainsEmojiEditText contact_name;
    private ContainsEmojiEditText contact_mobile1;
    private ContainsEmojiEditText contact_mobile2;
    private ContainsEmojiEditText wx_account;
    private ContainsEmojiEditText tm_remark;
    private TextView tm_flight;
    private TextView tm_flight_text;
    private LinearLayout tm_other_layout;
    private LinearLayout tm_is_visa_layout;
    private TextView tm_is_placards;
    private CheckBox tm_is_visa;
    private LinearLayout tm_confirm_go_pay;
    private LinearLayout coupon_use_ll;
    private TextView coupon_use_num;
    private TextView retreat_rule;
    private TextView booked_notice;
    private TextView confirm_total_amount;
    /**
     * Built anew by showPopUp on each call; its close icon and its total line both dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Arrow icons loaded once in initView with bounds already set, because setCompoundDrawables
     * draws a drawable only within the bounds it carries.
     */
    Drawable drawable_up, drawable_down;
    MyLoadingDialog myLoadingDialog;

    /**
     * Read from the "type" extra and defaults to 31. initView takes the drop-off layout only for
     * exactly 32, so any other value gets the pickup layout; paraJson picks the pickup title only
     * for exactly 31.
     */
    private int type; //31 接机  32送机
    TMRequestInfo tmRequestInfo;
    CarTypeInfo carTypeInfo;
    /**
     * Null means no coupon is applied. It is set only from the coupon screen's result, and
     * confirmInfo reads it to choose which price to send and whether to send a coupon code.
     */
    CouponInfo couponInfo;
    List<CarTypeInfo> list = new ArrayList<>();
    CarTypeSelectAdapter selectAdapter;
    private String guide = "";
    private String refund_policy = "";
    /**
     * Empty until the first order succeeds. After that, confirmInfo skips the form checks and the
     * request and reopens payment from this stored response.
     */
    private String payJson = "";
    /**
     * Raw, unpadded amount last passed to setTotalAmount; confirmInfo sends it as the price while
     * a coupon is applied.
     */
    private String total_amount = "0";

    /**
     * onActivityResult compares the two codes below with the result code, not the request code, so
     * the screen that returns decides which branch runs.
     */
    public int MSG_SHOW_DESC = 10;
    private int SELECT_AREA_RESULT = 20;
    private final int SELECT_COUPON_RESULT = 30;

    /**
     * Reacts only to MSG_SHOW_DESC, by showing a car-type description toast; other message codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DESC) {
                ToastUtil.show("车型说明");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is created before initView because confirmInfo needs it. The activity
        // is also registered with the application object.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_machine_confirm);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        myLoadingDialog = new MyLoadingDialog(this);
        StarTravelApplication.getApplication().AddActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs again each time the user comes back, for example after logging in, so the coupon
        // count can refresh. On first launch it follows the call at the end of initView.
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);

        getCouponAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * guide and refund_policy keep their "" defaults when the extras are missing. tmRequestInfo
     * and carTypeInfo are used below without checks, so the launch intent must carry both.
     */
    private void initView() {
        if (getIntent().getStringExtra("guide") != null)
            guide = getIntent().getStringExtra("guide");
        if (getIntent().getStringExtra("refund_policy") != null)
            refund_policy = getIntent().getStringExtra("refund_policy");
        tmRequestInfo = (TMRequestInfo) getIntent().getSerializableExtra("tmRequestInfo");
        carTypeInfo = (CarTypeInfo) getIntent().getSerializableExtra("carTypeInfo");
        type = getIntent().getIntExtra("type", 31);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        tm_title = findViewById(R.id.tm_title);

        show_dialog = findViewById(R.id.show_dialog);

        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.setText(Html.fromHtml("<font color='#666666'>点击“去付款”表示你已阅读并同意</font><font color='#1f93ff'>《海鸥出游服务协议及条款》</font>"));
        service_agreement.setOnClickListener(this);

        tm_confirm_content = findViewById(R.id.tm_confirm_content);
        tm_confirm_content
                .setOnReloadCallback(new ContentLayout.OnReloadCallback() {

                    @Override
                    public void onReload() {
                    }
                });
        // After 100 ms the container switches to its content layer; the reload callback above does
        // nothing.
        tm_confirm_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                tm_confirm_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 100);

        tm_confirm_line_label = findViewById(R.id.tm_confirm_line_label);
        tm_flight = findViewById(R.id.tm_flight);
        // Shows only the text after the first colon of the flight value, so "AB:CD" shows "CD". A
        // value with no colon has no second part and throws here.
        tm_flight.setText(tmRequestInfo.getFlight().split(":")[1]);
        tm_flight_text = findViewById(R.id.tm_flight_text);
        tm_car_type = findViewById(R.id.tm_car_type);
        tm_car_type.setText(carTypeInfo.getTitle() + " | 可乘坐" + carTypeInfo.getClient_seats() + "人+可携带" + carTypeInfo.getLuggage_num() + "件行李");

        tm_other_layout = findViewById(R.id.tm_other_layout);
        tm_confirm_line = findViewById(R.id.tm_confirm_line);

        tm_is_placards = findViewById(R.id.tm_is_placards);
        tm_is_visa_layout = findViewById(R.id.tm_is_visa_layout);
        // Exactly 32 gives the drop-off layout: start address then airport, with the extra, visa
        // and flight rows hidden. Any other type lists the airport first and shows those rows, and
        // visa visibility later decides whether is_visa is sent.
        if (type == 32) {
            tm_other_layout.setVisibility(View.GONE);
            tm_confirm_line_label.setText("送机线路:");
            tm_title.setText("送机订单确认");
            tm_confirm_line.setText(tmRequestInfo.getStart_address() + " - " + tmRequestInfo.getAirport());
            tm_is_visa_layout.setVisibility(View.GONE);
            tm_flight_text.setVisibility(View.GONE);
        } else {
            tm_confirm_line_label.setText("接机线路:");
            tm_title.setText("接机订单确认");
            tm_confirm_line.setText(tmRequestInfo.getAirport() + " - " + tmRequestInfo.getStart_address());
            // Only the string "0" shows the none text; any other value, null included, shows the
            // placard-waiting text.
            tm_is_placards.setText("0".equals(tmRequestInfo.getIsPlacards()) ? "暂无" : "举牌接机等待");
            tm_is_visa_layout.setVisibility(View.VISIBLE);
            tm_flight_text.setVisibility(View.VISIBLE);
        }

        tm_confirm_date = findViewById(R.id.tm_confirm_date);
        // start_time must be a date and a time split by a space, with a date in three
        // dash-separated parts. Parts 1 and 2 become month and day, so "Y-M-D hh:mm" shows M月D日,
        // the weekday, then hh:mm.
        String date = tmRequestInfo.getStart_time().split(" ")[0];
        String time = tmRequestInfo.getStart_time().split(" ")[1];
        String week = DateUtils.parseFullDateWeekTime(tmRequestInfo.getStart_time());
        tm_confirm_date.setText("当地时间" + date.split("-")[1] + "月" + date.split("-")[2] + "日 " + week + " " + time);

        tm_confirm_area = findViewById(R.id.tm_confirm_area);
        tm_confirm_area.setOnClickListener(this);

        contact_name = findViewById(R.id.contact_name);
        contact_mobile1 = findViewById(R.id.contact_mobile1);
        contact_mobile2 = findViewById(R.id.contact_mobile2);
        wx_account = findViewById(R.id.wx_account);
        tm_remark = findViewById(R.id.tm_remark);
        tm_is_visa = findViewById(R.id.tm_is_visa);

        tm_confirm_go_pay = findViewById(R.id.tm_confirm_go_pay);
        tm_confirm_go_pay.setOnClickListener(this);

        coupon_use_ll = findViewById(R.id.coupon_use_ll);
        coupon_use_ll.setOnClickListener(this);
        // The coupon row stays disabled until getCouponAvailable gets an answer; every outcome of
        // that request enables it again.
        coupon_use_ll.setEnabled(false);
        coupon_use_num = findViewById(R.id.coupon_use_num);

        retreat_rule = findViewById(R.id.retreat_rule);
        retreat_rule.setOnClickListener(this);

        booked_notice = findViewById(R.id.booked_notice);
        booked_notice.setOnClickListener(this);

        confirm_total_amount = findViewById(R.id.confirm_total_amount);
        drawable_up = getResources().getDrawable(R.mipmap.confirm_up_icon);
        drawable_up.setBounds(0, 0, drawable_up
                .getMinimumWidth(), drawable_up
                .getMinimumHeight());
        drawable_down = getResources().getDrawable(R.mipmap.confirm_down_icon);
        drawable_down.setBounds(0, 0, drawable_down
                .getMinimumWidth(), drawable_down
                .getMinimumHeight());
        confirm_total_amount.setOnClickListener(this);

        // Starts from the car's subtotal with no coupon, then asks the server how many coupons fit
        // that price.
        setTotalAmount(carTypeInfo.getSub_price());
        getCouponAvailable();
    }

    /**
     * Stores the raw value in total_amount first, so the order request gets the unpadded figure,
     * and pads only the shown text to two decimals. "250" shows 250.00 and "99.5" shows 99.50,
     * while "12.345" is shown unchanged; a null value throws.
     */
    private void setTotalAmount(String totalAmount) {
        total_amount = totalAmount;
        if (!totalAmount.contains(".")) {
            totalAmount+= ".00";
        } else {
            String totalAmounts =  totalAmount.substring(totalAmount.lastIndexOf(".") + 1, totalAmount.length());
            if (totalAmounts.length() == 1) totalAmount += "0";
        }
        confirm_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font><font color='#ff5d1e'>¥" + totalAmount + "&nbsp;</font>"));
    }

    @Override
    public void onClick(View v) {
        // Picks the action from the id of the view tapped; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView phoneView = new CallPhoneView();
                phoneView.initView(TransferMachineConfirmActivity.this);
                break;
            case R.id.coupon_use_ll:
                // Coupon choice needs a logged-in user, otherwise the login screen opens instead.
                if (!UserAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(this, -1);
                    return;
                }
                // The coupon screen gets category "3", the undiscounted car subtotal and the
                // current coupon code, or "" when none is set.
                CouponListActivity.start(TransferMachineConfirmActivity.this, SELECT_COUPON_RESULT, "3", carTypeInfo.getSub_price(), couponInfo != null?couponInfo.getCoupon():"");
                break;
            case R.id.retreat_rule:
                LineDetailInfoActivity.start(this, "退改规则", refund_policy);
                break;
            case R.id.booked_notice:
                StarTravelWebViewActivity.start(TransferMachineConfirmActivity.this,
                        "http://m.travel.example/app/tipsPlaneInstructions", "预订须知", false);
                break;
            case R.id.service_agreement:
                StarTravelWebViewActivity.start(TransferMachineConfirmActivity.this,
                        "http://m.travel.example/app/tipsAgreement", "海鸥出游服务协议", false);
                break;
            case R.id.tm_confirm_area:
                // The chosen area code comes back with the area result code and becomes this
                // label's text, which later prefixes the second phone number.
                AreaCodeActivity.start(TransferMachineConfirmActivity.this, SELECT_AREA_RESULT);
                break;
            case R.id.tm_confirm_go_pay:
                MobUtils.onEvent(this, "0-12-2", "接送机-立即支付");
                confirmInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: login, then reuse of an existing order, contact name, first phone
     * number, and last the request. Any failed check shows a toast and stops before the loading
     * dialog appears.
     */
    private void confirmInfo() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后，再试！");
            LoginActivity.start(TransferMachineConfirmActivity.this, -1);
            return;
        }
        // Once an order exists, the stored response reopens payment and the form is not read
        // again, so edits made after the first success are not sent.
        if (!TextUtils.isEmpty(payJson)) {
            try {
                paraJson(new JSONObject(payJson));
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
        } else if (!Util.isMobileNOInfo(contactMobile1)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        String contactMobile2 = contact_mobile2.getText().toString();
        // The second number is optional. When given, it is sent as the area label text, a dash,
        // then the number, so area A and number N give "A-N".
        if (!TextUtils.isEmpty(contactMobile2))
            contactMobile2 = tm_confirm_area.getText().toString() + "-" + contactMobile2;
        String wxAccount = wx_account.getText().toString();
        String tmRemark = tm_remark.getText().toString();
        // Shown before the request starts; both the success and failure callbacks dismiss it.
        myLoadingDialog.showLoadingDialog("订单生成中，请稍后");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                myLoadingDialog.dismiss();
                try {
                    // Only resultcode "0" counts as success. Any other code, or a missing key that
                    // throws, falls through to the same retry toast as a network failure.
                    if("0".equals(result.getString("resultcode"))) {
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
        // Category "3" matches the value used for the coupon list and the coupon count query.
        httpRequest.addJSONParams("category", "3");
        httpRequest.addJSONParams("airport", tmRequestInfo.getAirport());
        httpRequest.addJSONParams("takeoff_time", "");
        httpRequest.addJSONParams("arrive_time", "");
        httpRequest.addJSONParams("flight", tmRequestInfo.getFlight());
        httpRequest.addJSONParams("city", tmRequestInfo.getCity());
        httpRequest.addJSONParams("country", tmRequestInfo.getCountry());
        httpRequest.addJSONParams("car_type", carTypeInfo.getCar_type());
        httpRequest.addJSONParams("price", carTypeInfo.getSub_price());
        // The visa flag is sent only when its row is visible, which is only in the pickup layout.
        if (tm_is_visa_layout.getVisibility() == View.VISIBLE)
            httpRequest.addJSONParams("is_visa", tm_is_visa.isChecked()?"1":"0");
        httpRequest.addJSONParams("is_placards", tmRequestInfo.getIsPlacards());
        // Insured count is adults plus children parsed as integers, so "2" and "1" send "3". Text
        // that is not a number throws here, before the request starts.
        httpRequest.addJSONParams("insured", (Integer.parseInt(tmRequestInfo.getPerson()) + Integer.parseInt(tmRequestInfo.getChildren())) + "");
        httpRequest.addJSONParams("person", tmRequestInfo.getPerson());
        httpRequest.addJSONParams("children", tmRequestInfo.getChildren());
        httpRequest.addJSONParams("contact_name", contactName);
        httpRequest.addJSONParams("contact_mobile1", contactMobile1);
        httpRequest.addJSONParams("contact_mobile2", contactMobile2);
        httpRequest.addJSONParams("wx_account", wxAccount);
        httpRequest.addJSONParams("remark", tmRemark);
        // With a coupon, the discounted raw total and the coupon code are sent; without one, the
        // car subtotal is sent.
        if (couponInfo != null) {
            httpRequest.addJSONParams("price", total_amount);
            httpRequest.addJSONParams("coupon", couponInfo.getCoupon());
        }else {
            httpRequest.addJSONParams("price", carTypeInfo.getSub_price());
        }
        httpRequest.addJSONParams("start_time", tmRequestInfo.getStart_time());
        httpRequest.addJSONParams("start_address", tmRequestInfo.getStart_address());
        httpRequest.addJSONParams("start_lat", tmRequestInfo.getStart_lat());
        httpRequest.addJSONParams("start_lng", tmRequestInfo.getStart_lng());
        httpRequest.addJSONParams("end_lat", tmRequestInfo.getEnd_lat());
        httpRequest.addJSONParams("end_lng", tmRequestInfo.getEnd_lng());
        httpRequest.addJSONParams("iata", tmRequestInfo.getIata());
        // A guide account is added only when the launch intent supplied a non-empty guide.
        if (!TextUtils.isEmpty(guide))
            httpRequest.addJSONParams("guide_account", guide);
        httpRequest.start();
    }

    /**
     * Builds the payment details from the response: the title depends on type, and orderid and
     * total_price are read as strings. A missing key throws before payJson is set, so the next tap
     * posts a new order instead of reusing this one.
     */
    private void paraJson(JSONObject result) throws Exception {
        PayInfo payInfo = new PayInfo();
        if (type == 31)
            payInfo.setTitle("海鸥出游-接机服务");
        else
            payInfo.setTitle("海鸥出游-送机服务");
        payInfo.setOrderid(result.getString("orderid"));
        payInfo.setTotal_price(result.getString("total_price"));
        PayActivity.start(TransferMachineConfirmActivity.this, payInfo, false);
        payJson = result.toString();
    }

    private void showPopUp(View v) {
        // Builds a cost breakdown popup as wide as the screen and as tall as the measured view;
        // tapping the close icon or the total line dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cost_details, null);
        ImageView cost_details_close = view.findViewById(R.id.cost_details_close);
        cost_details_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cost_total_amount = view.findViewById(R.id.cost_total_amount);
        cost_total_amount.setCompoundDrawables(null, null,
                drawable_down, null);
        cost_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font><font color='#ff5d1e'>¥1234&nbsp;</font>"));
        cost_total_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cost_adult_amount = view.findViewById(R.id.cost_adult_amount);
        cost_adult_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥1234</font> <font color='#666666'>x2</font>"));
        TextView cost_child_amount = view.findViewById(R.id.cost_child_amount);
        cost_child_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥1234</font> <font color='#666666'>x2</font>"));
        TextView cost_insurance_amount = view.findViewById(R.id.cost_insurance_amount);
        cost_insurance_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥19.8</font> <font color='#666666'>x2(赠送)</font>"));
        WindowManager wm = getWindowManager();
        // Height comes from DefaultDisplay.getViewHeight on the inflated view, and it is needed
        // below to place the popup above the anchor.
        popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(),
                DefaultDisplay.getViewHeight(view, true));

        // Focus, outside touch and a semi-transparent background drawable together let a tap
        // outside or the back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup's bottom edge meets the anchor's top edge. With the anchor at y 1800 and a
        // popup 600 tall, the popup is drawn at y 1200, and the window behind is dimmed to half
        // until the dismiss listener restores full opacity.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SELECT_AREA_RESULT) {
            String area_code = data.getStringExtra("area_code");
            tm_confirm_area.setText(area_code);
        }else if (resultCode == SELECT_COUPON_RESULT) {
            // A null coupon means the user chose not to use one, which is handled by the last else
            // below.
            couponInfo = (CouponInfo) data.getExtras().getSerializable("couponInfo");
            if (couponInfo != null) {
                if ("1".equals(couponInfo.getType())) {
                    // Type "1" is a fixed reduction, and both values are parsed as decimals.
                    // Example: 300 - 50 gives "250", shown as "250.00".
                    setTotalAmount(new BigDecimal(carTypeInfo.getSub_price()).subtract(new BigDecimal(couponInfo.getDisamount())).toPlainString());

                    // The reduction amount is padded the same way as setTotalAmount for the label,
                    // so "50" shows -¥50.00.
                    String moneys = couponInfo.getDisamount();
                    if (!moneys.contains(".")) {
                        moneys+= ".00";
                    } else {
                        String totalAmounts =  moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) moneys += "0";
                    }
                    coupon_use_num.setText("-¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                }else {
                    // Other coupon types put "0." in front of the discount digits to make a
                    // fraction, multiply it by the subtotal in doubles and round half-up to two
                    // places. Discount "8" on "300" gives 240.0, which setTotalAmount shows as
                    // 240.00.
                    BigDecimal bigDecimal = new BigDecimal(Double.parseDouble("0." + couponInfo.getDiscount()) * Double.parseDouble(carTypeInfo.getSub_price()));
                    String money = "" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    setTotalAmount(money);
                    // The saving is the subtotal minus the rounded discounted price, rounded
                    // again: 300 minus 240.0 gives 60.0, shown as -¥60.00.
                    BigDecimal bigDecimals = new BigDecimal(Double.parseDouble(carTypeInfo.getSub_price()) - Double.parseDouble(money));
                    String moneys = "" + bigDecimals.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (!moneys.contains(".")) {
                        moneys+= ".00";
                    } else {
                        String totalAmounts =  moneys.substring(moneys.lastIndexOf(".") + 1, moneys.length());
                        if (totalAmounts.length() == 1) moneys += "0";
                    }
                    coupon_use_num.setText("-¥" + moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                }
            }else {
                // Putting the subtotal back also resets total_amount, so confirmInfo sends the
                // undiscounted price with no coupon.
                setTotalAmount(carTypeInfo.getSub_price());
                coupon_use_num.setText("不使用优惠券");
                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCouponAvailable() {
        // Queries only while the label holds one of the two count phrases this method writes. Once
        // a coupon amount or the no-coupon text is shown, later calls leave the label unchanged.
        final String couponText = coupon_use_num.getText().toString();
        if(couponText.contains("无可用") || couponText.contains("张可用")) {
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if("0".equals(result.getString("resultcode"))) {
                            // A coupon_count that is not a number throws, and the catch below
                            // treats that as no coupons.
                            int couponNum = Integer.parseInt(result.getString("coupon_count"));
                            // A positive count shows as N plus the available phrase in orange;
                            // zero or less shows the none phrase in grey. The row is enabled in
                            // both cases.
                            if (couponNum > 0) {
                                coupon_use_num.setText(couponNum + "张可用");
                                coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                                coupon_use_ll.setEnabled(true);
                            } else {
                                coupon_use_num.setText("无可用");
                                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                                coupon_use_ll.setEnabled(true);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on a non-"0" result code or a parsing error; it shows the same none
                    // state as a network failure.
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
            httpRequest.addJSONParams("category", "3");
            httpRequest.addJSONParams("price", carTypeInfo.getSub_price());
            httpRequest.start();
        }
    }

    //弹出框透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window, which dims everything behind the
        // popup; 1 brings back full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Puts every value the screen reads into the intent. tmRequestInfo and carTypeInfo travel as
     * Serializable extras and must not be null, because initView uses them without checks.
     */
    public static void start(Context context, int type, String guide, TMRequestInfo tmRequestInfo, CarTypeInfo carTypeInfo,String refund_policy) {
        Intent intent = new Intent(context, TransferMachineConfirmActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("guide", guide);
        intent.putExtra("tmRequestInfo", tmRequestInfo);
        intent.putExtra("carTypeInfo", carTypeInfo);
        intent.putExtra("refund_policy", refund_policy);
        context.startActivity(intent);
    }

}
