/*
 * Runs a two-tab booking form for airport rides. Tab 31 (接机) and tab 32 (送机) each keep their own
 * airport, place, time, flight, car type, passenger counts and refund policy, and the type field
 * decides which set is shown, filled and submitted. Picker screens opened from onClick report back
 * through onActivityResult, which keeps coordinates as "lat#lng" view tags and city, country and
 * iata in the tf_ or ma_ fields. The tags feed setDistance for the distance and time line. The
 * chosen CarTypeInfo sets the price and the seat limit for the counters. Next checks the visible
 * tab and passes a TMRequestInfo to the confirm screen.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.model.TMRequestInfo;
import com.gartatra.lanxietrip.ui.activity.AirPortActivity;
import com.gartatra.lanxietrip.ui.activity.SelectCarTypeActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.utils.DistanceUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.Calendar;

/**
 * 接送机界面
 */
public class TransferMachineActivity extends Activity implements
        View.OnClickListener {
    /**
     * Page name passed to MobUtils.onPageStart and onPageEnd in onResume and onPause, so the start
     * and end calls use the same key.
     */
    private final String TAG = "TransferMachineActivity";
    private ImageView back;
    /**
     * 接机
     */
    private TextView transfer_text;
    /**
     * Underline under the pickup tab, shown only while that tab is active; clickTransfer and
     * clickMachine toggle it together with the tab text colour.
     */
    private TextView transfer_text_line;
    /**
     * Container for the pickup fields; clickTransfer and clickMachine keep exactly one of
     * transfer_layout and machine_layout visible.
     */
    private LinearLayout transfer_layout;
    /**
     * 送机
     */
    private TextView machine_text;
    /**
     * Underline under the drop-off tab, toggled opposite to transfer_text_line.
     */
    private TextView machine_text_line;
    private LinearLayout machine_layout;
    /**
     * Shown with the pickup tab and hidden with the drop-off tab; unlike machine_layout,
     * clickMachine never makes it visible.
     */
    private LinearLayout transfer_is_layout;
    /**
     * Its checked state goes into the request as "1" or "0", and Next reads it only on the pickup
     * tab.
     */
    private CheckBox transfer_placards;
    /**
     * 行李描述
     */
    private TextView baggage_desc;
    /**
     * 托运行李数
     */
    private LinearLayout baggage_layout;
    /**
     * Both tabs share these views, so clickTransfer and clickMachine rewrite them from the car
     * type of the tab being shown.
     */
    private TextView baggage_luggage;
    /**
     * Shows the selected car's luggage count followed by "件", or stays empty when the car reports
     * no count.
     */
    private TextView baggage_luggage_num;
    /**
     * 总金额
     */
    private TextView transfer_machine_amount;
    /**
     * 距离 时长
     */
    private TextView transfer_machine_distance;
    /**
     * 确认行程
     */
    private LinearLayout transfer_next;
    /**
     * 接机服务时间
     */
    private TextView transfer_date_time;
    /**
     * 机场——被选择
     */
    private TextView destination_airport;
    /**
     * 地点——被选择
     */
    private TextView destination_search;
    /**
     * 航班号——接机
     */
    private ContainsEmojiEditText transfer_flight;
    /**
     * 车型
     */
    private TextView tf_select_car_type;
    /**
     * 出行人数
     */
    private TextView tf_adult_num;
    /**
     * The passenger counts live only in these TextViews and are read back with Integer.parseInt on
     * every change, so their text must always be a plain integer.
     */
    private TextView tf_child_num;
    /**
     * 减成人
     */
    private ImageView tf_adult_less;
    /**
     * 加成人
     */
    private ImageView tf_adult_plus;
    /**
     * 减儿童
     */
    private ImageView tf_child_less;
    /**
     * 加儿童
     */
    private ImageView tf_child_plus;
    /**
     * 机场——被选择
     */
    private TextView departure_airport;
    /**
     * 地点——被选择
     */
    private TextView departure_search;
    /**
     * 出发时间
     */
    private TextView machine_date_time;
    /**
     * 航班号——送机
     */
    private ContainsEmojiEditText machine_flight;
    /**
     * 车型
     */
    private TextView ma_select_car_type;
    /**
     * 出行人数
     */
    private TextView ma_adult_num;
    /**
     * Drop-off counterpart of tf_adult_num and tf_child_num, with the same rule that the text must
     * always parse as an integer.
     */
    private TextView ma_child_num;
    /**
     * 减成人
     */
    private ImageView ma_adult_less;
    /**
     * 加成人
     */
    private ImageView ma_adult_plus;
    /**
     * 减儿童
     */
    private ImageView ma_child_less;
    /**
     * 加儿童
     */
    private ImageView ma_child_plus;
    /**
     * 客户专员电话
     */
    private TextView customer_service_call;
    MyLoadingDialog myLoadingDialog;
    /**
     * 31:接机，32：送机
     */
    private int type = 31;
    /**
     * 车型信息——接机
     */
    CarTypeInfo carTypeInfo_tm;
    /**
     * 车型信息——送机
     */
    CarTypeInfo carTypeInfo_ma;
    /**
     * 减成人 加成人 减儿童 加儿童 ： 选择
     */
    int selectLessID = R.mipmap.transfer_machine_less_select_icon;
    /**
     * The ID images mark a counter at its limit (minus at zero, plus when seats are full); the
     * IDED selector drawables are used at every other count.
     */
    int selectLessIDED = R.drawable.transfer_machine_less_selector;
    int selectPlusID = R.mipmap.transfer_machine_plus_select_icon;
    int selectPlusIDED = R.drawable.transfer_machine_plus_selector;

    /**
     * DESTINATION_SEARCH:10
     * DEPARTURE_SEARCH:11
     * DESTINATION_AIRPORT:12
     * DEPARTURE_AIRPORT:13
     */
    private final int DESTINATION_SEARCH = 10;
    private final int DEPARTURE_SEARCH = 11;
    private final int DESTINATION_AIRPORT = 12;
    private final int DEPARTURE_AIRPORT = 13;
    /**
     * One result code for both tabs; onActivityResult uses the current type to decide whether the
     * returned car goes to carTypeInfo_tm or carTypeInfo_ma.
     */
    private final int SELECT_CAR_TYPE_RESULT = 14;

    /**
     * city,iata,country,poi_city
     * 接机的地点切换城市 当前城市city,iata,国家
     */
    private String tf_city = "";
    private String tf_country = "";
    private String tf_poi_city = "";
    private String tf_iata = "";
    /**
     * 送机的地点切换城市当前城市city,iata
     */
    private String ma_city = "";
    private String ma_country = "";
    private String ma_poi_city = "";
    private String ma_iata = "";

    /**
     * Copied from the launching intent and forwarded unchanged to the airport picker, the car type
     * picker and the confirm screen; it stays empty when the extra is absent.
     */
    private String guide = "";
    private String country = "";
    private String city = "";

    /**
     * 退款规则传递
     */
    private String refund_policy = "";
    /**
     * Filled from the car type result; refund_policy_tm is cleared again when a new pickup airport
     * is chosen, because that also drops carTypeInfo_tm.
     */
    private String refund_policy_tm = "";
    private String refund_policy_ma = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById and would get null otherwise.
        setContentView(R.layout.activity_transfer_machine);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        myLoadingDialog = new MyLoadingDialog(this);
        StarTravelApplication.getApplication().AddActivity(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opens here and closes in onPause, so each visible period is reported as
        // one page view.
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
        // Each extra is copied only when present, so a missing extra leaves the field at "" rather
        // than null.
        if (getIntent().getStringExtra("guide") != null) {
            guide = getIntent().getStringExtra("guide");
        }
        if (getIntent().getStringExtra("country") != null) {
            country = getIntent().getStringExtra("country");
        }
        if (getIntent().getStringExtra("city") != null) {
            city = getIntent().getStringExtra("city");
        }


        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        transfer_text = (TextView) findViewById(R.id.transfer_text);
        transfer_text.setOnClickListener(this);
        transfer_text_line = (TextView) findViewById(R.id.transfer_text_line);
        transfer_date_time = (TextView) findViewById(R.id.transfer_date_time);
        transfer_date_time.setOnClickListener(this);
        destination_airport = (TextView) findViewById(R.id.destination_airport);
        destination_airport.setOnClickListener(this);
        destination_search = (TextView) findViewById(R.id.destination_search);
        destination_search.setOnClickListener(this);

        machine_text = (TextView) findViewById(R.id.machine_text);
        machine_text.setOnClickListener(this);
        machine_text_line = (TextView) findViewById(R.id.machine_text_line);
        machine_date_time = (TextView) findViewById(R.id.machine_date_time);
        machine_date_time.setOnClickListener(this);
        departure_airport = (TextView) findViewById(R.id.departure_airport);
        departure_airport.setOnClickListener(this);
        departure_search = (TextView) findViewById(R.id.departure_search);
        departure_search.setOnClickListener(this);

        transfer_layout = (LinearLayout) findViewById(R.id.transfer_layout);
        // The starting visibility matches the default type 31, so the pickup form shows first
        // without calling clickTransfer.
        transfer_layout.setVisibility(View.VISIBLE);

        machine_layout = (LinearLayout) findViewById(R.id.machine_layout);
        machine_layout.setVisibility(View.GONE);

        transfer_is_layout = (LinearLayout) findViewById(R.id.transfer_is_layout);
        transfer_is_layout.setVisibility(View.VISIBLE);

        baggage_desc = (TextView) findViewById(R.id.baggage_desc);
        baggage_desc.setOnClickListener(this);
        baggage_layout = (LinearLayout) findViewById(R.id.baggage_layout);
        baggage_luggage = (TextView) findViewById(R.id.baggage_luggage);
        baggage_luggage_num = (TextView) findViewById(R.id.baggage_luggage_num);

        transfer_flight = (ContainsEmojiEditText) findViewById(R.id.transfer_flight);
        tf_select_car_type = (TextView) findViewById(R.id.tf_select_car_type);
        tf_select_car_type.setOnClickListener(this);
        tf_adult_num = (TextView) findViewById(R.id.tf_adult_num);
        tf_child_num = (TextView) findViewById(R.id.tf_child_num);
        tf_adult_less = (ImageView) findViewById(R.id.tf_adult_less);
        tf_adult_less.setOnClickListener(this);
        tf_adult_plus = (ImageView) findViewById(R.id.tf_adult_plus);
        tf_adult_plus.setOnClickListener(this);
        tf_child_less = (ImageView) findViewById(R.id.tf_child_less);
        tf_child_less.setOnClickListener(this);
        tf_child_plus = (ImageView) findViewById(R.id.tf_child_plus);
        tf_child_plus.setOnClickListener(this);

        machine_flight = (ContainsEmojiEditText) findViewById(R.id.machine_flight);
        ma_select_car_type = (TextView) findViewById(R.id.ma_select_car_type);
        ma_select_car_type.setOnClickListener(this);
        ma_adult_num = (TextView) findViewById(R.id.ma_adult_num);
        ma_child_num = (TextView) findViewById(R.id.ma_child_num);
        ma_adult_less = (ImageView) findViewById(R.id.ma_adult_less);
        ma_adult_less.setOnClickListener(this);
        ma_adult_plus = (ImageView) findViewById(R.id.ma_adult_plus);
        ma_adult_plus.setOnClickListener(this);
        ma_child_less = (ImageView) findViewById(R.id.ma_child_less);
        ma_child_less.setOnClickListener(this);
        ma_child_plus = (ImageView) findViewById(R.id.ma_child_plus);
        ma_child_plus.setOnClickListener(this);

        transfer_placards = (CheckBox) findViewById(R.id.transfer_placards);
        transfer_machine_amount = (TextView) findViewById(R.id.transfer_machine_amount);
        transfer_machine_distance = (TextView) findViewById(R.id.transfer_machine_distance);
        transfer_next = (LinearLayout) findViewById(R.id.transfer_next);
        transfer_next.setOnClickListener(this);

        // Starts with a zero price, and passes empty arguments so that setDistance hides the
        // distance line until both ends are known.
        setTotalAmount("0");
        setDistance("", "", "", "", "");
    }

    /**
     * 总金额
     */
    private void setTotalAmount(String price) {
        // The price is inserted as given: "128" renders as "费用合计：¥128", with the label in grey and
        // the amount in orange.
        transfer_machine_amount.setText(Html.fromHtml("<font color='#666666'>费用合计：</font>" + "<font color='#ff5d1e'>¥" + price + "</font>"));
    }

    /**
     * 距离、时长
     */
    private void setDistance(String country, String lat1, String lng1, String lat2, String lng2) {
        // If any argument is empty, the line is hidden and nothing is parsed; callers pass all
        // empty strings to clear it.
        if (TextUtils.isEmpty(lat1) || TextUtils.isEmpty(lng1) || TextUtils.isEmpty(lat2) || TextUtils.isEmpty(lng2) || TextUtils.isEmpty(country)) {
            transfer_machine_distance.setVisibility(View.GONE);
            return;
        }
        // Every caller here passes longitude in the lat slots and latitude in the lng slots, so
        // getDistance receives the airport's latitude and longitude, then the place's.
        double distance = DistanceUtils.getDistance(Double.parseDouble(lng2),
                Double.parseDouble(lat2), Double.parseDouble(lng1), Double.parseDouble(lat1));
        // The distance is divided by 1000 and rounded up for the 公里 label. For example, 23400
        // gives 24 km and is shown, while 99600 rounds to 100 and hides the line. The minutes
        // figure is the rounded-up result of getAreaSpeed for the same distance.
        if ((int) Math.ceil(distance / 1000) < 100) {
            transfer_machine_distance.setText("全程约" + (int) Math.ceil(distance / 1000) + "公里，预计" + (int) Math.ceil(DistanceUtils.getAreaSpeed(country, distance)) + "分钟");
            transfer_machine_distance.setVisibility(View.VISIBLE);
        } else {
            transfer_machine_distance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView callPhoneView = new CallPhoneView();
                callPhoneView.initView(TransferMachineActivity.this);
                break;
            case R.id.baggage_desc:
                CharteredInfoActivity.start(TransferMachineActivity.this, 11);
                break;
            case R.id.transfer_next:
                // The event is logged even when Next stops early on a validation toast.
                Next();
                MobUtils.onEvent(TransferMachineActivity.this, "0-12-0", "接送机-确认行程");
                break;
            case R.id.transfer_text:
                clickTransfer();
                break;
            case R.id.machine_text:
                clickMachine();
                break;
            case R.id.departure_airport:
                // The literal 13 equals DEPARTURE_AIRPORT, so the result lands in that branch of
                // onActivityResult.
                AirPortActivity.start(TransferMachineActivity.this, 13, "", guide);
                MobUtils.onEvent(TransferMachineActivity.this, "0-12-1", "接送机-机场选择");
                break;
            case R.id.departure_search:
                // Requiring an airport first supplies ma_city and ma_iata to the place search. It
                // also ensures departure_airport has a "lat#lng" tag before the DEPARTURE_SEARCH
                // result splits it.
                if ("".equals(departure_airport.getText().toString())) {
                    ToastUtil.show("请先选择到达机场");
                } else {
                    DestinationPoiSearchActivity.start(TransferMachineActivity.this, DEPARTURE_SEARCH, ma_city, ma_iata, "请输入出发地");
                }
                break;
            case R.id.machine_date_time:
                setDateTime(32);
                break;
            case R.id.ma_select_car_type:
                // The car list needs the airport's country and city plus a chosen place; the "3"
                // passed here is the same value Next sends as the category.
                if (TextUtils.isEmpty(ma_country) || TextUtils.isEmpty(ma_city)) {
                    ToastUtil.show("请先选择到达机场");
                } else {
                    if (TextUtils.isEmpty(departure_search.getText().toString())) {
                        ToastUtil.show("请先选择出发地点");
                    } else {
                        SelectCarTypeActivity.start(TransferMachineActivity.this, SELECT_CAR_TYPE_RESULT,
                                "3", ma_country, ma_poi_city, "", ma_iata, "", guide);
                    }
                }
                break;
            case R.id.ma_adult_less:
                // The counters ignore taps, apart from a toast, until a car type is chosen,
                // because their limit comes from its seat count.
                mAdultNum(false);
                break;
            case R.id.ma_adult_plus:
                mAdultNum(true);
                break;
            case R.id.ma_child_less:
                mChildNum(false);
                break;
            case R.id.ma_child_plus:
                mChildNum(true);
                break;
            case R.id.destination_airport:
                AirPortActivity.start(TransferMachineActivity.this, DESTINATION_AIRPORT, "", guide);
                MobUtils.onEvent(TransferMachineActivity.this, "0-12-1", "接送机-机场选择");
                break;
            case R.id.transfer_date_time:
                setDateTime(31);
                break;
            case R.id.destination_search:
                // Same guard as departure_search: the place search needs tf_city and tf_iata, and
                // the destination airport tag must exist before the DESTINATION_SEARCH result
                // reads it.
                if ("".equals(destination_airport.getText().toString())) {
                    ToastUtil.show("请先选择到达机场");
                } else {
                    DestinationPoiSearchActivity.start(TransferMachineActivity.this, DESTINATION_SEARCH, tf_city, tf_iata, "请输入目的地");
                }
                break;
            case R.id.tf_select_car_type:
                if (TextUtils.isEmpty(tf_country) || TextUtils.isEmpty(tf_city)) {
                    ToastUtil.show("请先选择到达机场");
                } else {
                    if (TextUtils.isEmpty(destination_search.getText().toString())) {
                        ToastUtil.show("请先选择送达地点");
                    } else {
                        SelectCarTypeActivity.start(TransferMachineActivity.this, SELECT_CAR_TYPE_RESULT,
                                "3", tf_country, tf_poi_city, "", tf_iata, "", guide);
                    }
                }
                break;
            case R.id.tf_adult_less:
                tAdultNum(false);
                break;
            case R.id.tf_adult_plus:
                tAdultNum(true);
                break;
            case R.id.tf_child_less:
                tChildNum(false);
                break;
            case R.id.tf_child_plus:
                tChildNum(true);
                break;
            default:
                break;
        }
    }

    /**
     * RESULT_OK (-1) and RESULT_CANCELED (0) match none of the codes 10 to 14, so a picker closed
     * that way leaves the form unchanged. data is dereferenced only inside a matching branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DESTINATION_SEARCH) {
            destination_search.setText(data.getStringExtra("city"));
            tf_poi_city = data.getStringExtra("poi_city");

            // Coordinates are kept on the view as "lat#lng"; later readers split on "#" and take
            // index 0 as latitude and index 1 as longitude.
            String lat_lng = data.getStringExtra("lat") + "#" + data.getStringExtra("lng");
            destination_search.setTag(lat_lng);
            destination_search.setTextColor(Color.parseColor("#2b2b2b"));

            // The destination airport tag is always set at this point, because the
            // destination_search click is blocked while no airport is chosen.
            String[] airport_lat_lng = destination_airport.getTag().toString().split("#");

            setDistance(tf_country,
                    data.getStringExtra("lng"),
                    data.getStringExtra("lat"),
                    airport_lat_lng[1],
                    airport_lat_lng[0]);
        } else if (resultCode == DESTINATION_AIRPORT) {
            destination_airport.setText(data.getStringExtra("airport"));
            tf_city = data.getStringExtra("city");
            tf_country = data.getStringExtra("country");
            tf_iata = data.getStringExtra("iata");

            String lat_lng = data.getStringExtra("lat") + "#" + data.getStringExtra("lng");
            destination_airport.setTag(lat_lng);
            destination_airport.setTextColor(Color.parseColor("#2b2b2b"));

            // A new pickup airport makes the old place, car, refund policy and price invalid, so
            // all are cleared and the baggage row is hidden. The passenger counts are left as they
            // are.
            destination_search.setText("");
            carTypeInfo_tm = null;
            refund_policy_tm = "";
            tf_select_car_type.setText("");
            baggage_layout.setVisibility(View.GONE);
            setTotalAmount("0");
        } else if (resultCode == DEPARTURE_SEARCH) {
            departure_search.setText(data.getStringExtra("city"));
            ma_poi_city = data.getStringExtra("poi_city");

            String lat_lng = data.getStringExtra("lat") + "#" + data.getStringExtra("lng");
            departure_search.setTag(lat_lng);
            departure_search.setTextColor(Color.parseColor("#2b2b2b"));

            String[] airport_lat_lng = departure_airport.getTag().toString().split("#");

            setDistance(ma_country,
                    data.getStringExtra("lng"),
                    data.getStringExtra("lat"),
                    airport_lat_lng[1],
                    airport_lat_lng[0]);
        } else if (resultCode == DEPARTURE_AIRPORT) {
            departure_airport.setText(data.getStringExtra("airport"));
            ma_city = data.getStringExtra("city");
            ma_country = data.getStringExtra("country");
            ma_iata = data.getStringExtra("iata");

            String lat_lng = data.getStringExtra("lat") + "#" + data.getStringExtra("lng");
            departure_airport.setTag(lat_lng);
            departure_airport.setTextColor(Color.parseColor("#2b2b2b"));

            // A new drop-off airport clears only the place text; carTypeInfo_ma, refund_policy_ma
            // and the shown amount are kept.
            departure_search.setText("");
        } else if (resultCode == SELECT_CAR_TYPE_RESULT) {
            Bundle bundle = data.getExtras();
            // The car goes to the tab that is currently shown, so the car picker's result must
            // arrive while the same tab is still active.
            if (type == 31) {
                refund_policy_tm = bundle.getString("refund_policy");
                carTypeInfo_tm = (CarTypeInfo) bundle.getSerializable("typeInfo");
                setTotalAmount(carTypeInfo_tm.getSub_price());
                baggage_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(carTypeInfo_tm.getLuggage_num())) {
                    baggage_luggage_num.setText(carTypeInfo_tm.getLuggage_num() + "件");
                } else {
                    baggage_luggage_num.setText("");
                }
                tf_select_car_type.setText("" + carTypeInfo_tm.getTitle());

                // For example, with Client_seats "4", 3 adults and 2 children give 5 > 4: a toast
                // appears, both counts reset to "0" and the plus icons revert. Exactly 4 switches
                // both plus icons to the limit image. Client_seats must parse as an int.
                int adultNum = Integer.parseInt(tf_adult_num.getText().toString());
                int childNum = Integer.parseInt(tf_child_num.getText().toString());
                if ((adultNum + childNum) > (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                    ToastUtil.show("出行人数超员，请重新选择人数");
                    tf_adult_num.setText("0");
                    tf_child_num.setText("0");
                    tf_child_plus.setImageResource(selectPlusIDED);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                } else if ((adultNum + childNum) == (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                    tf_child_plus.setImageResource(selectPlusID);
                    tf_adult_plus.setImageResource(selectPlusID);
                }
            } else {
                refund_policy_ma = bundle.getString("refund_policy");
                carTypeInfo_ma = (CarTypeInfo) bundle.getSerializable("typeInfo");
                setTotalAmount(carTypeInfo_ma.getSub_price());
                baggage_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(carTypeInfo_ma.getLuggage_num())) {
                    baggage_luggage_num.setText(carTypeInfo_ma.getLuggage_num() + "件");
                } else {
                    baggage_luggage_num.setText("");
                }
                ma_select_car_type.setText("" + carTypeInfo_ma.getTitle());

                int adultNum = Integer.parseInt(ma_adult_num.getText().toString());
                int childNum = Integer.parseInt(ma_child_num.getText().toString());
                if ((adultNum + childNum) > (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                    ToastUtil.show("出行人数超员，请重新选择人数");
                    ma_adult_num.setText("0");
                    ma_child_num.setText("0");
                    ma_child_plus.setImageResource(selectPlusIDED);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                } else if ((adultNum + childNum) == (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                    ma_child_plus.setImageResource(selectPlusID);
                    ma_adult_plus.setImageResource(selectPlusID);
                }
            }
        }
    }

    /**
     * 接机减成人 加成人
     */
    private synchronized void tAdultNum(boolean isAdd) {
        // The seat limit comes from carTypeInfo_tm, so without a car type the counter only shows a
        // toast.
        if (carTypeInfo_tm == null) {
            ToastUtil.show("请先选择车型");
            return;
        }
        // Both counts are read back from the view text on each tap, because the views are the only
        // place they are stored.
        int adultNum = Integer.parseInt(tf_adult_num.getText().toString());
        int childNum = Integer.parseInt(tf_child_num.getText().toString());
        // The increment is tentative and is committed only if the total still fits. With 4 seats,
        // 2 adults and 1 child, a tap shows 3 and marks both plus icons as full. A further tap
        // makes 5 > 4 and is ignored silently.
        if (isAdd) {
            adultNum += 1;
            if ((adultNum + childNum) <= (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                tf_adult_num.setText("" + adultNum);
                if ((adultNum + childNum) == (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                    tf_adult_plus.setImageResource(selectPlusID);
                    tf_adult_less.setImageResource(selectLessIDED);
                    tf_child_plus.setImageResource(selectPlusID);
                } else {
                    tf_adult_plus.setImageResource(selectPlusIDED);
                    tf_adult_less.setImageResource(selectLessIDED);
                    tf_child_plus.setImageResource(selectPlusIDED);
                }

                // The child minus icon is refreshed here as well, so it shows the limit image
                // whenever the child count is zero.
                if (childNum > 0) {
                    tf_child_less.setImageResource(selectLessIDED);
                } else {
                    tf_child_less.setImageResource(selectLessID);
                }
            }
        } else {
            // Decrements stop at zero and need no seat check, because the total can only shrink;
            // every plus icon goes back to the selector.
            if (adultNum > 0) {
                adultNum -= 1;
                tf_adult_num.setText("" + adultNum);
                if (adultNum == 0) {
                    tf_adult_less.setImageResource(selectLessID);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                    tf_child_plus.setImageResource(selectPlusIDED);
                } else {
                    tf_adult_less.setImageResource(selectLessIDED);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                    tf_child_plus.setImageResource(selectPlusIDED);
                }
                if (childNum > 0) {
                    tf_child_less.setImageResource(selectLessIDED);
                } else {
                    tf_child_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * 接机减儿童 加儿童
     */
    private synchronized void tChildNum(boolean isAdd) {
        // Mirrors tAdultNum with the roles of adults and children swapped, using the same
        // carTypeInfo_tm seat limit and icon rules.
        if (carTypeInfo_tm == null) {
            ToastUtil.show("请先选择车型");
            return;
        }
        int adultNum = Integer.parseInt(tf_adult_num.getText().toString());
        int childNum = Integer.parseInt(tf_child_num.getText().toString());
        if (isAdd) {
            childNum = childNum + 1;
            if (((childNum) + adultNum) <= (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                // Reaching exactly the seat count switches both plus icons to the limit image, so
                // neither counter looks tappable for more.
                if (((childNum) + adultNum) == (Integer.parseInt(carTypeInfo_tm.getClient_seats()))) {
                    tf_child_num.setText("" + (childNum));
                    tf_child_plus.setImageResource(selectPlusID);
                    tf_child_less.setImageResource(selectLessIDED);
                    tf_adult_plus.setImageResource(selectPlusID);
                } else {
                    tf_child_num.setText("" + (childNum));
                    tf_child_plus.setImageResource(selectPlusIDED);
                    tf_child_less.setImageResource(selectLessIDED);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                }

                if (adultNum > 0) {
                    tf_adult_less.setImageResource(selectLessIDED);
                } else {
                    tf_adult_less.setImageResource(selectLessID);
                }
            }
        } else {
            // Stops at zero; because the total drops below the limit, both plus icons return to
            // the selector.
            if (childNum > 0) {
                childNum -= 1;
                tf_child_num.setText((childNum) + "");
                if (childNum == 0) {
                    tf_child_less.setImageResource(selectLessID);
                    tf_child_plus.setImageResource(selectPlusIDED);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                } else {
                    tf_child_less.setImageResource(selectLessIDED);
                    tf_child_plus.setImageResource(selectPlusIDED);
                    tf_adult_plus.setImageResource(selectPlusIDED);
                }
                if (adultNum > 0) {
                    tf_adult_less.setImageResource(selectLessIDED);
                } else {
                    tf_adult_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * 送机减成人 加成人
     */
    private synchronized void mAdultNum(boolean isAdd) {
        // Drop-off copy of tAdultNum, working on the ma_ views and limited by carTypeInfo_ma.
        if (carTypeInfo_ma == null) {
            ToastUtil.show("请先选择车型");
            return;
        }
        int adultNum = Integer.parseInt(ma_adult_num.getText().toString());
        int childNum = Integer.parseInt(ma_child_num.getText().toString());
        if (isAdd) {
            adultNum += 1;
            if ((adultNum + childNum) <= (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                ma_adult_num.setText("" + adultNum);
                if ((adultNum + childNum) == (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                    ma_adult_plus.setImageResource(selectPlusID);
                    ma_adult_less.setImageResource(selectLessIDED);
                    ma_child_plus.setImageResource(selectPlusID);
                } else {
                    ma_adult_plus.setImageResource(selectPlusIDED);
                    ma_adult_less.setImageResource(selectLessIDED);
                    ma_child_plus.setImageResource(selectPlusIDED);
                }

                if (childNum > 0) {
                    ma_child_less.setImageResource(selectLessIDED);
                } else {
                    ma_child_less.setImageResource(selectLessID);
                }
            }
        } else {
            if (adultNum > 0) {
                adultNum -= 1;
                ma_adult_num.setText("" + adultNum);
                if (adultNum == 0) {
                    ma_adult_less.setImageResource(selectLessID);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                    ma_child_plus.setImageResource(selectPlusIDED);
                } else {
                    ma_adult_less.setImageResource(selectLessIDED);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                    ma_child_plus.setImageResource(selectPlusIDED);
                }

                if (childNum > 0) {
                    ma_child_less.setImageResource(selectLessIDED);
                } else {
                    ma_child_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * 送机减儿童 加儿童
     */
    private synchronized void mChildNum(boolean isAdd) {
        // Drop-off copy of tChildNum, working on the ma_ views and limited by carTypeInfo_ma.
        if (carTypeInfo_ma == null) {
            ToastUtil.show("请先选择车型");
            return;
        }
        int adultNum = Integer.parseInt(ma_adult_num.getText().toString());
        int childNum = Integer.parseInt(ma_child_num.getText().toString());
        if (isAdd) {
            childNum = childNum + 1;
            if (((childNum) + adultNum) <= (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                if (((childNum) + adultNum) == (Integer.parseInt(carTypeInfo_ma.getClient_seats()))) {
                    ma_child_num.setText((childNum) + "");
                    ma_child_plus.setImageResource(selectPlusID);
                    ma_child_less.setImageResource(selectLessIDED);
                    ma_adult_plus.setImageResource(selectPlusID);
                } else {
                    ma_child_num.setText("" + (childNum));
                    ma_child_plus.setImageResource(selectPlusIDED);
                    ma_child_less.setImageResource(selectLessIDED);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                }
                if (adultNum > 0) {
                    ma_adult_less.setImageResource(selectLessIDED);
                } else {
                    ma_adult_less.setImageResource(selectLessID);
                }
            }
        } else {
            if (childNum > 0) {
                childNum -= 1;
                ma_child_num.setText((childNum) + "");
                if (childNum == 0) {
                    ma_child_less.setImageResource(selectLessID);
                    ma_child_plus.setImageResource(selectPlusIDED);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                } else {
                    ma_child_less.setImageResource(selectLessIDED);
                    ma_child_plus.setImageResource(selectPlusIDED);
                    ma_adult_plus.setImageResource(selectPlusIDED);
                }
                if (adultNum > 0) {
                    ma_adult_less.setImageResource(selectLessIDED);
                } else {
                    ma_adult_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * 修改日期时间
     */
    private void setDateTime(final int type) {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added before formatting.
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Builds a zero-padded "yyyy-MM-dd" (month 3 and day 7 become "03" and "07") and moves it
        // three days ahead; that becomes the earliest selectable day.
        String datetime = TimeDifferent.getAfterDay(mYear + "-" + (mMonth > 9 ? mMonth : "0" + mMonth) + "-" + (mDay > 9 ? mDay : "0" + mDay), 3);
        String start = datetime + " 00:00";
        String end = "2100-12-31 23:59";

        TimeSelector timeSelector = new TimeSelector(TransferMachineActivity.this,
                new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The handler branches on the type parameter, not the field, so the time
                        // goes to the tab that opened the picker.
                        if (type == 31) {
                            transfer_date_time.setText(time);
                            transfer_date_time.setTextColor(Color.parseColor("#2b2b2b"));
                        } else if (type == 32) {
                            machine_date_time.setText(time);
                            machine_date_time.setTextColor(Color.parseColor("#2b2b2b"));
                        }
                    }
                }, start, end);
        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setTitle("请选择日期");
        // With no time chosen yet, the picker opens on the earliest day at hour "09". Otherwise it
        // reopens on the stored value, which relies on the date being in the first 10 characters
        // and the hour at positions 11 to 12.
        if (type == 31) {
            if ("".equals(transfer_date_time.getText().toString())) {
                timeSelector.show(datetime, "09");
            } else {
                String date_time = transfer_date_time.getText().toString().substring(0, 10);
                timeSelector.show(date_time, (transfer_date_time.getText().toString().substring(11, 13)));
            }
        } else if (type == 32) {
            if ("".equals(machine_date_time.getText().toString())) {
                timeSelector.show(datetime, "09");
            } else {
                String date_time = machine_date_time.getText().toString().substring(0, 10);
                timeSelector.show(date_time, (machine_date_time.getText().toString().substring(11, 13)));
            }
        }
    }

    /**
     * 点击接机
     */
    private void clickTransfer() {
        // type is switched first, so later car type results and Next act on the pickup data.
        type = 31;
        transfer_text.setTextColor(Color.parseColor("#ff5d1e"));
        transfer_text_line.setVisibility(View.VISIBLE);
        transfer_layout.setVisibility(View.VISIBLE);
        transfer_is_layout.setVisibility(View.VISIBLE);

        machine_text.setTextColor(getResources().getColor(R.color.DimGray));
        machine_text_line.setVisibility(View.GONE);
        machine_layout.setVisibility(View.GONE);

        // The amount and baggage views are shared by both tabs, so they are rebuilt from
        // carTypeInfo_tm or reset when the pickup tab has no car yet.
        if (carTypeInfo_tm != null) {
            baggage_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carTypeInfo_tm.getLuggage_num())) {
                baggage_luggage_num.setText(carTypeInfo_tm.getLuggage_num() + "件");
            } else {
                baggage_luggage_num.setText("");
            }
            setTotalAmount(carTypeInfo_tm.getSub_price());
        } else {
            baggage_layout.setVisibility(View.GONE);
            setTotalAmount("0");
        }
        // Text is checked before the tags are read. The place text is cleared when the airport
        // changes, but its old tag is not, so an empty text means the pair is incomplete.
        if (TextUtils.isEmpty(destination_search.getText().toString()) || TextUtils.isEmpty(destination_airport.getText().toString())) {
            setDistance("", "", "", "", "");
        } else {
            String[] search_lat_lng = destination_search.getTag().toString().split("#");
            String[] airport_lat_lng = destination_airport.getTag().toString().split("#");
            setDistance(tf_country,
                    search_lat_lng[1],
                    search_lat_lng[0],
                    airport_lat_lng[1],
                    airport_lat_lng[0]);
        }
    }

    /**
     * 点击送机
     */
    private void clickMachine() {
        // Switching type first makes car type results and Next use the drop-off data from here on.
        type = 32;
        transfer_text.setTextColor(getResources().getColor(R.color.DimGray));
        transfer_text_line.setVisibility(View.GONE);
        transfer_layout.setVisibility(View.GONE);
        transfer_is_layout.setVisibility(View.GONE);

        machine_text.setTextColor(Color.parseColor("#ff5d1e"));
        machine_text_line.setVisibility(View.VISIBLE);
        machine_layout.setVisibility(View.VISIBLE);
        if (carTypeInfo_ma != null) {
            baggage_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carTypeInfo_ma.getLuggage_num())) {
                baggage_luggage_num.setText(carTypeInfo_ma.getLuggage_num() + "件");
            } else {
                baggage_luggage_num.setText("");
            }
            setTotalAmount(carTypeInfo_ma.getSub_price());
        } else {
            baggage_layout.setVisibility(View.GONE);
            setTotalAmount("0");
            // This clear is overridden by the recomputation just below whenever both drop-off
            // texts are filled.
            setDistance("", "", "", "", "");
        }

        // As in clickTransfer, the distance is rebuilt only when both the place and the airport
        // texts are non-empty.
        if (TextUtils.isEmpty(departure_search.getText().toString()) || TextUtils.isEmpty(departure_airport.getText().toString())) {
            setDistance("", "", "", "", "");
        } else {
            String[] search_lat_lng = departure_search.getTag().toString().split("#");
            String[] airport_lat_lng = departure_airport.getTag().toString().split("#");
            setDistance(ma_country,
                    search_lat_lng[1],
                    search_lat_lng[0],
                    airport_lat_lng[1],
                    airport_lat_lng[0]);
        }
    }

    /**
     * 确认行程
     */
    private void Next() {
        String adultNum, childNum, start_addr, end_addr, start_lat_lng[], end_lat_lng[];
        String start_time, flight, category = "3";
        CarTypeInfo carTypeInfo;
        TMRequestInfo tmRequestInfo = new TMRequestInfo();
        // Pickup checks run in this order: airport, time, flight, place, adult count, car type.
        // The first failure shows a toast and returns with nothing sent.
        if (type == 31) {//接机
            adultNum = tf_adult_num.getText().toString();
            childNum = tf_child_num.getText().toString();
            end_addr = destination_airport.getText().toString();
            if ("".equals(end_addr)) {
                ToastUtil.show("请选择到达机场");
                return;
            }
            start_time = transfer_date_time.getText().toString();
            if ("".equals(start_time)) {
                ToastUtil.show("请选择到达时间");
                return;
            }
            flight = transfer_flight.getText().toString().trim();
            if ("".equals(flight)) {
                ToastUtil.show("请输入航班号");
                return;
            }
            // A pickup starts at the airport, so the start coordinates come from the airport tag
            // and the end coordinates from the place. start_address holds the place name, and
            // airport holds the airport name.
            start_lat_lng = destination_airport.getTag().toString().split("#");

            start_addr = destination_search.getText().toString();
            if ("".equals(start_addr)) {
                ToastUtil.show("请选择送达地点");
                return;
            }
            end_lat_lng = destination_search.getTag().toString().split("#");

            // At least one adult is required; children alone do not pass.
            if (Integer.parseInt(adultNum) < 1) {
                ToastUtil.show("请选择出行人数");
                return;
            }
            tmRequestInfo.setAirport(end_addr);
            tmRequestInfo.setStart_lat(start_lat_lng[0]);
            tmRequestInfo.setStart_lng(start_lat_lng[1]);
            tmRequestInfo.setCategory(category);
            tmRequestInfo.setCountry(tf_country);
            tmRequestInfo.setCity(tf_poi_city);
            // The flight number is prefixed with "1:" for pickup, while the drop-off branch uses
            // "2:".
            tmRequestInfo.setFlight("1:" + flight);
            tmRequestInfo.setStart_time(start_time);
            tmRequestInfo.setStart_address(start_addr);
            tmRequestInfo.setEnd_lat(end_lat_lng[0]);
            tmRequestInfo.setEnd_lng(end_lat_lng[1]);
            tmRequestInfo.setPerson(adultNum);
            tmRequestInfo.setChildren(childNum);
            tmRequestInfo.setIata(tf_iata);
            if (transfer_placards.isChecked()) {
                tmRequestInfo.setIsPlacards("1");
            } else {
                tmRequestInfo.setIsPlacards("0");
            }
            // The car type is checked only after the request fields are set, so a missing car
            // still stops the flow before the confirm screen.
            if (carTypeInfo_tm == null) {
                ToastUtil.show("请先选择车型");
                return;
            }
            carTypeInfo = carTypeInfo_tm;
        } else {//送机
            adultNum = ma_adult_num.getText().toString();
            childNum = ma_child_num.getText().toString();
            // Drop-off checks run in this order: airport, place, flight, time, adult count. Here
            // the trip starts at the chosen place and ends at the airport.
            end_addr = departure_airport.getText().toString();
            if ("".equals(end_addr)) {
                ToastUtil.show("请选择到达机场");
                return;
            }
            end_lat_lng = departure_airport.getTag().toString().split("#");

            start_addr = departure_search.getText().toString();
            if ("".equals(start_addr)) {
                ToastUtil.show("请选择出发地");
                return;
            }
            flight = machine_flight.getText().toString().trim();
            if ("".equals(flight)) {
                ToastUtil.show("请输入航班号");
                return;
            }
            start_time = machine_date_time.getText().toString();
            if ("".equals(start_time)) {
                ToastUtil.show("请选择出发时间");
                return;
            }
            start_lat_lng = departure_search.getTag().toString().split("#");

            if (Integer.parseInt(adultNum) < 1) {
                ToastUtil.show("请选择出行人数");
                return;
            }
            tmRequestInfo.setStart_address(start_addr);
            tmRequestInfo.setStart_lat(start_lat_lng[0]);
            tmRequestInfo.setStart_lng(start_lat_lng[1]);
            tmRequestInfo.setCategory(category);
            tmRequestInfo.setCountry(ma_country);
            tmRequestInfo.setCity(ma_poi_city);
            // "2:" marks a drop-off flight, matching "1:" in the pickup branch.
            tmRequestInfo.setFlight("2:" + flight);
            tmRequestInfo.setStart_time(start_time);
            tmRequestInfo.setAirport(end_addr);
            tmRequestInfo.setEnd_lat(end_lat_lng[0]);
            tmRequestInfo.setEnd_lng(end_lat_lng[1]);
            tmRequestInfo.setPerson(adultNum);
            tmRequestInfo.setChildren(childNum);
            tmRequestInfo.setIata(ma_iata);
            carTypeInfo = carTypeInfo_ma;
        }
        // The refund policy is taken from the same tab as the request, so the confirm screen
        // receives a matching request, car and policy.
        refund_policy = type == 31 ? refund_policy_tm : refund_policy_ma;
        TransferMachineConfirmActivity.start(TransferMachineActivity.this, type,
                guide, tmRequestInfo, carTypeInfo, refund_policy);
    }

    /**
     * Launches this screen with the three extras that initView reads back; a null value leaves the
     * matching field empty.
     */
    public static void start(Context context, String guide, String country, String city) {
        Intent intent = new Intent(context, TransferMachineActivity.class);
        intent.putExtra("guide", guide);
        intent.putExtra("country", country);
        intent.putExtra("city", city);
        context.startActivity(intent);
    }
}
