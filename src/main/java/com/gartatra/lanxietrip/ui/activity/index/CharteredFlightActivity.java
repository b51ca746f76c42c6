/*
 * Collects a flight number, departure and arrival times and an arrival airport, prefilled from the
 * launch Intent, and returns them to the caller. Times come from a TimeSelector limited to a
 * window running from three days ahead to six months after that. An arrival time is accepted only
 * when it is later than the departure, and picking a new departure clears the arrival. The airport
 * is chosen in AirPortActivity, whose result fills in the airport name, iata code and coordinates.
 * Confirm checks all four fields and returns them with requestCode as the result code, while
 * cancel or back returns blank fields only when no airport was prefilled.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.activity.AirPortActivity;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.text.ParseException;
import java.util.Calendar;

public class CharteredFlightActivity extends Activity implements View.OnClickListener {

    private final String TAG = "CharteredFlightActivity";

    private ContainsEmojiEditText chartered_flight;
    private TextView startTime, endTime, chartered_airport;
    private Button chartered_flight_cancel, chartered_flight_confirm;
    private int requestCode;
    /**
     * These defaults are overwritten in initView by Intent extras, which are null when not
     * supplied; each view is filled only when its value is non-empty.
     */
    private String guide = "";
    private String city = "";
    private String flight = "flight";
    private String airport = "";
    /**
     * The iata code, lat and lng are set only by the airport picker result, so they stay empty
     * unless an airport is picked while this screen is open.
     */
    private String iata = "";
    private String startTimes = "";
    private String endTimes = "";
    private String lat = "";
    private String lng = "";

    /**
     * Passed to AirPortActivity.start, and in activityResult compared with the result code, not
     * the request code.
     */
    private int SELECTED_AIRPORT = 10;

    /**
     * Stays true only when no airport was passed in, and decides whether Back sends a blanked
     * result.
     */
    private boolean isFirst = true;   //首次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_flight);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面SDK
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面SDK
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        requestCode = getIntent().getIntExtra("requestCode", 0);

        guide = getIntent().getStringExtra("guide");

        city = getIntent().getStringExtra("city");
        flight = getIntent().getStringExtra("flight");
        airport = getIntent().getStringExtra("airport");
        startTimes = getIntent().getStringExtra("startTime");
        endTimes = getIntent().getStringExtra("endTime");

        chartered_flight = (ContainsEmojiEditText) findViewById(R.id.chartered_flight);
        if (!TextUtils.isEmpty(flight)) {
            chartered_flight.setText(flight);
        }

        startTime = (TextView) findViewById(R.id.startTime);
        startTime.setOnClickListener(this);
        if (!TextUtils.isEmpty(startTimes)) {
            startTime.setText(startTimes);
        }

        endTime = (TextView) findViewById(R.id.endTime);
        endTime.setOnClickListener(this);
        if (!TextUtils.isEmpty(endTimes)) {
            endTime.setText(endTimes);
        }

        chartered_airport = (TextView) findViewById(R.id.chartered_airport);
        chartered_airport.setOnClickListener(this);
        if (!TextUtils.isEmpty(airport)) {
            chartered_airport.setText(airport);
            isFirst = false;
        }
        chartered_flight_cancel = (Button) findViewById(R.id.chartered_flight_cancel);
        chartered_flight_cancel.setOnClickListener(this);
        chartered_flight_confirm = (Button) findViewById(R.id.chartered_flight_confirm);
        chartered_flight_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTime:
                setTime(1);
                break;
            case R.id.endTime:
                // The arrival picker needs a departure to compare against; a departure change also
                // clears the arrival.
                if ("".equals(startTime.getText().toString())) {
                    ToastUtil.show("请先选择出发时间");
                    return;
                } else {
                    setTime(2);
                }
                break;
            case R.id.chartered_airport:
                AirPortActivity.start(CharteredFlightActivity.this, SELECTED_AIRPORT,city,guide);
                break;
            case R.id.chartered_flight_cancel:
                Back();
                break;
            case R.id.chartered_flight_confirm:
                confirm();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; Back finishes the activity itself.
        Back();
    }

    private void Back() {
        //首次进入，未编辑返回
        if (isFirst) {
            Intent data = new Intent();
            data.putExtra("flight", "");
            data.putExtra("startTime", "");
            data.putExtra("endTime", "");
            data.putExtra("airport", "");
            data.putExtra("iata", iata);
            setResult(requestCode, data);
        }
        finish();
    }

    private void confirm() {
        // These locals hide the fields and are read from the views, so edits made since launch are
        // what gets returned. The checks run in order, and the first empty field shows a toast and
        // stops.
        String flight = chartered_flight.getText().toString().trim();
        if (TextUtils.isEmpty(flight)) {
            ToastUtil.show("请输入正确的航班号");
            return;
        }
        String startTimes = startTime.getText().toString();
        if (TextUtils.isEmpty(startTimes)) {
            ToastUtil.show("请选择发出时间");
            return;
        }
        String endTimes = endTime.getText().toString();
        if (TextUtils.isEmpty(endTimes)) {
            ToastUtil.show("请选择到达时间");
            return;
        }
        String airport = chartered_airport.getText().toString().trim();
        if (TextUtils.isEmpty(airport)) {
            ToastUtil.show("请选择到达机场");
            return;
        }

        Intent data = new Intent();
        data.putExtra("flight", flight);
        data.putExtra("startTime", startTimes);
        data.putExtra("endTime", endTimes);
        data.putExtra("iata", iata);
        data.putExtra("airport", airport);
        // lat and lng are empty unless an airport was picked on this screen, even when an airport
        // name was prefilled.
        data.putExtra("airport_lat", lat);
        data.putExtra("airport_lng", lng);
        setResult(requestCode, data);
        finish();
    }

    private void setTime(final int type) {

        // Builds today's date as yyyy-MM-dd with zero padding; Calendar.MONTH counts from 0, hence
        // the +1. Month 3, day 7 becomes -03-07.
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        String nowDays = "";
        if (mMonth > 9) {
            if (mDay > 9) {
                nowDays = mYear + "-" + mMonth + "-" + mDay;
            } else {
                nowDays = mYear + "-" + mMonth + "-" + "0" + mDay;
            }
        } else {
            if (mDay > 9) {
                nowDays = mYear + "-" + "0" + mMonth + "-" + mDay;
            } else {
                nowDays = mYear + "-" + "0" + mMonth + "-" + "0" + mDay;
            }
        }
        // The window starts at 00:00 three days from today and ends at 23:59 six months after that
        // first day.
        nowDays = TimeDifferent.getAfterDay(nowDays, 3);

        String start = nowDays + " " + "00:00";
        String end = TimeDifferent.getAfterMonth(nowDays, 6) + " " + "23:59";

        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // A new departure clears the arrival, so a stale arrival earlier than the new
                // departure is never kept.
                if (type == 1) {  //出发时间
                    startTime.setText(time);
                    endTime.setText("");
                } else {    //结束时间，结束时间须晚于开始时间，否则提示
                    // Picker times have the form yyyy-MM-dd HH:mm, so :00 is appended to match the
                    // seconds pattern. If either parse throws, longEnd stays 0, the test below
                    // holds and the arrival is rejected. An arrival equal to the departure is
                    // rejected as well.
                    long longStart = 0, longEnd = 0;
                    try {
                        longStart = DateUtils.stringToLong(startTime.getText().toString() + ":00", "yyyy-MM-dd HH:mm:ss");
                        longEnd = DateUtils.stringToLong(time + ":00", "yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (longEnd <= longStart) {
                        ToastUtil.show("到达时间不能早于出发时间");
                    } else {
                        endTime.setText(time);
                    }

                }
            }
        }, start, end);

        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setTitle("请选择日期");

        if (type == 1) {  //开始时间
            if (!"".equals(startTime.getText().toString())) {
                // Reopens at the current value: characters 0 to 10 are the date and 11 to 13 the
                // hour. Shorter text throws StringIndexOutOfBoundsException. With no value, the
                // picker opens at 09 on the first selectable day.
                timeSelector.show(startTime.getText().toString().substring(0, 10), startTime.getText().toString().substring(11, 13));
            } else {
                timeSelector.show(nowDays, "09");
            }
        } else {       //结束时间
            if (!"".equals(endTime.getText().toString())) {
                timeSelector.show(endTime.getText().toString().substring(0, 10), endTime.getText().toString().substring(11, 13));
            } else {
                timeSelector.show(nowDays, "09");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The airport result is handled before the superclass callback.
        activityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void activityResult(int requestCode, int resultCode, Intent data) {
        // Matches on resultCode alone, so any launched screen returning this code is treated as an
        // airport pick. data must be non-null here.
        if (resultCode == SELECTED_AIRPORT) {
            airport = data.getStringExtra("airport");
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            iata = data.getStringExtra("iata");
            chartered_airport.setText(airport);
        }
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException. requestCode is both
     * the request code and the extra that becomes the result code.
     */
    public static void start(Context context, int requestCode, String city, String flight, String airport, String startTime, String endTime, String guide) {

        Intent intent = new Intent(context, CharteredFlightActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("city", city);
        intent.putExtra("flight", flight);
        intent.putExtra("airport", airport);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("guide", guide);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}
