/*
 * Collects a chartered-car request (departure city, date range, adult and child counts under a
 * per-city cap, and optional airport flight details) and hands it to CharteredBookedActivity. City
 * and flight choices come back from child screens through onActivityResult, keyed on the result
 * code those screens return. Dates from SelectDatePopup arrive through the handler. Each city
 * choice calls requestMaxNum, whose reply sets maxSelectNum, and the counters refuse to move while
 * that is 0. The counts live only as text in two TextViews and are parsed back on every click.
 * Online support checks login, connects RongIM and retries every five seconds until connected.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.GlobalCityActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONObject;

public class CharteredActivity extends Activity implements View.OnClickListener {
    private final String TAG = "CharteredActivity";
    private ImageView back;
    private TextView chartered_title;
    private TextView chartered_city;
    private TextView chartered_date;
    private TextView chartered_adult_num;
    private TextView chartered_child_num;
    private ImageView chartered_adult_less;
    private ImageView chartered_adult_plus;
    private ImageView chartered_child_less;
    private ImageView chartered_child_plus;
    private CheckBox chartered_is_airport;
    private LinearLayout chartered_airport_ll;
    private TextView chartered_airport_info;
    private TextView airport_flight;
    private TextView airport_name;
    private TextView chartered_start_time;
    private TextView chartered_end_time;
    private LinearLayout customer_service_call;
    private LinearLayout chartered_next;
    private LinearLayout customer_service;
    String category = "";
    /**
     * Raw dates from the last date choice; Next sends these, not the chartered_date label with its
     * appended day count.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Airport coordinates and iata stay empty until the flight screen returns a picked airport,
     * and are passed to the booking screen as they stand.
     */
    String airport_lat = "";
    String airport_lng = "";
    String iata = "";
    String country = "";
    String city = "";
    /**
     * Launch extras; guide is also forwarded to the city picker, the flight screen, the cap query
     * and the booking screen.
     */
    String guide = "";
    MyLoadingDialog myLoadingDialog;
    /**
     * 最大可选择人数
     */
    int maxSelectNum = 0;
    /**
     * The mipmap icons mark a counter at its limit (minus at 0, plus at the cap); the selector
     * drawables mark a button that can still change the count.
     */
    int selectLessID = R.mipmap.chartered_less_select_icon;
    int selectLessIDED = R.drawable.chartered_less_selector;
    int selectPlusID = R.mipmap.chartered_plus_select_icon;
    int selectPlusIDED = R.drawable.chartered_plus_selector;
    /**
     * These three are matched in onActivityResult against the result code the child screen
     * finishes with, not the request code, so each child screen must return the matching code;
     * SELECTED_DATE is also the message what used by the date popup.
     */
    private int GLOBAL_CITY_CODE = 10;
    private int SELECTED_DATE = 11;
    private int SELECTED_FLIGHT_INFO = 12;
    /**
     * Created on the first date click and reused afterwards, always bound to this activity's
     * handler.
     */
    SelectDatePopup popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        myLoadingDialog = new MyLoadingDialog(this);
        // Registered with the application before initView, which may already start the cap query
        // when a city was passed in.
        StarTravelApplication.getApplication().AddActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end analytics are paired by TAG between onResume and onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        chartered_title = (TextView) findViewById(R.id.chartered_title);
        chartered_city = (TextView) findViewById(R.id.chartered_city);
        chartered_city.setOnClickListener(this);
        chartered_date = (TextView) findViewById(R.id.chartered_date);
        chartered_date.setOnClickListener(this);
        chartered_adult_num = (TextView) findViewById(R.id.chartered_adult_num);
        chartered_child_num = (TextView) findViewById(R.id.chartered_child_num);
        chartered_adult_less = (ImageView) findViewById(R.id.chartered_adult_less);
        chartered_adult_less.setOnClickListener(this);
        chartered_adult_plus = (ImageView) findViewById(R.id.chartered_adult_plus);
        chartered_adult_plus.setOnClickListener(this);
        chartered_child_less = (ImageView) findViewById(R.id.chartered_child_less);
        chartered_child_less.setOnClickListener(this);
        chartered_child_plus = (ImageView) findViewById(R.id.chartered_child_plus);
        chartered_child_plus.setOnClickListener(this);
        chartered_is_airport = (CheckBox) findViewById(R.id.chartered_is_airport);
        chartered_is_airport.setOnClickListener(this);
        chartered_airport_ll = (LinearLayout) findViewById(R.id.chartered_airport_ll);
        chartered_airport_info = (TextView) findViewById(R.id.chartered_airport_info);
        chartered_airport_info.setOnClickListener(this);
        airport_flight = (TextView) findViewById(R.id.airport_flight);
        airport_name = (TextView) findViewById(R.id.airport_name);
        chartered_start_time = (TextView) findViewById(R.id.chartered_start_time);
        chartered_end_time = (TextView) findViewById(R.id.chartered_end_time);
        customer_service_call = (LinearLayout) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);
        chartered_next = (LinearLayout) findViewById(R.id.chartered_next);
        chartered_next.setOnClickListener(this);
        customer_service = (LinearLayout) findViewById(R.id.customer_service);
        customer_service.setOnClickListener(this);
        // Null extras are skipped so these fields keep their empty-string defaults and later
        // string calls on them don't meet null.
        if (getIntent().getStringExtra("guide")!=null){
            guide = getIntent().getStringExtra("guide");
        }
        if (getIntent().getStringExtra("country")!=null){
            country = getIntent().getStringExtra("country");
        }
        if (getIntent().getStringExtra("city")!=null){
            city = getIntent().getStringExtra("city");
            chartered_city.setText(city);
            // The cap is fetched only for a non-empty launch city; otherwise maxSelectNum stays 0
            // until a city is picked.
            if (!TextUtils.isEmpty(city)){
                requestMaxNum();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.chartered_city://城市
                // The picked city comes back in onActivityResult under the GLOBAL_CITY_CODE result
                // code.
                GlobalCityActivity.start(this, GLOBAL_CITY_CODE,guide,"选择出发城市");
                MobUtils.onEvent(this,"0-11-1","包车-城市搜索");
                break;
            case R.id.chartered_date://出发时间
                // The popup reports its choice by sending a SELECTED_DATE message to handler.
                if (popup == null) {
                    popup = new SelectDatePopup(this, handler);
                }
                popup.show(chartered_date, SELECTED_DATE);                break;
            case R.id.chartered_adult_less://大人数量-
                adultNum(false);
                break;
            case R.id.chartered_adult_plus://大人数量+
                adultNum(true);
                break;
            case R.id.chartered_child_less://儿童数量-
                childNum(false);
                break;
            case R.id.chartered_child_plus://儿童数量+
                childNum(true);
                break;
            case R.id.chartered_is_airport://机场接送
                isAirPort();
                break;
            case R.id.chartered_airport_info://输入航班号
                // Flight entry needs a city. The flight screen is opened prefilled with the
                // current flight fields and answers with the SELECTED_FLIGHT_INFO result code.
                if (TextUtils.isEmpty(chartered_city.getText().toString())){
                    ToastUtil.show("请先选择出发城市");
                    return;
                }
                CharteredFlightActivity.start(this,SELECTED_FLIGHT_INFO,
                        chartered_city.getText().toString(),
                        airport_flight.getText().toString(),
                        airport_name.getText().toString(),
                        chartered_start_time.getText().toString(),
                        chartered_end_time.getText().toString(),
                        guide);
                break;
            case R.id.customer_service_call://电话咨询
                // Builds the phone-consult view on each click; nothing is kept between clicks.
                CallPhoneView callPhone = new CallPhoneView();
                callPhone.initView(this);
                MobUtils.onEvent(this,"0-11-3","包车-联系客服");

                break;
            case R.id.customer_service://在线咨询
                customerService();
                MobUtils.onEvent(this,"0-11-4","包车-在线咨询");
                break;
            case R.id.chartered_next://提交
                Next();
                MobUtils.onEvent(this,"0-11-0","包车-下一步按钮");
                break;
            default:
                break;
        }
    }

    /**
     * 是否机场接送
     */
    private void isAirPort(){
        // The CheckBox has already toggled when this runs. Ticking it with no city is undone with
        // a toast. Any other click, including one that unticks it, opens the flight screen, and an
        // incomplete flight result later unticks the box again.
        if (chartered_is_airport.isChecked()&&TextUtils.isEmpty(chartered_city.getText().toString())){
            ToastUtil.show("请先选择出发城市");
            chartered_is_airport.setChecked(false);
        }else{
            CharteredFlightActivity.start(this,SELECTED_FLIGHT_INFO,
                    chartered_city.getText().toString(),
                    airport_flight.getText().toString(),
                    airport_name.getText().toString(),
                    chartered_start_time.getText().toString(),
                    chartered_end_time.getText().toString(),
                    guide);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City result: when a different city replaces an earlier one, ticked airport details are
        // cleared and hidden and both counts go back to 0. Picking the first city, or the same
        // city again, keeps the counts.
        if (resultCode == GLOBAL_CITY_CODE) {//选择了城市
            String resultcity = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city) && !city.equals(resultcity)){
                if (chartered_is_airport.isChecked()){
                    airport_flight.setText("");
                    airport_name.setText("");
                    chartered_start_time.setText("");
                    chartered_end_time.setText("");
                    chartered_is_airport.setChecked(false);
                    chartered_airport_ll.setVisibility(View.GONE);
                }
                chartered_adult_num.setText("0");//成人数
                chartered_child_num.setText("0");//儿童数
            }
            // The cap is queried again for every city result, even an unchanged city, and country
            // is taken from the same result.
            city = resultcity;
            chartered_city.setText(city);
            requestMaxNum();
            country = data.getStringExtra("country");
        } else if (resultCode == SELECTED_DATE) {//选择了日期
            startDate = data.getStringExtra("startTime");
            endDate = data.getStringExtra("endTime");
            // One day when start equals end; otherwise the helper's count plus one, so if it
            // reports 2 between the two dates the label shows 3 days.
            int day = 1;
            if (!startDate.equals(endDate)){
                day = TimeDifferent.getDatesBetweenTwoCount(startDate,endDate)+1;
            }
            chartered_date.setText(startDate + " ~ " + endDate+"("+day+"天)");
        } else if (resultCode == SELECTED_FLIGHT_INFO){//选择的航班信息
            String flight = data.getStringExtra("flight");//航班号
            String airport = data.getStringExtra("airport");//机场名称
            String startTime = data.getStringExtra("startTime");//出发时间
            String endTime = data.getStringExtra("endTime");//到达时间
            // The flight screen returns these three only when an airport was picked there, so a
            // flight edited without picking the airport again keeps the airport's code and place.
            if (!TextUtils.isEmpty(data.getStringExtra("iata"))) {
                iata = data.getStringExtra("iata");
                airport_lat = data.getStringExtra("airport_lat");
                airport_lng = data.getStringExtra("airport_lng");
            }
            // If any of the four values is empty, airport service is treated as off: the box is
            // unticked and the section hidden, while the text views keep what they showed before.
            if (TextUtils.isEmpty(flight) || TextUtils.isEmpty(airport) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                chartered_is_airport.setChecked(false);
                chartered_airport_ll.setVisibility(View.GONE);
            }else{//显示航班信息
                airport_flight.setText(flight);
                airport_name.setText(airport);
                chartered_start_time.setText(startTime);
                chartered_end_time.setText(endTime);
                chartered_airport_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the popup's choice as msg.obj text of the form start#end; the text must contain '#'
     * so that array[1] exists. The day count follows the same rule as the date branch in
     * onActivityResult.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SELECTED_DATE){//选择了日期
                String[] array = msg.obj.toString().split("#");
                startDate = array[0];
                endDate = array[1];
                int day = 1;
                if (!startDate.equals(endDate)){
                    day = TimeDifferent.getDatesBetweenTwoCount(startDate,endDate)+1;
                }
                chartered_date.setText(startDate + " ~ " + endDate+"("+day+"天)");
            }
        }
    };

    /**
     * 查询该城市最大预订人数
     */
    private void requestMaxNum() {
        // Posts function, username, city and guide as JSON. Only a resultcode of "0" updates
        // maxSelectNum, so any other code leaves the previous cap in place with no message. A
        // missing or non-numeric max_client_no, a network failure and a cap of 0 all show the same
        // no-service toast.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {//查询成功
                        maxSelectNum = Integer.parseInt(result.getString("max_client_no"));
                        if (maxSelectNum == 0){
                            ToastUtil.show("该城市暂不提供包车服务");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("该城市暂不提供包车服务");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("该城市暂不提供包车服务");
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_MAX_CLIENT_NO);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("city", city);
        httpRequest.addJSONParams("guide", guide);
        httpRequest.start();
    }

    /**
     * 添加大人数量 isAdd false为减  true为加
     */
    private synchronized void adultNum(boolean isAdd) {
        if (maxSelectNum==0){
            ToastUtil.show("该城市暂不提供包车服务");
        }else{
            int adultNum = Integer.parseInt(chartered_adult_num.getText().toString());//成人数量
            int childNum = Integer.parseInt(chartered_child_num.getText().toString());//儿童数量
            if (isAdd) {
                adultNum += 1;
                if (adultNum + childNum <= maxSelectNum) {//判断人数是否超过最大人数
                    chartered_adult_num.setText(adultNum + "");
                    if (adultNum + childNum == maxSelectNum) {//已经达到满值
                        chartered_adult_plus.setImageResource(selectPlusID);
                        chartered_adult_less.setImageResource(selectLessIDED);
                        chartered_child_plus.setImageResource(selectPlusID);

                    } else if (adultNum + childNum < maxSelectNum) {
                        chartered_adult_plus.setImageResource(selectPlusIDED);
                        chartered_adult_less.setImageResource(selectLessIDED);
                        chartered_child_plus.setImageResource(selectPlusIDED);

                    }
                    // The child minus icon only reflects the child count, which this click never
                    // changes.
                    if (childNum > 0) {
                        chartered_child_less.setImageResource(selectLessIDED);
                    } else {
                        chartered_child_less.setImageResource(selectLessID);
                    }
                }
            } else {//减
                // At 0 the click does nothing. Otherwise the total drops below the cap, so both
                // plus buttons return to the pressable icon.
                if (adultNum > 0) {
                    adultNum -= 1;
                    chartered_adult_num.setText(adultNum + "");
                    if (adultNum == 0) {//已经到达0值
                        chartered_adult_less.setImageResource(selectLessID);
                        chartered_adult_plus.setImageResource(selectPlusIDED);
                        chartered_child_plus.setImageResource(selectPlusIDED);

                    } else if (adultNum > 0) {
                        chartered_adult_less.setImageResource(selectLessIDED);
                        chartered_adult_plus.setImageResource(selectPlusIDED);
                        chartered_child_plus.setImageResource(selectPlusIDED);

                    }
                    if (childNum > 0) {
                        chartered_child_less.setImageResource(selectLessIDED);
                    } else {
                        chartered_child_less.setImageResource(selectLessID);
                    }


                }
            }
        }


    }

    /**
     * 添加儿童数量 isAdd false为减  true为加
     */
    private synchronized void childNum(boolean isAdd) {
        if (maxSelectNum==0){
            ToastUtil.show("该城市暂不提供包车服务");
        }else{
            int adultNum = Integer.parseInt(chartered_adult_num.getText().toString());//成人数量
            int childNum = Integer.parseInt(chartered_child_num.getText().toString());//儿童数量
            if (isAdd) {
                childNum = childNum + 1;
                if (childNum + adultNum <= maxSelectNum) {//判断人数是否超过最大人数
                    if (childNum + adultNum == maxSelectNum) {//已经达到满值
                        chartered_child_num.setText(childNum + "");
                        chartered_child_plus.setImageResource(selectPlusID);
                        chartered_child_less.setImageResource(selectLessIDED);
                        chartered_adult_plus.setImageResource(selectPlusID);

                    } else if (childNum + adultNum < maxSelectNum) {
                        chartered_child_num.setText(childNum + "");
                        chartered_child_plus.setImageResource(selectPlusIDED);
                        chartered_child_less.setImageResource(selectLessIDED);
                        chartered_adult_plus.setImageResource(selectPlusIDED);

                    }
                    // The adult minus icon only reflects the adult count, which this click never
                    // changes.
                    if (adultNum > 0) {
                        chartered_adult_less.setImageResource(selectLessIDED);
                    } else {
                        chartered_adult_less.setImageResource(selectLessID);
                    }
                }
            } else {//减
                // Below 1 the click is ignored, so the child count can never go negative.
                if (childNum > 0) {
                    childNum = childNum - 1;
                    chartered_child_num.setText(childNum + "");
                    if (childNum == 0) {//已经到达0值
                        chartered_child_less.setImageResource(selectLessID);
                        chartered_child_plus.setImageResource(selectPlusIDED);
                        chartered_adult_plus.setImageResource(selectPlusIDED);

                    } else if (childNum > 0) {
                        chartered_child_less.setImageResource(selectLessIDED);
                        chartered_child_plus.setImageResource(selectPlusIDED);
                        chartered_adult_plus.setImageResource(selectPlusIDED);

                    }
                    if (adultNum > 0) {
                        chartered_adult_less.setImageResource(selectLessIDED);
                    } else {
                        chartered_adult_less.setImageResource(selectLessID);
                    }


                }
            }
        }


    }


    /**
     * Validation stops at the first gap, in screen order: city, date, at least one adult (children
     * alone are rejected), and then, only when airport service is ticked, flight number, airport,
     * departure time and arrival time.
     */
    private void Next() {
        String city = chartered_city.getText().toString();//出发城市
        if ("".equals(city)) {
            ToastUtil.show("请选择开始城市");
            return;
        }
        String date = chartered_date.getText().toString();//出发时间
        if (TextUtils.isEmpty(date)) {
            ToastUtil.show("请选择包车日期");
            return;
        }
        String adultNum = chartered_adult_num.getText().toString();//大人数量
        String childNum = chartered_child_num.getText().toString();//儿童数量
        if (Integer.parseInt(adultNum) < 1) {
            ToastUtil.show("请选择出行人数");
            return;
        }
        if (chartered_is_airport.isChecked()){//是否用接送机服务
            if (TextUtils.isEmpty(airport_flight.getText().toString())){
                ToastUtil.show("请填写航班号");
                return;
            }
            if (TextUtils.isEmpty(airport_name.getText().toString())){
                ToastUtil.show("请选择到达机场");
                return;
            }
            if (TextUtils.isEmpty(chartered_start_time.getText().toString())){
                ToastUtil.show("请选择出发时间");
                return;
            }
            if (TextUtils.isEmpty(chartered_end_time.getText().toString())){
                ToastUtil.show("请选择达到时间");
                return;
            }

        }
        // The counts go on as their label text. The airport text fields are sent even when the box
        // is unticked, alongside the stored coordinates, iata, country and guide.
        CharteredBookedActivity.start(this,chartered_is_airport.isChecked(),city,startDate,endDate,adultNum,childNum,
                airport_flight.getText().toString(),
                airport_name.getText().toString(),
                chartered_start_time.getText().toString(),
                chartered_end_time.getText().toString(),
                airport_lat,
                airport_lng,
                iata,
                country,
                guide);

    }

    /**
     * 客服
     */
    private void customerService() {
        // Without a login, the login screen opens with -1 and nothing else happens.
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后重试");
            LoginActivity.start(this, -1);
            return;
        }
        // The RongIM token kept in the user info and the current RongIM user ID decide which of
        // three paths follows.
        String token = UserAccountManager.getInstance().getUserInfo().getToken();
        String userID = RongIM.getInstance().getCurrentUserId();
        // No stored token: fetch one, save it into the user info, connect RongIM, and after 5
        // seconds call this method again to see whether the connection produced a user ID.
        if (TextUtils.isEmpty(token)) {
            myLoadingDialog.showLoadingDialog("客服连接中请稍候");
            GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                @Override
                public void getToken(String token) {
                    UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                    userInfo.setToken(token);
                    UserAccountManager.getInstance().setUserInfo(userInfo);
                    StarTravelApplication.getApplication().connectRongIM(token);
                    customer_service.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Stops once the screen is gone or the user has cancelled the wait.
                            if (isDestroyed() || !myLoadingDialog.isShowing()) {
                                return;
                            }
                            myLoadingDialog.dismiss();
                            customerService();
                        }
                    }, 5000);
                }

                @Override
                public void getFial(String erro) {
                    // A token fetch failure ends the attempt with a toast; no retry is scheduled.
                    myLoadingDialog.dismiss();
                    ToastUtil.show("初始化失败，请稍候在试！");
                }
            });
            return;
        }
        // A token exists but RongIM has no current user yet: connect and check again every 5
        // seconds. Each retry dismisses the dialog and shows it again while still unconnected, so
        // waiting ends once connected, when the screen is destroyed, or when the dialog is no
        // longer showing.
        if (TextUtils.isEmpty(userID)) {
            myLoadingDialog.showLoadingDialog("客服连接中请稍候");
            StarTravelApplication.getApplication().connectRongIM(token);
            customer_service.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || !myLoadingDialog.isShowing()) {
                        return;
                    }
                    myLoadingDialog.dismiss();
                    customerService();
                }
            }, 5000);
            return;
        }
        // Connected: open the customer service chat with a fixed nickname.
        if (RongIM.getInstance() != null) {
            CSCustomServiceInfo customInfo = new CSCustomServiceInfo.Builder()
                    .nickName("融云").build();
            RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", customInfo);
        }
    }

    /**
     * Entry point. Null arguments are allowed and skipped by initView, and a non-empty city starts
     * the cap query at launch.
     */
    public static void start(Context context,String guide,String  country ,String city ){
        Intent intent = new Intent(context,CharteredActivity.class);
        intent.putExtra("guide",guide);
        intent.putExtra("country",country);
        intent.putExtra("city",city);
        context.startActivity(intent);
    }
}
