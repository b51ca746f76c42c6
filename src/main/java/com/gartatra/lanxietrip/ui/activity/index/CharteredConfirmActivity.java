/*
 * Shows the confirmation screen for a chartered car trip built from the itinerary passed to start,
 * and lets the user pick a car type, coupon, contact details and pickup time before placing the
 * order. initView copies the intent extras into string fields, fills the summary views and calls
 * initData, whose reply fills list for the car type adapter. Tapping a row runs setCarType, which
 * records selectCarTypeInfo, sets the price and re-queries the coupon count; onActivityResult then
 * applies a chosen coupon to total_amount. confirmInfo validates the form and posts the order.
 * paraPayJson opens payment and caches the reply in payJson, so later taps reuse that order.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.model.CouponInfo;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.ui.activity.AreaCodeActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.PayActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CarTypeSelectAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.DefaultDisplay;
import com.gartatra.lanxietrip.utils.IntToSmallChineseNumber;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity as its listener, and onClick dispatches on the view
 * id; results from the screens it opens come back through onActivityResult.
 */
public class CharteredConfirmActivity  extends Activity implements View.OnClickListener{

    private static final String TAG = "CharteredConfirmActivity";

    private ImageView back;
    private TextView chartered_confirm_more_list_no;

    /**
     * Car types from the last successful initData reply, in server order; paraJson clears and
     * refills this same list object that the adapter was built with, and setCarType flags exactly
     * one entry as selected.
     */
    List<CarTypeInfo> list = new ArrayList<>();

    private NoSrcollListView chartered_confirm_list;
    private TextView baggage_desc;
    CarTypeSelectAdapter selectAdapter;
    /**
     * Message code the adapter can post through handler to open the car type description screen.
     */
    public int MSG_SHOW_DESC = 10;
    /**
     * Request codes for the screens started from onClick; onActivityResult compares the returned
     * result code against these same values to decide which view to update.
     */
    private int SELECT_AREA_RESULT = 20;
    private int SELECT_ADDRESS_RESULT = 21;
    private final int SELECT_COUPON_RESULT = 22;

    private TextView customer_service_call;
    private TextView ch_confirm_title;
    private TextView ch_confirm_title_text;
    private TextView ch_confirm_city;
    private TextView ch_confirm_date;
    private TextView ch_confirm_person;
    private TextView ch_confirm_stroke;
    private ContentLayout chartered_confirm_content;
    private ContainsEmojiEditText contact_name;
    private ContainsEmojiEditText contact_mobile1;
    private ContainsEmojiEditText contact_mobile2;
    private ContainsEmojiEditText wx_account;
    private ContainsEmojiEditText line_remark;
    private TextView ch_confirm_start_time;
    private TextView chartered_confirm_area;
    private TextView retreat_rule;
    private TextView insurance_number;
    private TextView insurance_rules;
    private TextView booked_notice;
    private TextView confirm_total_amount;
    private TextView ch_confirm_go_pay;
    private TextView service_agreement;
    private TextView chartered_confirm_more_list;
    private TextView ch_confirm_start_address;
    private LinearLayout coupon_use_ll;
    private TextView coupon_use_num;

    PopupWindow popupWindow;
    private View show_dialog;
    /**
     * Car type the user last tapped; it is null until the first tap and is never cleared
     * afterwards, and confirmInfo refuses to submit and getCouponAvailable skips its request while
     * it is null.
     */
    CarTypeInfo selectCarTypeInfo;

    /**
     * Coupon chosen on the coupon list screen, or null when none is applied; setCarType clears it
     * because the discount is computed from the selected car type's price.
     */
    CouponInfo couponInfo;

    Drawable drawable_up;
    Drawable drawable_down;
    MyLoadingDialog myLoadingDialog;
    /**
     * Trip parameters copied from the intent extras in initView and forwarded unchanged in both
     * the car type request and the order request.
     */
    String country = "";
    String city = "";
    String array = "";
    String start_date = "";
    String end_date = "";
    String flight = "";
    String iata = "";
    String takeoff_time = "";
    String arrive_time = "";
    String airport = "";
    String adultNum = "";
    String childNum = "";
    /**
     * Stays the empty string when the extra is absent, so the order request adds guide_account
     * only for a non-empty value.
     */
    String guide = "";
    private String refund_policy = "";
    /**
     * Itinerary days parsed from the array extra; its length is the day count sent as days, and
     * each element is read for its city, title, date, remark and is_othercity keys.
     */
    JSONArray arrayData;
    /**
     * Reply of the first successful order submission; once it is non-empty, confirmInfo skips
     * validation and reopens payment for that order instead of creating a new one.
     */
    private String payJson = "";
    /**
     * Raw, unpadded amount last passed to setTotalAmount; when a coupon is applied this discounted
     * value is what the order request sends as price.
     */
    private String total_amount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_confirm);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        StarTravelApplication.getApplication().AddActivity(this);
        myLoadingDialog = new MyLoadingDialog(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("CharteredConfirmActivity");
        MobUtils.onResume(this);
        // Refreshes the coupon count each time the screen comes to the front, for example after
        // returning from login; getCouponAvailable itself skips the request while no car type is
        // selected or a coupon choice is shown.
        getCouponAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("CharteredConfirmActivity");
        MobUtils.onPause(this);
    }

    private void initView() {
        // The null check keeps guide at its default empty string when the caller passed no guide.
        if (getIntent().getStringExtra("guide") != null) {
            guide = getIntent().getStringExtra("guide");
        }
        array = getIntent().getStringExtra("array");
        // A missing or malformed array extra falls back to an empty itinerary instead of failing,
        // so the loops below run zero times.
        try {
            arrayData = new JSONArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
            arrayData = new JSONArray();
        }
        country = getIntent().getStringExtra("country");
        city = getIntent().getStringExtra("city");
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        flight = getIntent().getStringExtra("flight");
        iata = getIntent().getStringExtra("iata");
        takeoff_time = getIntent().getStringExtra("takeoff_time");
        arrive_time = getIntent().getStringExtra("arrive_time");
        airport = getIntent().getStringExtra("airport");
        adultNum = getIntent().getStringExtra("adultNum");
        childNum = getIntent().getStringExtra("childNum");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        chartered_confirm_more_list_no = (TextView) findViewById(R.id.chartered_confirm_more_list_no);
        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);
        ch_confirm_title = (TextView) findViewById(R.id.ch_confirm_title);
        ch_confirm_title_text = (TextView) findViewById(R.id.ch_confirm_title_text);
        // An empty or null iata labels the trip as without airport pickup; any other value labels
        // it as including pickup.
        ch_confirm_title_text.setText(TextUtils.isEmpty(iata) ? "(不含接机)" : "(含接机)");
        ch_confirm_city = (TextView) findViewById(R.id.ch_confirm_city);
        String city_title = "";
        // Joins each day's non-empty city as city(第N天) followed by a " --- " separator, where N is
        // i+1 passed through IntToSmallChineseNumber.ToCH; a day with an empty city is skipped but
        // still counts toward the numbering of later days.
        for (int i = 0; i < arrayData.length(); i++) {
            try {
                JSONObject obj = arrayData.getJSONObject(i);
                if (!TextUtils.isEmpty(obj.getString("city"))) {
                    city_title = city_title+obj.getString("city") + "(第" + IntToSmallChineseNumber.ToCH(i+1) + "天) --- ";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the separator left after the last city that was appended.
        if (city_title.endsWith(" --- ")) {
            city_title = city_title.substring(0, city_title.lastIndexOf(" --- "));
        }
        ch_confirm_city.setText(city_title);
        ch_confirm_date = (TextView) findViewById(R.id.ch_confirm_date);
        String confirm_data = "";
        // start_date must be non-null here. Equal dates show one day; otherwise the range is
        // labelled with the itinerary's element count, not with the calendar days between the two
        // dates.
        if (start_date.equals(end_date)) {
            confirm_data = start_date+" (1天)";
        } else {
            confirm_data = start_date+"~"+end_date+" ("+arrayData.length()+"天)";
        }
        ch_confirm_date.setText(confirm_data);
        ch_confirm_person = (TextView) findViewById(R.id.ch_confirm_person);
        ch_confirm_person.setText(adultNum+"成人 "+childNum+"儿童");

        ch_confirm_stroke = (TextView) findViewById(R.id.ch_confirm_stroke);
        // A JSON or date parsing error in setTitle is swallowed here, so the title and stroke
        // views keep whatever text was set before the failure.
        try {
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        show_dialog = findViewById(R.id.show_dialog);
        service_agreement = (TextView) findViewById(R.id.service_agreement);
        // Grey lead-in text followed by the agreement title in blue; the whole view is clickable
        // and opens the agreement page in onClick.
        String agreer = "<font color='#666666'>点击“去付款”表示你已阅读并同意</font><font color='#1f93ff'>" +
                "《云途出行服务协议及条款》</font>";
        service_agreement.setText(Html.fromHtml(agreer));
        service_agreement.setOnClickListener(this);
        chartered_confirm_content = (ContentLayout) findViewById(R.id.chartered_confirm_content);
        // The content layout's reload action reruns initData after a failed load.
        chartered_confirm_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });


        baggage_desc = (TextView) findViewById(R.id.baggage_desc);
        baggage_desc.setOnClickListener(this);

        contact_name = (ContainsEmojiEditText) findViewById(R.id.contact_name);
        contact_mobile1 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile1);
        contact_mobile2 = (ContainsEmojiEditText) findViewById(R.id.contact_mobile2);
        wx_account = (ContainsEmojiEditText) findViewById(R.id.wx_account);
        line_remark = (ContainsEmojiEditText) findViewById(R.id.line_remark);
        ch_confirm_start_time = (TextView) findViewById(R.id.ch_confirm_start_time);
        ch_confirm_start_time.setOnClickListener(this);
        ch_confirm_start_address = (TextView) findViewById(R.id.ch_confirm_start_address);
        ch_confirm_start_address.setOnClickListener(this);
        coupon_use_ll = (LinearLayout) findViewById(R.id.coupon_use_ll);
        coupon_use_ll.setOnClickListener(this);
        // The coupon row stays disabled until getCouponAvailable gets any response, whether
        // success or failure.
        coupon_use_ll.setEnabled(false);
        coupon_use_num = (TextView) findViewById(R.id.coupon_use_num);
        chartered_confirm_area = (TextView) findViewById(R.id.chartered_confirm_area);
        chartered_confirm_area.setOnClickListener(this);
        retreat_rule = (TextView) findViewById(R.id.retreat_rule);
        retreat_rule.setOnClickListener(this);
        //设置保险人数
        insurance_number = (TextView) findViewById(R.id.insurance_number);
        // adultNum and childNum must be decimal integer strings or parseInt throws; the policy
        // count is their sum, so 2 adults and 1 child show x3.
        insurance_number.setText("平安境外用车险x"+(Integer.parseInt(adultNum)+Integer.parseInt(childNum))+"份");
        insurance_rules = (TextView) findViewById(R.id.insurance_rules);
        insurance_rules.setOnClickListener(this);
        booked_notice = (TextView) findViewById(R.id.booked_notice);
        booked_notice.setOnClickListener(this);

        confirm_total_amount = (TextView) findViewById(R.id.confirm_total_amount);
        // Both arrow icons get explicit bounds because setCompoundDrawables draws a drawable only
        // at the bounds already set on it, unlike the intrinsic-bounds variant.
        drawable_up = getResources().getDrawable(R.mipmap.confirm_up_icon);
        drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
        drawable_down = getResources().getDrawable(R.mipmap.confirm_down_icon);
        drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
        confirm_total_amount.setOnClickListener(this);
        ch_confirm_go_pay = (TextView) findViewById(R.id.ch_confirm_go_pay);
        ch_confirm_go_pay.setOnClickListener(this);
        // Shows ¥0.00 until a car type is chosen.
        setTotalAmount("0");


        chartered_confirm_more_list = (TextView) findViewById(R.id.chartered_confirm_more_list);
        chartered_confirm_more_list.setOnClickListener(this);
        chartered_confirm_list = (NoSrcollListView) findViewById(R.id.chartered_confirm_list);
        // The adapter receives handler so its rows can post MSG_SHOW_DESC, and it starts at a
        // default size of 3, which the more button lifts through setShowAll.
        selectAdapter = new CarTypeSelectAdapter(this, list, handler);
        selectAdapter.setDefaultSize(3);
        chartered_confirm_list.setAdapter(selectAdapter);
        chartered_confirm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCarType(position);
            }
        });
        // Car types are fetched last, after every view that paraJson touches has been bound.
        initData();
    }

    private void setTitle() throws Exception {
        String strokeTitle = "";
        // A one-day trip uses that day's own title as the heading. For longer trips the heading is
        // city, the day count and 日包车游; when any day has is_othercity equal to "1", " — " and the
        // last day's city are inserted after city, so 3 days from X ending in Y read X — Y3日包车游.
        if (arrayData.length() == 1) {
            JSONObject object = arrayData.getJSONObject(0);
            ch_confirm_title.setText(""+object.getString("title"));
            String str_date = DateUtils.format(DateUtils.parseStringDate(object.getString("date")), "yyyy年MM月dd日");
        } else {
            boolean isToCity = false;
            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject object = arrayData.getJSONObject(i);
                if ("1".equals(object.getString("is_othercity"))) {
                    isToCity = true;
                }
                String str_date = DateUtils.format(DateUtils.parseStringDate(object.getString("date")), "yyyy年MM月dd日");
                str_date = str_date.substring(5, str_date.length());
                strokeTitle = strokeTitle+str_date+" "+object.getString("title")+"\n";
            }
            if (isToCity) {
                JSONObject lastObj = arrayData.getJSONObject(arrayData.length()-1);
                ch_confirm_title.setText(city + " — " + lastObj.getString("city") + arrayData.length() + "日包车游");
            } else {
                ch_confirm_title.setText(city + arrayData.length() + "日包车游");
            }
        }
        strokeTitle = "";
        // Builds one bullet line per day: the date formatted as yyyy年MM月dd日 with its first five
        // characters (the year and 年) cut off, then the day's title. On day one, a non-empty
        // remark turns the line into airport 出发，remark 结束行程 followed by the title.
        for (int i = 0; i < arrayData.length(); i++) {
            JSONObject object = arrayData.getJSONObject(i);
            String str_date = DateUtils.format(DateUtils.parseStringDate(object.getString("date")), "yyyy年MM月dd日");
            str_date = str_date.substring(5, str_date.length());
            strokeTitle = strokeTitle+"• "+str_date+" ";
            if (i == 0) {
                if (!TextUtils.isEmpty(object.getString("remark"))) {
                    strokeTitle = strokeTitle+airport+"出发，"+object.getString("remark")+
                            "结束行程 "+object.getString("title");
                } else {
                    if (object.getString("title").contains("+半日游")) {
                        strokeTitle = strokeTitle+object.getString("title");
                    } else {
                        strokeTitle = strokeTitle+object.getString("title");
                    }
                }
            } else {
                strokeTitle = strokeTitle+object.getString("title");
            }
            strokeTitle = strokeTitle+"\n";
        }
        ch_confirm_stroke.setText(strokeTitle);
    }

    /**
     * Posts the trip parameters with the car type function and category "1". A reply with
     * resultcode "0" shows the content layer and fills the list; any other code, a parsing
     * exception or a network failure shows the failed layer, and onReload retries from there.
     */
    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        // The content layer is shown before parsing; if paraJson throws, the catch
                        // falls through and the failed layer replaces it.
                        chartered_confirm_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chartered_confirm_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
            @Override
            public void onFailure(String msg) {
                chartered_confirm_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_SELECT_CAR_TYPE_S);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category", "1");
        httpRequest.addJSONParams("country", country);
        httpRequest.addJSONParams("city", city);
        httpRequest.addJSONParams("start_date", start_date);
        httpRequest.addJSONParams("end_date", end_date);
        httpRequest.addJSONParams("days", arrayData.length()+"");
        httpRequest.addJSONParams("flight", flight);
        httpRequest.addJSONParams("iata", iata);
        httpRequest.addJSONParams("guide", guide);
        httpRequest.addJSONParams("airport", airport);
        // insured is the adult count plus the child count, the same number as the insurance label
        // built in initView.
        httpRequest.addJSONParams("insured", (Integer.parseInt(adultNum)+Integer.parseInt(childNum))+"");
        httpRequest.addJSONParams("person", adultNum+"");
        httpRequest.addJSONParams("children", childNum+"");
        httpRequest.addJSONParams("takeoff_time", takeoff_time);
        httpRequest.addJSONParams("arrive_time", arrive_time);
        httpRequest.addJSONParams("data", arrayData);
        httpRequest.start();
    }

    /**
     * Gson maps each element of data to a CarTypeInfo through its JSON text. An empty data array
     * shows the no-cars text and hides the more and baggage links. refund_policy becomes the empty
     * string when the key is absent or null.
     */
    private void paraJson(JSONObject result) throws Exception {
        JSONArray array = result.getJSONArray("data");
        list.clear();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            CarTypeInfo carInfo = gson.fromJson(array.getJSONObject(i).toString(), CarTypeInfo.class);
            list.add(carInfo);
        }
        if (list.size() == 0) {
            chartered_confirm_more_list_no.setVisibility(View.VISIBLE);
            chartered_confirm_more_list.setVisibility(View.GONE);
            baggage_desc.setVisibility(View.GONE);
        }
        refund_policy = result.isNull("refund_policy") ? "" : result.getString("refund_policy");
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the raw amount in total_amount, then pads only the displayed copy to two decimals:
     * "450" shows as ¥450.00 and "12.5" as ¥12.50, while a value with two or more decimals is
     * shown as is. The check reads the text after the last dot, so the input must be a plain
     * decimal string.
     */
    private void setTotalAmount(String totalAmount) {
        total_amount = totalAmount;
        if (!totalAmount.contains(".")) {
            totalAmount = totalAmount+".00";
        } else {
            String totalAmounts = totalAmount.substring(totalAmount.lastIndexOf(".")+1, totalAmount.length());
            if (totalAmounts.length() == 1) {
                totalAmount = totalAmount+"0";
            }
        }
        confirm_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font><font color='#ff5d1e'>¥" + totalAmount +
                "&nbsp;</font>"));
    }

    /**
     * Marks only the row at position as selected and records it. A new car type drops any applied
     * coupon, resets the total to its sub price and sets the label to 无可用 (none available), which
     * lets the label check in getCouponAvailable pass so the count is fetched for the new price.
     */
    private void setCarType(int position) {
        for (int i = 0; i < list.size(); i++) {
            CarTypeInfo info = list.get(i);
            if (i == position) {
                info.setSelect(true);
                selectCarTypeInfo = info;
            } else {
                info.setSelect(false);
            }
        }
        selectAdapter.notifyDataSetChanged();
        setTotalAmount(selectCarTypeInfo.getSub_price());
        couponInfo = null;
        coupon_use_num.setText("无可用");
        getCouponAvailable();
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
            case R.id.baggage_desc:
                // Code 11 opens the baggage description; the car type description uses code 10
                // through handler.
                CharteredInfoActivity.start(this, 11);
                MobUtils.onEvent(this, "0-11-5", "包车-行李说明");
                break;
            case R.id.chartered_confirm_more_list:
                // Expands the list past its default size; the button hides itself because there is
                // no collapse action.
                selectAdapter.setShowAll(true);
                chartered_confirm_more_list.setVisibility(View.GONE);
                break;
            case R.id.chartered_confirm_area:
                AreaCodeActivity.start(this, SELECT_AREA_RESULT);
                break;
            case R.id.ch_confirm_start_time:
                setTime();
                break;
            case R.id.ch_confirm_start_address:
                DestinationPoiSearchActivity.start(this, SELECT_ADDRESS_RESULT, city, iata, "请输入上车地点");
                break;
            case R.id.coupon_use_ll:
                // Choosing a coupon needs a logged-in user; after login, onResume refreshes the
                // coupon count.
                if (!UserAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(this, -1);
                } else {
                    // The row is enabled only inside getCouponAvailable's callbacks, and that
                    // request is sent only with a selected car type, so selectCarTypeInfo is set
                    // here. The list screen gets category "1", the sub price and the code of the
                    // applied coupon, or an empty string when none is applied.
                    CouponListActivity.start(this, SELECT_COUPON_RESULT, "1", selectCarTypeInfo.getSub_price(), couponInfo != null ? couponInfo.getCoupon() : "");
                }
                break;
            case R.id.insurance_rules:
                StarTravelWebViewActivity.start(this, "http://m.tourapp.example/app/tipsInsuranceDetail", "云途出行保险细则", false);
                break;
            case R.id.retreat_rule:
                // Shows the refund policy text from the car type reply; it is empty until that
                // reply arrives.
                LineDetailInfoActivity.start(this, "退改规则", refund_policy);
                break;
            case R.id.booked_notice:
                StarTravelWebViewActivity.start(this, "http://m.tourapp.example/app/tipsInstructions", "预订须知", false);
                break;
            case R.id.service_agreement:
                StarTravelWebViewActivity.start(this, "http://m.tourapp.example/app/tipsAgreement", "云途出行服务协议", false);
                MobUtils.onEvent(this, "0-11-7", "包车-协议条款");
                break;
            case R.id.ch_confirm_go_pay:
                confirmInfo();
                MobUtils.onEvent(this, "0-11-8", "包车-立即支付");
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: login, a cached
     * order, car type, contact name, then a non-empty first mobile number that passes
     * Util.isMobileNOInfo. Start time, address, messaging account and remark are sent as typed,
     * even when empty.
     */
    private void confirmInfo() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后，再试！");
            LoginActivity.start(this, -1);
            return;
        }
        // After an order was generated, later taps reopen payment for that same order from the
        // cached reply without reading the form again, so edits made after the first submission
        // are not sent.
        if (!TextUtils.isEmpty(payJson)) {
            try {
                paraPayJson(new JSONObject(payJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (selectCarTypeInfo == null) {
            ToastUtil.show("请选择车型");
            return;
        }
        String contactName = contact_name.getText().toString();
        if (TextUtils.isEmpty(contactName)) {
            ToastUtil.show("请填写联系人");
            return;
        }
        final String contactMobile1 = contact_mobile1.getText().toString();
        if (TextUtils.isEmpty(contactMobile1)) {
            ToastUtil.show("请填写联系人电话");
            return;
        }
        if (!Util.isMobileNOInfo(contactMobile1)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        String contactMobile2 = contact_mobile2.getText().toString();
        // The optional second number gets the area code shown in chartered_confirm_area and a dash
        // in front, so area text A and number 123 become A-123; an empty second number is sent
        // empty.
        if (!TextUtils.isEmpty(contactMobile2)) {
            contactMobile2 = chartered_confirm_area.getText().toString()+"-"+contactMobile2;
        }
        String start_time = ch_confirm_start_time.getText().toString();
        String start_address = ch_confirm_start_address.getText().toString();
        String wxAccount = wx_account.getText().toString();
        String lineRemark = line_remark.getText().toString();
        // The loading dialog is dismissed first in both callbacks, so a reply that fails to parse
        // still closes it.
        myLoadingDialog.showLoadingDialog("订单生成中，请稍后");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    myLoadingDialog.dismiss();
                    if (DLog.isLOG()) {
                        DLog.i(TAG, result.toString());
                    }
                    if ("0".equals(result.getString("resultcode"))) {
                        paraPayJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-zero resultcode or for any exception while reading the reply;
                // the toast asks the user to tap the pay button again.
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
        httpRequest.addJSONParams("category", "1");
        httpRequest.addJSONParams("country", country);
        httpRequest.addJSONParams("city", city);
        httpRequest.addJSONParams("start_date", start_date);
        httpRequest.addJSONParams("end_date", end_date);
        httpRequest.addJSONParams("days", arrayData.length()+"");
        httpRequest.addJSONParams("car_type", selectCarTypeInfo.getCar_type());
        // With a coupon, price is the discounted total_amount and the coupon code is added;
        // without one, price is the car type's sub price.
        if (couponInfo != null) {
            httpRequest.addJSONParams("price", total_amount);
            httpRequest.addJSONParams("coupon", couponInfo.getCoupon());
        } else {
            httpRequest.addJSONParams("price", selectCarTypeInfo.getSub_price());
        }
        httpRequest.addJSONParams("flight", flight);
        httpRequest.addJSONParams("iata", iata);
        httpRequest.addJSONParams("airport", airport);
        httpRequest.addJSONParams("insured", (Integer.parseInt(adultNum)+Integer.parseInt(childNum))+"");
        httpRequest.addJSONParams("person", adultNum+"");
        httpRequest.addJSONParams("children", childNum+"");
        httpRequest.addJSONParams("takeoff_time", takeoff_time);
        httpRequest.addJSONParams("arrive_time", arrive_time);
        httpRequest.addJSONParams("contact_name", contactName);
        httpRequest.addJSONParams("contact_mobile1", contactMobile1);
        httpRequest.addJSONParams("contact_mobile2", contactMobile2);
        httpRequest.addJSONParams("wx_account", wxAccount);
        httpRequest.addJSONParams("remark", lineRemark);
        httpRequest.addJSONParams("start_time", start_time);
        httpRequest.addJSONParams("start_address", start_address);
        httpRequest.addJSONParams("data", arrayData);
        // guide_account is added only when the caller passed a non-empty guide.
        if (!TextUtils.isEmpty(guide)) {
            httpRequest.addJSONParams("guide_account", guide);
        }
        httpRequest.start();
    }

    /**
     * Builds the payment request from orderid and total_price in the order reply, with a fixed
     * prefix before the heading text as title, and opens the payment screen. The reply is cached
     * only after those reads succeed, so if either key is missing payJson stays empty and the next
     * tap submits again.
     */
    private void paraPayJson(JSONObject result) throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setTitle("云途出行-"+ch_confirm_title.getText().toString());
        payInfo.setOrderid(result.getString("orderid"));
        payInfo.setTotal_price(result.getString("total_price"));
        PayActivity.start(this, payInfo, false);
        payJson = result.toString();
    }

    /**
     * Builds today's date as yyyy-MM-dd, with the month and day zero-padded (month 3 becomes 03),
     * and passes it to TimeDifferent.getAfterDay with 1. That result at 00:00 is the picker's
     * lower bound, and TimeDifferent.getAfterMonth of it with 6 at 23:59 is the upper bound.
     * Calendar.MONTH counts from zero, hence the +1.
     */
    private void setTime() {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH)+1;
        int mDay = ca.get(Calendar.DATE);
        String datetime = mYear + "-" + (mMonth > 9 ? mMonth : ("0" + mMonth)) + "-" + (mDay > 9 ? mDay : ("0" + mDay));
        datetime = TimeDifferent.getAfterDay(datetime, 1);
        String s = TimeDifferent.getAgoMonth(datetime, 6)+" 00:00";
        String end = TimeDifferent.getAfterMonth(datetime, 6)+" 23:59";
        // The picker writes the chosen time into ch_confirm_start_time, which confirmInfo later
        // sends as start_time.
        TimeSelector timeSelector = new TimeSelector(CharteredConfirmActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                ch_confirm_start_time.setText(time);
            }
        }, datetime+" 00:00", end);

        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setTitle("请选择日期");
        // A previous choice reopens the picker at its own date (the first 10 characters) and hour
        // (characters 11 and 12), which relies on the text keeping the layout the picker wrote;
        // otherwise the picker opens at the lower-bound date and hour 09.
        if (!"".equals(ch_confirm_start_time.getText().toString())) {
            timeSelector.show(ch_confirm_start_time.getText().toString().substring(0, 10),
                    ch_confirm_start_time.getText().toString().substring(11, 13));
        } else {
            timeSelector.show(datetime, "09");
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * thread that creates the activity, and only MSG_SHOW_DESC is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DESC) {
                CharteredInfoActivity.start(CharteredConfirmActivity.this, 10);
                MobUtils.onEvent(CharteredConfirmActivity.this, "0-11-6", "包车-车型说明");
            }
        }
    };

    private void showPopUp(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cost_details, null);
        ImageView cost_details_close = (ImageView) view.findViewById(R.id.cost_details_close);
        cost_details_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cost_total_amount = (TextView) view.findViewById(R.id.cost_total_amount);
        cost_total_amount.setCompoundDrawables(null, null, drawable_down, null);
        cost_total_amount.setText(Html.fromHtml("<font color='#666666'>总价：&nbsp;</font><font color='#ff5d1e'>¥" + 1234 +
                "&nbsp;</font>"));
        cost_total_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cost_adult_amount = (TextView) view.findViewById(R.id.cost_adult_amount);
        cost_adult_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥" + 1234 +
                "</font> <font color='#666666'>x2</font>"));
        TextView cost_child_amount = (TextView) view.findViewById(R.id.cost_child_amount);
        cost_child_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥" + 1234 +
                "</font> <font color='#666666'>x2</font>"));
        TextView cost_insurance_amount = (TextView) view.findViewById(R.id.cost_insurance_amount);
        cost_insurance_amount.setText(Html.fromHtml("<font color='#ff5d1e'>¥" + 19.8 +
                "</font> <font color='#666666'>x2(赠送)</font>"));
        int popwindowWidth = 0;
        int popwindowHeight = 0;
        WindowManager wm = this.getWindowManager();
        popwindowWidth = wm.getDefaultDisplay().getWidth();
        popwindowHeight = DefaultDisplay.getViewHeight(view, true);
        popupWindow = new PopupWindow(view, popwindowWidth, popwindowHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Branches on resultCode matched against the request constants; the area and address screens
     * return one string extra, which is copied into its view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SELECT_AREA_RESULT) {
            String area_code = data.getStringExtra("area_code");
            chartered_confirm_area.setText(area_code);
        } else if (resultCode == SELECT_ADDRESS_RESULT) {
            String address = data.getStringExtra("city");
            ch_confirm_start_address.setText(address);
        } else if (resultCode == SELECT_COUPON_RESULT) {
            // The coupon screen must return a couponInfo entry in its extras; a null value there
            // means the user declined a coupon.
            couponInfo = (CouponInfo) data.getExtras().getSerializable("couponInfo");
            if (couponInfo != null) {
                // Type "1" is a fixed amount off. sub_price and disamount may carry decimals. For
                // example, 500 - 50 sets the total to "450", shown as ¥450.00, and the saving is
                // shown as -¥50.00.
                if ("1".equals(couponInfo.getType())) {
                    setTotalAmount(new BigDecimal(selectCarTypeInfo.getSub_price()).subtract(new BigDecimal(couponInfo.getDisamount())).toPlainString());
                    // The saving is padded here rather than through setTotalAmount, so
                    // total_amount keeps the discounted price and not the coupon amount.
                    String moneys = couponInfo.getDisamount();
                    if (!moneys.contains(".")) {
                        moneys = moneys+".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".")+1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys = moneys+"0";
                        }
                    }
                    coupon_use_num.setText("-¥"+moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                } else {
                    // Any other type is a percentage discount whose digits follow "0.": discount
                    // "85" on 500 gives 0.85×500 = 425.0, rounded half-up to two places, stored as
                    // "425.0" and shown as ¥425.00. The saving 500 − 425.0 = 75.0 is shown as
                    // -¥75.00.
                    BigDecimal bigDecimal = new BigDecimal(Double.parseDouble("0."+couponInfo.getDiscount())
                            *Double.parseDouble(selectCarTypeInfo.getSub_price()));
                    String money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
                    setTotalAmount(money);
                    BigDecimal bigDecimals = new BigDecimal(Double.parseDouble(selectCarTypeInfo.getSub_price())
                            - Double.parseDouble(money));
                    String moneys = bigDecimals.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
                    if (!moneys.contains(".")) {
                        moneys = moneys+".00";
                    } else {
                        String totalAmounts = moneys.substring(moneys.lastIndexOf(".")+1, moneys.length());
                        if (totalAmounts.length() == 1) {
                            moneys = moneys+"0";
                        }
                    }
                    coupon_use_num.setText("-¥"+moneys);
                    coupon_use_num.setTextColor(Color.parseColor("#ff5d1e"));
                }
            } else {
                // Declining restores the sub price. The label then contains neither 无可用 nor 张可用,
                // so getCouponAvailable stops refreshing it until setCarType resets it.
                setTotalAmount(selectCarTypeInfo.getSub_price());
                coupon_use_num.setText("不使用优惠券");
                coupon_use_num.setTextColor(Color.parseColor("#A9A9A9"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only while the label shows a count or 无可用 and a car type is chosen, so a coupon the
     * user applied or declined is never overwritten. A coupon_count above zero shows "N张可用" (N
     * available); zero, another resultcode, a parsing error or a network failure show 无可用, and
     * every outcome enables the coupon row.
     */
    private void getCouponAvailable() {
        String couponLabel = coupon_use_num.getText().toString();
        if ((couponLabel.contains("无可用") || couponLabel.contains("张可用")) && selectCarTypeInfo != null) {
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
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
            httpRequest.addJSONParams("category", "1");
            // Availability is asked for the car type's undiscounted sub price.
            httpRequest.addJSONParams("price", selectCarTypeInfo.getSub_price());
            httpRequest.start();
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Opens this screen with the trip parameters as string extras; the itinerary travels as its
     * JSON text, and initView parses it back. adultNum and childNum must parse as integers there,
     * and start_date must be non-null.
     */
    public static void start(Context context,String country,String city,String start_date,String end_date,
                             String flight,String iata,String takeoff_time,String arrive_time,String airport,
                             String adultNum,String childNum,String guide,JSONArray array) {
        Intent intent = new Intent(context, CharteredConfirmActivity.class);
        intent.putExtra("country",country);
        intent.putExtra("city",city);
        intent.putExtra("guide",guide);
        intent.putExtra("array",array.toString());
        intent.putExtra("start_date",start_date);
        intent.putExtra("end_date",end_date);
        intent.putExtra("flight",flight);
        intent.putExtra("iata",iata);
        intent.putExtra("takeoff_time",takeoff_time);
        intent.putExtra("arrive_time",arrive_time);
        intent.putExtra("airport",airport);
        intent.putExtra("adultNum",adultNum);
        intent.putExtra("childNum",childNum);
        context.startActivity(intent);
    }
}
