/*
 * Lets the user pick a trip's start and return dates on a calendar for a list of cities handed in
 * through the launching Intent, then passes the dates and cities on to CreateStrokeActivity. The
 * calendar view calls back through the DatePickerController methods. A single tap sets the start
 * and clears the end, and a completed range sets both ends in ascending order. The startTime and
 * endTime fields carry that state to Next, which checks that both are set and that there are at
 * least as many days as cities before moving on.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.calendarlistview.CalendarUtils;
import com.gartatra.lanxietrip.ui.view.calendarlistview.DatePickerController;
import com.gartatra.lanxietrip.ui.view.calendarlistview.DayPickerView;
import com.gartatra.lanxietrip.ui.view.calendarlistview.SimpleMonthAdapter;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectDateActivity extends Activity implements View.OnClickListener, DatePickerController {
    private final String TAG = "SelectDateActivity";
    private TextView stroke_date_start;
    private TextView stroke_date_end;
    ImageView back;
    private TextView date_next;

    private List<String> cityList;
    /**
     * Static handle on the most recently created instance, assigned in onCreate, so other screens
     * can reach it without an Intent; nothing here ever clears it.
     */
    public static SelectDateActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_strokedate);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        activity = this;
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

    private DayPickerView dayPickerView;

    private void initView() {
        // Null when the launching Intent carried no "cityList" extra; Next reads its size later,
        // so this screen expects to be opened through start.
        cityList = getIntent().getStringArrayListExtra("cityList");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        stroke_date_start = findViewById(R.id.stroke_date_start);
        stroke_date_end = findViewById(R.id.stroke_date_end);
        date_next = findViewById(R.id.date_next);
        date_next.setOnClickListener(this);
        dayPickerView = findViewById(R.id.pickerView);
        dayPickerView.setController(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.date_next:
                Next();
                MobUtils.onEvent(this, "1-03-1","行程日期下一步");
                break;
        }
    }

    /**
     * Hold the chosen dates as text built by onDayOfMonthSelected or DateUtils.format; an empty or
     * null value means that end of the range is not chosen yet.
     */
    private String startTime;
    private String endTime;

    private void Next() {
        if (TextUtils.isEmpty(startTime)) {
            ToastUtil.show("请选择出行日期");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtil.show("请选择返程日期");
        } else {
            // Each city needs at least one day: with 3 cities and a range giving 2 dates the toast
            // is shown, while 3 or more dates go on; a null list counts the same as too few days.
            List<String> daylist = TimeDifferent.getDatesBetweenTwoDate(startTime, endTime);
            if (daylist == null || cityList.size() > daylist.size()) {
                ToastUtil.show("一个城市至少游玩一天，请重新选择时间");
            } else {
                CreateStrokeActivity.start(this, startTime, endTime, cityList);
                finish();
            }
        }
    }

    /**
     * If CalendarUtils reports month 1, the calendar ends in the current year Y; for any other
     * month it runs on to Y + 1.
     */
    @Override
    public int getMaxYear() {
        int year = 0;
        if (CalendarUtils.getCurrentMonth() == 1) {
            year = CalendarUtils.getCurrentYear();
        } else {
            year = CalendarUtils.getCurrentYear() + 1;
        }
        return year;
    }


    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The +1 shows that month arrives zero-based; both parts are zero-padded, so year Y, month
        // 2, day 5 becomes "Y-03-05".
        String mon = month + 1 > 9 ? "" + (month + 1) : "0" + (month + 1);
        String dd = day > 9 ? "" + day : "0" + day;
        String ymd = year + "-" + mon + "-" + dd;
        stroke_date_start.setText(ymd);
        stroke_date_start.setTextColor(Color.parseColor("#1dc9fb"));
        // A new single tap starts a fresh range: the end label goes back to its placeholder and
        // endTime is emptied, so Next asks for a return date until a range is completed.
        stroke_date_end.setText("返程日期");
        stroke_date_end.setTextColor(Color.parseColor("#000000"));
        startTime = ymd;
        endTime = "";
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        Date date = selectedDays.getFirst().getDate();
        String format = DateUtils.format(date);
        // Removing the dashes and parsing the rest as an integer lets the two ends be compared as
        // numbers, since the calendar may report them in either order.
        int startDay = Integer.parseInt(format.replaceAll("-", ""));
        Date date1 = selectedDays.getLast().getDate();
        String format1 = DateUtils.format(date1);
        int endDay = Integer.parseInt(format1.replaceAll("-", ""));
        if (startDay < endDay) {
            startTime = format;
            endTime = format1;
            stroke_date_start.setText(format);
            stroke_date_end.setText(format1);
        } else {
            startTime = format1;
            endTime = format;
            stroke_date_start.setText(format1);
            stroke_date_end.setText(format);
        }
        stroke_date_start.setTextColor(Color.parseColor("#1dc9fb"));
        stroke_date_end.setTextColor(Color.parseColor("#1dc9fb"));
    }

    /**
     * The list is cast to ArrayList for the Intent extra, so callers must pass an ArrayList or the
     * cast throws ClassCastException.
     */
    public static void start(Context context, List<String> cityList) {
        Intent intent = new Intent(context, SelectDateActivity.class);
        intent.putStringArrayListExtra("cityList", (ArrayList<String>) cityList);
        context.startActivity(intent);
    }
}
