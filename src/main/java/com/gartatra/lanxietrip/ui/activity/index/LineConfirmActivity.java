/*
 * Runs the order-confirmation screen for a travel line product and then posts the order. The
 * product arrives through the launching Intent; the user picks a date, a car type when the product
 * is chartered, adult and child counts, an area code and a coupon. Three fields hold the shared
 * state: carTypeInfo and couponInfo, which onActivityResult fills from child screens, and
 * total_amount, which the counter methods and coupon branches recompute through setTotalAmount.
 * confirmInfo reads all three to build the request, then hands the server's order id and price to
 * PayActivity.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.gartatra.lanxietrip.model.LineDetailProductInfo;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.ui.activity.AreaCodeActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.PayActivity;
import com.gartatra.lanxietrip.ui.activity.SelectCarTypeActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DefaultDisplay;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Handles every click itself through the single onClick switch. Keeps the chosen car type and
 * coupon in fields so that later steps can reach them: the people counters, the coupon query and
 * the order request.
 */
public class LineConfirmActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the Intent extra in initView and used throughout without null checks, so the
     * activity must be opened with that extra, as start does.
     */
    LineDetailProductInfo productInfo;
    private final String TAG = "LineConfirmActivity";
    private ImageView back;
    private TextView select_date; // 日期
    private TextView line_confirm_location; // 游玩目的地
    private TextView insurance_number; // 保险份数
    private TextView coupon_use_num; // 优惠券
    private LinearLayout select_car_type_layout; // 选择车型视图
    private TextView select_car_type; // 选择车型
    private TextView customer_service_call;
    private TextView baggage_desc; // 车型详情说明
    private LinearLayout baggage_layout;
    private TextView baggage_luggage; // 行李
    private TextView baggage_luggage_num;
    private ContainsEmojiEditText line_remark; // 备注
    private TextView line_confirm_title; // 标题
    private TextView line_confirm_servicenum; // 服务编号
    private TextView insurance_rules; // 保险细则
    private TextView service_agreement; // 服务协议及条款
    private TextView confirm_total_amount; // 总金额
    private LinearLayout coupon_use_ll; // 优惠券
    private TextView line_confirm_area; // 区域码
    private LinearLayout line_confirm_go_pay; // 去付款
    private View show_dialog; // 费用详情
    private ImageView line_adult_less;
    private ImageView line_adult_plus;
    private ImageView line_child_less;
    private ImageView line_child_plus;
    private TextView line_adult_num;
    private TextView line_child_num;
    private ContainsEmojiEditText contact_name;
    private ContainsEmojiEditText contact_mobile1;
    private ContainsEmojiEditText contact_mobile2;
    private ContainsEmojiEditText wx_account;
    MyLoadingDialog myLoadingDialog;

    /**
     * Stays null until a car type comes back from SelectCarTypeActivity. While it is null,
     * chartered products refuse people changes and orders, and no coupon count is fetched.
     */
    CarTypeInfo carTypeInfo; // 车型信息，判断人数浮层
    /**
     * Stays null while no coupon is chosen. It is reset to null whenever a new car type is picked,
     * because the coupon's discount depends on that car type's sub_price.
     */
    CouponInfo couponInfo; // 优惠券信息

    /**
     * Pairs of icons for the minus and plus buttons. The counters show the mipmap icon on plus at
     * the seat limit and on minus at zero, and the selector drawable otherwise.
     */
    int selectLessID = R.mipmap.transfer_machine_less_select_icon;
    int selectLessIDED = R.drawable.transfer_machine_less_selector;
    int selectPlusID = R.mipmap.transfer_machine_plus_select_icon;
    int selectPlusIDED = R.drawable.transfer_machine_plus_selector;

    /**
     * Arrow icons with their bounds set in initView. setCompoundDrawables only draws drawables
     * that have explicit bounds.
     */
    Drawable drawable_up;
    Drawable drawable_down;
    PopupWindow popupWindow;

    /**
     * Holds the amount exactly as passed to setTotalAmount, without the display padding.
     * confirmInfo sends it as the price when no car type is chosen or when a coupon has been
     * applied.
     */
    private String total_amount = "0"; // 总价

    /**
     * Used as request codes when starting child screens. onActivityResult matches them against
     * resultCode, not requestCode, so each child screen must finish with a result code equal to
     * one of these.
     */
    private final int SELECT_CAR_TYPE_RESULT = 10;
    private final int SELECT_AREA_RESULT = 20;
    private final int SELECT_COUPON_RESULT = 30;

    /**
     * Registers this activity with the application object before building the views. The loading
     * dialog must exist before confirmInfo can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_confirm);
        StatusBarUtils.setWindowStatusBarColor(LineConfirmActivity.this, R.color.Black);
        StarTravelApplication.getApplication().AddActivity(LineConfirmActivity.this);
        myLoadingDialog = new MyLoadingDialog(LineConfirmActivity.this);
        initView();
    }

    /**
     * Refreshes the coupon count each time the screen comes back, for example after a login.
     * getCouponAvailable does nothing until a car type has been chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(LineConfirmActivity.this);
        getCouponAvailable(); // 获取优惠券数量
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(LineConfirmActivity.this);
    }

    /**
     * Looks up the views, wires the click listeners and sets the starting texts. It runs once from
     * onCreate, and productInfo must be read first because the header texts depend on it.
     */
    private void initView() {
        productInfo = (LineDetailProductInfo) getIntent().getSerializableExtra("productInfo");
        back = ((ImageView) findViewById(R.id.back));
        back.setOnClickListener(this);
        customer_service_call = ((TextView) findViewById(R.id.customer_service_call));
        customer_service_call.setOnClickListener(this);
        
        line_confirm_title = ((TextView) findViewById(R.id.line_confirm_title));
        line_confirm_title.setText(productInfo.getTitle());
        line_confirm_location = ((TextView) findViewById(R.id.line_confirm_location));
        line_confirm_location.setText("游玩地点："+productInfo.getCitys());
        line_confirm_servicenum = ((TextView) findViewById(R.id.line_confirm_servicenum));
        line_confirm_servicenum.setText("产品编号："+productInfo.getLine_id());
        select_date = ((TextView) findViewById(R.id.select_date)); // 选择出游时间
        select_date.setOnClickListener(this);
        select_car_type_layout = ((LinearLayout) findViewById(R.id.select_car_type_layout));
        select_car_type = ((TextView) findViewById(R.id.select_car_type)); // 选择车型
        select_car_type.setOnClickListener(this);
        // Only products whose is_chartered flag is "1" show the car-type row. Other products are
        // priced per person from productInfo's price.
        if("1".equals(productInfo.getIs_chartered())){
        	select_car_type_layout.setVisibility(View.VISIBLE);
        }else{
        	select_car_type_layout.setVisibility(View.GONE);
        }
        baggage_desc = ((TextView) findViewById(R.id.baggage_desc));
        baggage_desc.setOnClickListener(this);
        line_adult_num = ((TextView) findViewById(R.id.line_adult_num));
        line_child_num = ((TextView) findViewById(R.id.line_child_num));
        line_adult_less = ((ImageView) findViewById(R.id.line_adult_less)); // 成人减
        line_adult_less.setOnClickListener(this);
        line_adult_plus = ((ImageView) findViewById(R.id.line_adult_plus));
        line_adult_plus.setOnClickListener(this);
        line_child_less = ((ImageView) findViewById(R.id.line_child_less));
        line_child_less.setOnClickListener(this);
        line_child_plus = ((ImageView) findViewById(R.id.line_child_plus));
        line_child_plus.setOnClickListener(this);
        line_confirm_area = ((TextView) findViewById(R.id.line_confirm_area)); // 选择区域码
        line_confirm_area.setOnClickListener(this);
        baggage_layout = ((LinearLayout) findViewById(R.id.baggage_layout));
        baggage_luggage = ((TextView) findViewById(R.id.baggage_luggage));
        baggage_luggage_num = (TextView) findViewById(R.id.baggage_luggage_num);
        contact_name = (ContainsEmojiEditText) findViewById(R.id.contact_name);
        contact_mobile1 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile1);
        contact_mobile2 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile2);
        wx_account = (ContainsEmojiEditText) findViewById(R.id.wx_account);
        line_remark = ((ContainsEmojiEditText) findViewById(R.id.line_remark));
        coupon_use_ll = (LinearLayout) findViewById(R.id.coupon_use_ll);
        coupon_use_ll.setOnClickListener(this);
        // The coupon row stays disabled until a getCouponAvailable callback enables it. That query
        // runs only once carTypeInfo is set, so carTypeInfo is non-null whenever the row can be
        // clicked.
        coupon_use_ll.setEnabled(false);
        coupon_use_num = (TextView) findViewById(R.id.coupon_use_num); // 可用优惠券数量
        show_dialog = (View) findViewById(R.id.show_dialog); // 费用详情
        insurance_number = (TextView) findViewById(R.id.insurance_number);
        // Starts at zero copies, matching the zero adult and child counts laid out in the screen.
        setInsuranceNumber("0");
        insurance_rules = ((TextView) findViewById(R.id.insurance_rules)); // 保险细则
        insurance_rules.setOnClickListener(this);
        service_agreement = ((TextView) findViewById(R.id.service_agreement)); // 协议及条款
        service_agreement.setText(Html.fromHtml("<font color='#666666'>点击“去付款”表示你已阅读并同意</font>" +
                "<font color='#1f93ff'>《海鸥旅行服务协议及条款》</font>"));
        service_agreement.setOnClickListener(this);
        confirm_total_amount = (TextView) findViewById(R.id.confirm_total_amount); // 总金额
        drawable_up = getResources().getDrawable(R.mipmap.confirm_up_icon);
        drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
        drawable_down = getResources().getDrawable(R.mipmap.confirm_down_icon);
        drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
        confirm_total_amount.setOnClickListener(this);
        line_confirm_go_pay = (LinearLayout) findViewById(R.id.line_confirm_go_pay);
        line_confirm_go_pay.setOnClickListener(this);
        // Shows ¥0.00 until a car type or a people count sets a real total.
        setTotalAmount("0");
    }

    // 设置总价格
    private void setTotalAmount(String amount) {
        this.total_amount = amount;
        if (!amount.contains(".")) {
            amount += ".00";
        } else {
            String totalAmounts = amount.substring(amount.lastIndexOf(".") + 1, amount.length());
            if (totalAmounts.length() == 1) {
                amount += "0";
            }
        }
        confirm_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font>" +
                "<font color='#ff5d1e'>¥" + amount + "&nbsp;</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call: // 客服
            	CallPhoneView phoneView = new CallPhoneView();
        		phoneView.initView(LineConfirmActivity.this);
                break;
            case R.id.baggage_desc:
                // Opens the car-type detail screen with request code 11. onActivityResult has no
                // branch for that code.
                CharteredInfoActivity.start(LineConfirmActivity.this, 11);
                break;
            case R.id.coupon_use_ll: // 可用优惠券
                if (!UserAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(LineConfirmActivity.this, -1);
                } else {
                    // Passes the car type's sub_price so the coupon list can judge which coupons
                    // apply, along with the code of the coupon already chosen, or "" when there is
                    // none.
                    CouponListActivity.start(LineConfirmActivity.this, SELECT_COUPON_RESULT, "2",
                    		carTypeInfo.getSub_price(), couponInfo != null ? couponInfo.getCoupon() : "");
                }
                break;
            case R.id.insurance_rules: // 保险细则
            	StarTravelWebViewActivity.start(LineConfirmActivity.this, "http://m.travel.example/trip/tipsInsuranceDetail",
                        "海鸥旅行保险细则", false);
                break;
            case R.id.service_agreement: // 服务协议
            	StarTravelWebViewActivity.start(LineConfirmActivity.this, "http://m.travel.example/trip/tipsAgreement",
                        "海鸥旅行服务协议", false);
            	MobUtils.onEvent(LineConfirmActivity.this, "0-13-10", "线路确认-协议条款");
                break;
            case R.id.select_date: // 选择出游时间
                setDateTime();
                break;
            case R.id.select_car_type: // 选择车型
            	SelectCarTypeActivity.start(LineConfirmActivity.this, SELECT_CAR_TYPE_RESULT, "2", productInfo.getCountry(), 
            			productInfo.getCitys(), productInfo.getLink_key(), "", "", "");
                break;
            case R.id.line_adult_less:
                adultNum(false);
                break;
            case R.id.line_adult_plus:
                adultNum(true);
                break;
            case R.id.line_child_less:
                childNum(false);
                break;
            case R.id.line_child_plus:
                childNum(true);
                break;
            case R.id.line_confirm_area:
            	AreaCodeActivity.start(LineConfirmActivity.this, SELECT_AREA_RESULT);
                break;
            // Any exception thrown while the order is validated or built, such as a non-numeric
            // counter text, is printed and swallowed, so the tap has no effect.
            case R.id.line_confirm_go_pay:
                try {
					confirmInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            default:
                break;
        }
    }

    /**
     * 点击“去付款”
     * @throws Exception
     */
    private void confirmInfo() throws Exception {
    	// Checks the inputs in screen order and stops at the first one that is missing, with a
    	// toast. The order is sent only after login, a date, a car type for chartered products, at
    	// least one adult, a contact name and a mobile number that passes Util.isMobileNOInfo.
    	MobUtils.onEvent(LineConfirmActivity.this, "0-13-11", "线路确认-立即支付");
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后，再试！");
            LoginActivity.start(LineConfirmActivity.this, -1);
        } else {
            String array = select_date.getText().toString();
            // 出游时间
            if (TextUtils.isEmpty(array)) {
                ToastUtil.show("请选择出游时间");
                return;
            }else if("1".equals(productInfo.getIs_chartered()) && carTypeInfo == null){
            	ToastUtil.show("请选择车型");
                return;
            }
            // 出游人数
            int adultNum = Integer.parseInt(line_adult_num.getText().toString());
            int childNum = Integer.parseInt(line_child_num.getText().toString());
            // Children alone are not enough; an order needs at least one adult.
            if (adultNum == 0) {
                ToastUtil.show("请选择出行人数");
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
            } else {
                if (!Util.isMobileNOInfo(contactMobile1)) {
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }
            }
            String contactMobile2 = contact_mobile2.getText().toString();
            // The second phone number is optional. When it is given, it is sent as the area code
            // text, a dash and the number. When it is empty, it is sent as an empty string.
            if(!TextUtils.isEmpty(contactMobile2)){
    			   contactMobile2 = line_confirm_area.getText().toString()+"-"+contactMobile2;
    		}
            String wxAccount = wx_account.getText().toString();
            String lineRemark = line_remark.getText().toString();
            
            // 去下单
            myLoadingDialog.showLoadingDialog("订单生成中，请稍后");
            // The callback dismisses the loading dialog on both paths. Only a resultcode of "0"
            // moves on to payment; a parse error or any other code shows the same retry toast as a
            // network failure.
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    myLoadingDialog.dismiss();
                    try {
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
            httpRequest.addJSONParams("category","2");
            // 出游时间
            String[] s_e_date = array.split("~");
            httpRequest.addJSONParams("start_date", s_e_date[0]);
            httpRequest.addJSONParams("days", productInfo.getDays());
            httpRequest.addJSONParams("end_date", s_e_date[1]);
            // A non-chartered line sends total_amount, which is the per-person price times the
            // head count. A chartered line with no coupon sends the car type's sub_price directly.
            if(carTypeInfo == null){ // 线路类型
            	httpRequest.addJSONParams("price", total_amount);
                httpRequest.addJSONParams("car_type", "");
            }else{ // 车型线路
                // 有优惠券时 price = 优惠后总价；无优惠券时 price = sub_price
                if(couponInfo != null){
                	httpRequest.addJSONParams("price", total_amount);
                }else{
                	httpRequest.addJSONParams("price", carTypeInfo.getSub_price());
                }
                httpRequest.addJSONParams("car_type", carTypeInfo.getCar_type());
            }
            if(couponInfo != null){
            	httpRequest.addJSONParams("coupon", couponInfo.getCoupon());
            }
            httpRequest.addJSONParams("country", productInfo.getCountry());
            httpRequest.addJSONParams("city", productInfo.getCitys());
            // Every traveller, adult or child, is counted as one insured person, the same count
            // that setInsuranceNumber displays.
            httpRequest.addJSONParams("insured", (adultNum+childNum)+"");
            httpRequest.addJSONParams("person", adultNum+"");
            httpRequest.addJSONParams("children", childNum+"");
            httpRequest.addJSONParams("contact_name", contactName);
            httpRequest.addJSONParams("contact_mobile1", contactMobile1);
            httpRequest.addJSONParams("contact_mobile2", contactMobile2);
            httpRequest.addJSONParams("wx_account", wxAccount);
            httpRequest.addJSONParams("remark", lineRemark);
            httpRequest.addJSONParams("is_chartered", productInfo.getIs_chartered());
            httpRequest.addJSONParams("link_key", productInfo.getLink_key());
            httpRequest.start();
        }
    }

    // 返回数据解析
    private void paraJson(JSONObject result) throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setTitle("海鸥旅行-玩法线路-"+productInfo.getService_num());
        payInfo.setOrderid(result.getString("orderid"));
        payInfo.setTotal_price(result.getString("total_price"));
        PayActivity.start(LineConfirmActivity.this, payInfo, false);
    }

    // 大人人数浮层判断数量及其样式button
    private synchronized void adultNum(boolean isAdd) {
        int number = 99999;
        // A chartered product takes its limit from the chosen car's client_seats, so counting is
        // blocked until a car type is picked.
        if ("1".equals(productInfo.getIs_chartered())){
            if (carTypeInfo == null) {
                ToastUtil.show("请先选择车型");
                return;
            } else {
                number = Integer.parseInt(carTypeInfo.getClient_seats());
            }
        }

        int adultNum = Integer.parseInt(line_adult_num.getText().toString());
        int childNum = Integer.parseInt(line_child_num.getText().toString());
        if (isAdd){
            adultNum += 1;
            // Goes over the limit: returns before any text, icon or price is touched, so the
            // screen keeps the previous count.
            if (adultNum + childNum > number) {
                return;
            } else {
                line_adult_num.setText(adultNum + "");
                if (adultNum + childNum == number) {
                    line_adult_plus.setImageResource(selectPlusID);
                    line_adult_less.setImageResource(selectLessIDED);
                    line_child_plus.setImageResource(selectPlusID);
                } else {
                    line_adult_plus.setImageResource(selectPlusIDED);
                    line_adult_less.setImageResource(selectLessIDED);
                    line_child_plus.setImageResource(selectPlusIDED);
                }
                if (childNum > 0) {
                    line_child_less.setImageResource(selectLessIDED);
                } else {
                    line_child_less.setImageResource(selectLessID);
                }
            }
        } else {
            // At zero, a minus does nothing to the count, but the insurance count and price below
            // are still recalculated with the unchanged numbers.
            if (adultNum > 0) {
                adultNum -= 1;
                line_adult_num.setText(adultNum + "");
                if (adultNum == 0) {
                    line_adult_less.setImageResource(selectLessID);
                    line_adult_plus.setImageResource(selectPlusIDED);
                    line_child_plus.setImageResource(selectPlusIDED);
                } else {
                    line_adult_less.setImageResource(selectLessIDED);
                    line_adult_plus.setImageResource(selectPlusIDED);
                    line_child_plus.setImageResource(selectPlusIDED);
                }
                if (childNum > 0){
                    line_child_less.setImageResource(selectLessIDED);
                } else {
                    line_child_less.setImageResource(selectLessID);
                }
            }
        }
        // 保险份数 = 大 + 儿
        setInsuranceNumber((adultNum + childNum)+"");
        // 线路类型
        if("0".equals(productInfo.getIs_chartered())){
        	int count = adultNum + childNum;
        	double price = 0;
            try{
        		price = Double.parseDouble(productInfo.getPrice());
        	}catch(Exception e){
        		
        	}
        	setTotalAmount(new BigDecimal(count).multiply(BigDecimal.valueOf(price))
        			.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
    }

    // 儿童人数浮层判断数量及其样式button
    private synchronized void childNum(boolean isAdd) {
        int number = 99999;
        if ("1".equals(productInfo.getIs_chartered())){
            if (carTypeInfo == null) {
                ToastUtil.show("请先选择车型");
                return;
            } else {
                number = Integer.parseInt(carTypeInfo.getClient_seats());
            }
        }

        int adultNum = Integer.parseInt(line_adult_num.getText().toString());
        int childNum = Integer.parseInt(line_child_num.getText().toString());
        if (isAdd){
            childNum += 1;
            // The shared seat limit counts children and adults together, so adding a child is
            // refused once the car is full, even if adults take every seat.
            if (childNum + adultNum > number){
                return;
            } else {
                if (childNum + adultNum == number) {
                    line_child_num.setText(childNum + "");
                    line_child_plus.setImageResource(selectPlusID);
                    line_child_less.setImageResource(selectLessIDED);
                    line_adult_plus.setImageResource(selectPlusID);
                } else {
                    line_child_num.setText(childNum + "");
                    line_child_plus.setImageResource(selectPlusIDED);
                    line_child_less.setImageResource(selectLessIDED);
                    line_adult_plus.setImageResource(selectPlusIDED);
                }
                if (adultNum > 0) {
                    line_adult_less.setImageResource(selectLessIDED);
                } else {
                    line_adult_less.setImageResource(selectLessID);
                }
            }
        } else {
            if (childNum > 0) {
                childNum -= 1; // 儿童浮层
                line_child_num.setText(childNum + "");
                if (childNum == 0) {
                    line_child_less.setImageResource(selectLessID);
                    line_child_plus.setImageResource(selectPlusIDED);
                    line_adult_plus.setImageResource(selectPlusIDED);
                } else {
                    line_child_less.setImageResource(selectLessIDED);
                    line_child_plus.setImageResource(selectPlusIDED);
                    line_adult_plus.setImageResource(selectPlusIDED);
                }
                if (adultNum > 0) {
                    line_adult_less.setImageResource(selectLessIDED);
                } else {
                    line_adult_less.setImageResource(selectLessID);
                }
            }
        }
        // 保险份数
        setInsuranceNumber((adultNum + childNum)+"");
        // 线路类型
        if("0".equals(productInfo.getIs_chartered())){
        	int count = adultNum + childNum;
        	double price = 0;
        	try{
        		price = Double.parseDouble(productInfo.getPrice());
        	}catch(Exception e){
        		
        	}
        	// The per-person price is the same for children as for adults, so the total depends
        	// only on the combined head count.
        	setTotalAmount(new BigDecimal(count).multiply(BigDecimal.valueOf(price))
        			.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
    }

    // 保险份数
    private void setInsuranceNumber(String person){
    	insurance_number.setText("平安境外用车险x" + person + "份");
    }

    // 选择出行时间
    private void setDateTime(){
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. Month and day are padded to two digits,
        // so July 5 becomes "07-05", the form getAfterDay is given.
        int mMonth = ca.get(Calendar.MONTH)+1;
        int mDay = ca.get(Calendar.DATE);
        String datetime = TimeDifferent.getAfterDay(mYear + "-" + (mMonth > 9 ? mMonth : ("0"+mMonth))+"-"+(mDay > 9 ? mDay : ("0"+mDay)),3);
        String start = datetime+" 00:00";
        String end = "2100-12-31 00:00";
        // 通过日期选择器设置出游日期，可选范围为当前日期三天后到 2100-12-31
        TimeSelector timeSelector = new TimeSelector(LineConfirmActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns a time with " 00:00" appended, which is removed here. A
                // one-day product ends on its start day; otherwise the end is getAfterDay(start,
                // days - 1), so a 3-day product passes 2.
                String start = time.replace(" 00:00","");
				String end = "";
				 
				if("1".equals(productInfo.getDays())){
				 	end = start;
			    }else{
					end = TimeDifferent.getAfterDay(start, Integer.parseInt(productInfo.getDays())-1);
			    }
                select_date.setText(start+"~"+end);
                select_date.setTag(start);
            }
        },start,end);
        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.setTitle("请选择日期");
        // Reopens the picker on the date already chosen when there is one, otherwise on the
        // earliest allowed day.
        if (TextUtils.isEmpty(select_date.getText().toString())) {
            timeSelector.show(datetime, "00");
        } else {
            timeSelector.show(select_date.getText().toString().split("~")[0], "00");
        }
    }

    /**
     * Builds a cost-details popup from dialog_cost_details, as wide as the screen and as tall as
     * DefaultDisplay.getViewHeight reports for the inflated view. Its amount texts are fixed in
     * this method, not taken from the current totals.
     */
    private void showPopUp(View v) {
        View view = LayoutInflater.from(LineConfirmActivity.this).inflate(R.layout.dialog_cost_details, null);
        ImageView cost_details_close = (ImageView) view.findViewById(R.id.cost_details_close);
        cost_details_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the close icon and the total line dismiss the popup, and the dismiss
                // listener then restores the window's brightness.
                popupWindow.dismiss();
            }
        });
        TextView cost_total_amount = (TextView) view.findViewById(R.id.cost_total_amount);
        cost_total_amount.setCompoundDrawables(null,null, drawable_down,null);
        cost_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font>" +
                "<font color='#ff5d1e'>¥1234&nbsp;</font>"));
        cost_total_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cost_adult_amount = (TextView) view.findViewById(R.id.cost_adult_amount);
        cost_adult_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥1234</font> " +
                "<font color='#666666'>x2</font>"));
        TextView cost_child_amount = (TextView) view.findViewById(R.id.cost_child_amount);
        cost_child_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥1234</font> " +
                "<font color='#666666'>x2</font>"));
        TextView cost_insurance_amount = (TextView) view.findViewById(R.id.cost_insurance_amount);
        cost_insurance_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥19.8</font> " +
                "<font color='#666666'>x2(赠送)</font>"));

        @SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();
        popupWindow = new PopupWindow(view,wm.getDefaultDisplay().getWidth(), DefaultDisplay.getViewHeight(view,true));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
        popupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        backgroundAlpha(0.5f);
        // Placed at the anchor's screen x and at its y minus the popup height, so the popup's
        // bottom edge sits on the anchor's top edge. The window behind is dimmed to half alpha
        // while it is shown.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data Intent is read without a null check in every branch, so each child screen must
		// return extras along with its matching result code.
		if(resultCode == SELECT_AREA_RESULT){
			String area_code = data.getStringExtra("area_code");
			line_confirm_area.setText(area_code);
		}else if(resultCode == SELECT_CAR_TYPE_RESULT){
			// A new car type replaces the total with its sub_price, shows its luggage count and
			// checks the current people against its seats. With 5 people and 4 seats, both
			// counters reset to 0 and the insurance count to 0. With exactly 4 people, both plus
			// buttons take the limit icon.
			carTypeInfo = (CarTypeInfo) data.getExtras().getSerializable("typeInfo");
			 // 线路类型
            setTotalAmount(carTypeInfo.getSub_price());
            
            baggage_layout.setVisibility(View.VISIBLE);
    		if(!TextUtils.isEmpty(carTypeInfo.getLuggage_num())){
    			baggage_luggage_num.setText(carTypeInfo.getLuggage_num() + "件");
    		}else{
    			baggage_luggage_num.setText("");
    		}
    		
			select_car_type.setText("" + carTypeInfo.getTitle());
			
			int adultNum = Integer.parseInt(line_adult_num.getText().toString());
	        int childNum = Integer.parseInt(line_child_num.getText().toString());
	        
	        if (adultNum + childNum > Integer.parseInt(carTypeInfo.getClient_seats())){
	        	ToastUtil.show("出行人数超员，请重新选择人数");
	        	line_adult_num.setText("0");
				line_child_num.setText("0");
				line_child_plus.setImageResource(selectPlusIDED);
				line_adult_plus.setImageResource(selectPlusIDED);
				line_child_less.setImageResource(selectLessID);
				line_adult_less.setImageResource(selectLessID);
				setInsuranceNumber("0");
	        	
	        }else if (adultNum + childNum == Integer.parseInt(carTypeInfo.getClient_seats())){
				line_child_plus.setImageResource(selectPlusID);
				line_adult_plus.setImageResource(selectPlusID);
			}
	        
	        // Drops any chosen coupon and resets the label to "无可用". That label passes the guard
	        // in getCouponAvailable, so the count is queried again for the new sub_price.
	        couponInfo = null;
	        coupon_use_num.setText("无可用");
	        getCouponAvailable();
		}else if(resultCode == SELECT_COUPON_RESULT){
			couponInfo = (CouponInfo) data.getExtras().getSerializable("couponInfo");
			// 优惠券使用
			if(couponInfo != null){
				// A type "1" coupon subtracts a fixed amount. For example, a sub_price of "500"
				// and a disamount of "50" give a total of 450, shown as ¥450.00, and the coupon
				// line shows -¥50.00.
				if("1".equals(couponInfo.getType())){
					setTotalAmount(new BigDecimal(carTypeInfo.getSub_price())
							 .subtract(new BigDecimal(couponInfo.getDisamount())).toPlainString());
					
					String moneys = couponInfo.getDisamount();
					if(!moneys.contains(".")){
						moneys += ".00";
					}else{
				    	String totalAmounts = moneys.substring(moneys.lastIndexOf(".")+1, moneys.length());  
				    	if(totalAmounts.length() == 1){
				    		moneys += "0";
				    	}
			    	}
					coupon_use_num.setText("-¥"+moneys);
					coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
					
				}else{
					// Any other type is a rate: the discount digits get "0." put in front, so "85"
					// means 0.85. For example, 0.85 × 500 gives 425.0 as the total, and the saving
					// 500 − 425.0 = 75.0 is padded to -¥75.00.
					BigDecimal bigDecimal = new BigDecimal(Double.parseDouble("0."+couponInfo.getDiscount()) 
							* Double.parseDouble(carTypeInfo.getSub_price()));
				    String money = ""+bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
				    setTotalAmount(money);
					
				    BigDecimal bigDecimals = new BigDecimal(Double.parseDouble(carTypeInfo.getSub_price()) 
							- Double.parseDouble(money));
				    String moneys = ""+bigDecimals.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
					if(!moneys.contains(".")){
						moneys += ".00";
					}else{
				    	String totalAmounts = moneys.substring(moneys.lastIndexOf(".")+1, moneys.length());  
				    	if(totalAmounts.length() == 1){
				    		moneys += "0";
				    	}
			    	}
					coupon_use_num.setText("-¥"+moneys);
					coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
				}
			}else{
				// Returning without a coupon restores the car type's full sub_price. It also sets
				// a label that getCouponAvailable's guard skips, so onResume will not overwrite
				// it.
				setTotalAmount(carTypeInfo.getSub_price());
				coupon_use_num.setText("不使用优惠券");
				coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    // 优惠券可用数
    private void getCouponAvailable() {
    	String couponLabel = coupon_use_num.getText().toString();
    	// Skips the query once the label shows a chosen coupon or "不使用优惠券". Otherwise each
    	// onResume would wipe the user's choice with a fresh count.
    	if(!couponLabel.contains("无可用") && !couponLabel.contains("张可用")){
    		return ;
    	}
    	if(carTypeInfo == null){
    		return ;
    	}
    	
    	HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                    	int couponNum = Integer.parseInt(result.getString("coupon_count"));
                    	if(couponNum > 0){
                    		coupon_use_num.setText(couponNum + "张可用");
                    		coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                    		coupon_use_ll.setEnabled(true);
                    	}else{
                    		coupon_use_num.setText("无可用");
                    		coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
                    		coupon_use_ll.setEnabled(true);
                    	}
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
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category","2");
        httpRequest.addJSONParams("price", carTypeInfo.getSub_price());
        httpRequest.start();
    }
    
    /**
     * Sets the alpha of the whole activity window. The popup uses 0.5 to dim the screen behind it,
     * and its dismiss listener resets the alpha to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp =  getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    
    /**
     * Builds the Intent with the product under the "productInfo" key, which is the key initView
     * reads back.
     */
    public static void start(Context context, LineDetailProductInfo productInfo) {
        Intent intent = new Intent(context, LineConfirmActivity.class);
        intent.putExtra("productInfo", productInfo); // product对象
        context.startActivity(intent);
    }
}
