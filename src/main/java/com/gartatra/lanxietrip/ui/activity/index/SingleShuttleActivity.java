/*
 * Collects a single shuttle booking: service city, pickup time, pickup and drop-off places, car
 * type and adult and child counts, then passes them to the confirmation screen. City, places and
 * car type come from other activities started for a result, and onActivityResult tells their
 * answers apart by result code, not request code. The time comes from a TimeSelector dialog.
 * Choosing a city fills city and country, which must be set before the place and car type pickers
 * open. The car type's seat count bounds the counters, which stay locked until a car type is
 * chosen, and confirmGo checks every field before building the request.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.model.SingleShuttleRequestInfo;
import com.gartatra.lanxietrip.ui.activity.GlobalCityActivity;
import com.gartatra.lanxietrip.ui.activity.SelectCarTypeActivity;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.Calendar;

/**
 * @描述 单次接送
 */

public class SingleShuttleActivity extends Activity implements View.OnClickListener{

    private final String TAG = "SingleShuttleActivity";

    private ImageView back;
    private TextView customer_service_call,select_city,select_date,select_start_poi,select_end_poi,select_car_type;
    private TextView ss_adult_num,ss_child_num;
    private ImageView ss_adult_less,ss_adult_plus,ss_child_less,ss_child_plus;
    private TextView single_total_amount,single_confirm_go;

    /**
     * The mipmap icons mark a button at its limit: minus at a count of zero, plus when the seats
     * are full. The selector drawables are used whenever the button can still act.
     */
    int selectLessID = R.mipmap.transfer_machine_less_select_icon;
    int selectLessIDED = R.drawable.transfer_machine_less_selector;
    int selectPlusID = R.mipmap.transfer_machine_plus_select_icon;
    int selectPlusIDED = R.drawable.transfer_machine_plus_selector;

    /**
     * onActivityResult compares these with resultCode, so each picker must send back the same
     * value as its result code. A cancelled result (0) matches none of them.
     */
    private int GLOBAL_CITY_CODE = 20,SELECT_START_POI = 21,SELECT_END_ADDRESS = 22,SELECT_CAR_TYPE_RESULT = 23;

    /**
     * These default to empty rather than null, so TextUtils.isEmpty checks and passing them on
     * work when an extra is absent. city and country are later replaced by the city picker's
     * result.
     */
    private String guide = "",country = "",city = "";
    /**
     * Set by the drop-off picker and forwarded to the car type picker.
     */
    private String link_key = "";
    /**
     * Null until a car type is returned. Its seat count caps adults plus children, and its
     * sub_price fills the total.
     */
    private CarTypeInfo carTypeInfo;
    /**
     * Arrives with the car type result and is forwarded to the confirmation screen.
     */
    private String refund_policy = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_shuttle);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        StarTravelApplication.getApplication().AddActivity(this);

        initView();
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

    private void initView() {

        // Each extra is copied only when present; otherwise the empty-string default is kept.
        if (getIntent().getStringExtra("guide") != null ){
            guide = getIntent().getStringExtra("guide");
        }
        if (getIntent().getStringExtra("country") != null){
            country = getIntent().getStringExtra("country");
        }
        if (getIntent().getStringExtra("city") != null){
            city = getIntent().getStringExtra("city");
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        select_city = (TextView) findViewById(R.id.select_city);
        select_city.setOnClickListener(this);
        select_date = (TextView) findViewById(R.id.select_date);
        select_date.setOnClickListener(this);

        select_start_poi = (TextView) findViewById(R.id.select_start_poi);
        select_start_poi.setOnClickListener(this);
        select_end_poi = (TextView) findViewById(R.id.select_end_poi);
        select_end_poi.setOnClickListener(this);

        select_car_type = (TextView) findViewById(R.id.select_car_type);
        select_car_type.setOnClickListener(this);

        ss_adult_num = (TextView) findViewById(R.id.ss_adult_num);
        ss_child_num = (TextView) findViewById(R.id.ss_child_num);

        ss_adult_less = (ImageView) findViewById(R.id.ss_adult_less);
        ss_adult_less.setOnClickListener(this);
        ss_adult_plus = (ImageView) findViewById(R.id.ss_adult_plus);
        ss_adult_plus.setOnClickListener(this);

        ss_child_less = (ImageView) findViewById(R.id.ss_child_less);
        ss_child_less.setOnClickListener(this);
        ss_child_plus = (ImageView) findViewById(R.id.ss_child_plus);
        ss_child_plus.setOnClickListener(this);

        single_total_amount = (TextView) findViewById(R.id.single_total_amount);
        single_confirm_go = (TextView) findViewById(R.id.single_confirm_go);
        single_confirm_go.setOnClickListener(this);

        // The total shows 0 until a car type supplies a price.
        setTotalAmount("0");

    }

    private void setTotalAmount(String totalAmount) {

        // Renders a grey label followed by the amount in orange after a yuan sign. The &nbsp;
        // entities keep spacing that HTML would otherwise collapse.
        single_total_amount.setText(Html.fromHtml("<font color='#666666'>合计费用：&nbsp;</font>" + "<font color='#ff5d1e'>¥"+totalAmount + "&nbsp;</font>"));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back:
                finish();
                break;

            case R.id.customer_service_call:
                CallPhoneView phoneView = new CallPhoneView();
                phoneView.initView(this);
                break;

            case R.id.select_city:
                // The city picker answers with GLOBAL_CITY_CODE, which onActivityResult handles.
                GlobalCityActivity.start(this,GLOBAL_CITY_CODE,guide,"服务城市");
                break;

            case R.id.select_date:
                setTime();
                break;

            case R.id.select_car_type:
                // The car type list needs country and city. Category "5" is the same value
                // confirmGo puts in the request, and the drop-off text and link_key from the
                // drop-off picker go along.
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)){
                    SelectCarTypeActivity.start(this,
                            SELECT_CAR_TYPE_RESULT,
                            "5",
                            country,city,
                            link_key,
                            "",
                            select_end_poi.getText().toString(), guide);
                } else {
                    ToastUtil.show("请选择服务城市");
                }
                break;

            case R.id.select_start_poi:
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)){
                    // Both place pickers are scoped to the chosen city, so they are blocked until
                    // one is set.
                    DestinationPoiSearchActivity.start(this, SELECT_START_POI, city, "", "请选择上车地点");
                } else {
                    ToastUtil.show("请选择服务城市");
                }
                break;

            case R.id.select_end_poi:
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)){
                    DestinationSingleActivity.start(this, SELECT_END_ADDRESS, city, "提示");
                } else {
                    ToastUtil.show("请选择服务城市");
                }
                break;

            case R.id.ss_adult_less:
                adultNum(false);
                break;
            case R.id.ss_adult_plus:
                adultNum(true);
                break;

            case R.id.ss_child_less:
                childNum(false);
                break;
            case R.id.ss_child_plus:
                childNum(true);
                break;

            case R.id.single_confirm_go:
                confirmGo();
                break;

            default:
                break;

        }

    }

    /**
     * Checks run in screen order and stop at the first gap with a toast, so only one message shows
     * per tap.
     */
    private void confirmGo() {

        // The city is checked here through the label's text, while the pickers check the city and
        // country fields.
        String selectCity = select_city.getText().toString();
        if (TextUtils.isEmpty(selectCity)){
            ToastUtil.show("请选择服务城市");
            return;
        }

        String selectDate = select_date.getText().toString();
        if (TextUtils.isEmpty(selectDate)){
            ToastUtil.show("请选择服务时间");
            return;
        }

        String selectStart = select_start_poi.getText().toString();
        if (TextUtils.isEmpty(selectStart)){
            ToastUtil.show("请选择上车地点");
            return;
        }

        String selectEnd = select_end_poi.getText().toString();
        if (TextUtils.isEmpty(selectEnd)){
            ToastUtil.show("请选择送达地点");
            return;
        }

        if (carTypeInfo == null){
            ToastUtil.show("请选择车型");
            return;
        }

        String adultNum = ss_adult_num.getText().toString();
        String childNum = ss_child_num.getText().toString();

        // At least one adult is required; children alone do not pass.
        if (Integer.parseInt(adultNum) == 0){
            ToastUtil.show("请选择出行人数");
            return;
        }

        SingleShuttleRequestInfo requestInfo = new SingleShuttleRequestInfo();

        // Category "5" matches the car type query, and a single shuttle is always one day. The
        // request's guide field is left empty, while guide travels separately to the confirmation
        // screen.
        requestInfo.setCategory("5");
        requestInfo.setStart_time(selectDate);
        requestInfo.setDays("1");

        requestInfo.setPrice(carTypeInfo.getSub_price());
        requestInfo.setCar_type(carTypeInfo.getCar_type());
        // The car title joins the type's title and luggage text with no separator.
        requestInfo.setCar_title(carTypeInfo.getTitle() + carTypeInfo.getLuggage());
        requestInfo.setGuide("");

        requestInfo.setRt_address(selectStart);
        requestInfo.setEnd_address(selectEnd);

        requestInfo.setCountry(country);
        requestInfo.setCity(city);

        requestInfo.setAdultNum(adultNum);
        requestInfo.setChildNum(childNum);
        SingleShuttleConfirmActivity.start(this,guide, requestInfo,refund_policy);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on resultCode. The city picker yields city and country, and the pickup place
        // name is read from the "city" extra. The drop-off picker yields address and link_key, and
        // the car type picker yields a serialized CarTypeInfo plus refund_policy.
        if (resultCode == GLOBAL_CITY_CODE){
            city = data.getStringExtra("city");
            select_city.setText(city);
            country = data.getStringExtra("country");
        } else if (resultCode == SELECT_START_POI){
            String address_poi = data.getStringExtra("city");
            select_start_poi.setText(address_poi);
        } else if (resultCode == SELECT_END_ADDRESS){
            String end_address = data.getStringExtra("address");
            link_key = data.getStringExtra("link_key");
            select_end_poi.setText(end_address);
        } else if (resultCode == SELECT_CAR_TYPE_RESULT){
            Bundle bundle = data.getExtras();
            refund_policy = bundle.getString("refund_policy");
            carTypeInfo = (CarTypeInfo) bundle.getSerializable("typeInfo");
            select_car_type.setText(carTypeInfo.getTitle());
            // Choosing a car type replaces the total with its sub_price.
            setTotalAmount(carTypeInfo.getSub_price());
            int adultNum = Integer.parseInt(ss_adult_num.getText().toString());
            int childNum = Integer.parseInt(ss_child_num.getText().toString());
            // Counts that no longer fit the new car's seats are reset to zero.
            if (adultNum + childNum > Integer.parseInt(carTypeInfo.getClient_seats())){
                // After a reset, both minus buttons show the at-limit icon and both plus buttons
                // the normal one.
                ss_adult_num.setText("0");
                ss_child_num.setText("0");
                ss_adult_less.setImageResource(selectLessID);
                ss_child_less.setImageResource(selectLessID);
                ss_adult_plus.setImageResource(selectPlusIDED);
                ss_child_plus.setImageResource(selectPlusIDED);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offers times from three days after today at 00:00 to six months after that day at 23:59.
     * Today is built as zero-padded year-month-day text, which is what TimeDifferent receives.
     */
    private void setTime() {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        String now = mYear+"-"+(mMonth > 9 ? mMonth : "0" + mMonth)+"-"+(mDay > 9 ? mDay : "0" + mDay);

        // If today is the 10th of a month, datetime is the 13th, and end is the 13th six months
        // later at 23:59.
        String datetime = TimeDifferent.getAfterDay(now, 3);

        String s = TimeDifferent.getAgoMonth(datetime, 6) + " 00:00";
        String end = TimeDifferent.getAfterMonth(datetime, 6) + " 23:59";

        final TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

                // The picked time is kept only as the label's text, and confirmGo and the
                // reopening logic below read it back from there.
                select_date.setText(time);

            }
        }, datetime+" 00:00", end);
        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setTitle("请选择日期");

        // Reopens the dialog on the earlier choice: substring(0, 10) takes the date part and
        // substring(11, 13) the hour, which expects text shaped like yyyy-MM-dd HH:mm. With
        // nothing chosen it opens on the earliest day at hour 09.
        if (!"".equals(select_date.getText().toString())){
            timeSelector.show(select_date.getText().toString().substring(0, 10),select_date.getText().toString().substring(11, 13));
        } else {
            timeSelector.show(datetime, "09");
        }

    }

    /**
     * Adds or removes one adult and refreshes the button icons, and without a car type it only
     * shows a toast. With 4 seats, 2 adults and 1 child, plus gives 3 + 1 = 4, so both plus
     * buttons switch to the at-limit icon and a further tap is ignored. A decrease stops at zero
     * and always restores both plus icons, since a seat is freed.
     */
    private synchronized void adultNum(boolean isAdd) {

        if (carTypeInfo == null){

            ToastUtil.show("请先选择车型");

        } else {

            int adultNum = Integer.parseInt(ss_adult_num.getText().toString());
            int childNum = Integer.parseInt(ss_child_num.getText().toString());

            if (isAdd){

                // Incremented before the seat check, so a rejected increase leaves the label
                // unchanged.
                adultNum++;
                if (adultNum + childNum <= Integer.parseInt(carTypeInfo.getClient_seats())){

                    ss_adult_num.setText(""+adultNum);

                    if (adultNum + childNum == Integer.parseInt(carTypeInfo.getClient_seats())){
                        ss_adult_plus.setImageResource(selectPlusID);
                        ss_adult_less.setImageResource(selectLessIDED);

                        ss_child_plus.setImageResource(selectPlusID);
                    } else {
                        ss_adult_plus.setImageResource(selectPlusIDED);
                        ss_adult_less.setImageResource(selectLessIDED);

                        ss_child_plus.setImageResource(selectPlusIDED);
                    }

                    // The child minus icon is refreshed too, showing whether any child remains.
                    if (childNum > 0){
                        ss_child_less.setImageResource(selectLessIDED);
                    } else {
                        ss_child_less.setImageResource(selectLessID);
                    }
                }


            } else {

                if (adultNum > 0){

                    adultNum--;

                    ss_adult_num.setText(""+adultNum);
                    if (adultNum == 0){
                        ss_adult_less.setImageResource(selectLessID);
                        ss_adult_plus.setImageResource(selectPlusIDED);

                        ss_child_plus.setImageResource(selectPlusIDED);
                    } else {
                        ss_adult_less.setImageResource(selectLessIDED);
                        ss_adult_plus.setImageResource(selectPlusIDED);

                        ss_child_plus.setImageResource(selectPlusIDED);
                    }

                    if (childNum > 0){
                        ss_child_less.setImageResource(selectLessIDED);
                    } else {
                        ss_child_less.setImageResource(selectLessID);
                    }

                }
            }

        }
    }

    /**
     * Mirrors adultNum for the child count with the same shared seat limit, so reaching it from
     * either counter marks both plus buttons.
     */
    private synchronized void childNum(boolean isAdd) {

        if (carTypeInfo == null){

            ToastUtil.show("请先选择车型");

        } else {

            int adultNum = Integer.parseInt(ss_adult_num.getText().toString());
            int childNum = Integer.parseInt(ss_child_num.getText().toString());
            if (isAdd){

                childNum ++;
                if (childNum + adultNum <= Integer.parseInt(carTypeInfo.getClient_seats())){

                    if (childNum + adultNum == Integer.parseInt(carTypeInfo.getClient_seats())){
                        ss_child_num.setText(""+childNum);
                        ss_child_plus.setImageResource(selectPlusID);
                        ss_child_less.setImageResource(selectLessIDED);

                        ss_adult_plus.setImageResource(selectPlusID);
                    } else {
                        ss_child_num.setText(""+childNum);
                        ss_child_plus.setImageResource(selectPlusIDED);
                        ss_child_less.setImageResource(selectLessIDED);

                        ss_adult_plus.setImageResource(selectPlusIDED);
                    }

                    if (adultNum > 0){
                        ss_adult_less.setImageResource(selectLessIDED);
                    } else {
                        ss_adult_less.setImageResource(selectLessID);
                    }

                }

            } else {

                if (childNum > 0){

                    childNum --;

                    ss_child_num.setText(""+childNum);
                    if (childNum == 0){
                        ss_child_less.setImageResource(selectLessID);
                        ss_child_plus.setImageResource(selectPlusIDED);

                        ss_adult_plus.setImageResource(selectPlusIDED);
                    } else {
                        ss_child_less.setImageResource(selectLessIDED);
                        ss_child_plus.setImageResource(selectPlusIDED);

                        ss_adult_plus.setImageResource(selectPlusIDED);
                    }

                    if (adultNum > 0){
                        ss_adult_less.setImageResource(selectLessIDED);
                    } else {
                        ss_adult_less.setImageResource(selectLessID);
                    }

                }

            }

        }

    }

    /**
     * Starts the screen without asking for a result. guide, country and city are optional extras
     * that preset it, and a non-empty city and country let the place and car type pickers open at
     * once.
     */
    public static void start(Context context,String guide,String country,String city){
        Intent intent = new Intent(context,SingleShuttleActivity.class);
        intent.putExtra("guide",guide);
        intent.putExtra("country",country);
        intent.putExtra("city",city);
        context.startActivity(intent);
    }

}
