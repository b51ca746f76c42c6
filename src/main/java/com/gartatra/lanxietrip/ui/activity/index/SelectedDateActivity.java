/*
 * Lets the user pick a date range on a DayPickerView and hands it back to the activity that
 * launched it. The picker calls back into this activity as its DatePickerController. The selection
 * callbacks keep startTime and endTime as dashed date strings, and the next button returns them
 * only once both are set. The launcher's request code comes in as an extra and goes back as the
 * result code.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.Date;

/**
 * @描述 日历选择
 */

public class SelectedDateActivity extends Activity implements View.OnClickListener,DatePickerController {

    private final String TAG = "SelectedDateActivity";

    ImageView back;
    private TextView date_next;
    private DayPickerView dayPickerView;

    /**
     * Both hold dashed date strings. A lone day selection sets startTime and clears endTime, so a
     * range must be completed before Next accepts it.
     */
    private String startTime,endTime;
    /**
     * Read from the launching intent, and 0 when the extra is missing.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_date);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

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

        requestCode = getIntent().getIntExtra("requestCode",0);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        date_next = (TextView) findViewById(R.id.date_next);
        date_next.setOnClickListener(this);

        dayPickerView = (DayPickerView) findViewById(R.id.pickerView);
        // Registers this activity for getMaxYear and the two selection callbacks.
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
                MobUtils.onEvent(this,"1-03-1","行程日期下一步");
                break;

            default:
                break;
        }
    }

    private void Next() {

        if (TextUtils.isEmpty(startTime)){
            ToastUtil.show("请选择包车开始日期");
        } else if (TextUtils.isEmpty(endTime)){
            ToastUtil.show("请选择包车结束日期");
        } else {
            Intent intent = new Intent();
            intent.putExtra("startTime",startTime);
            intent.putExtra("endTime",endTime);
            // The request code is sent back as the result code, so the caller tells results apart
            // by resultCode.
            setResult(requestCode,intent);

            finish();
        }

    }

    @Override
    public int getMaxYear() {
        // Decides how far the calendar runs. When getCurrentMonth returns 1 it stops at the
        // current year; otherwise it runs into next year, so month 5 of year Y gives Y+1.
        int maxYear = CalendarUtils.getCurrentMonth() == 1 ? CalendarUtils.getCurrentYear() : CalendarUtils.getCurrentYear() + 1;
        return maxYear;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The picker's month is shifted up by one before formatting, and single digits get a
        // leading zero, so year Y, month 2, day 7 becomes "Y-03-07".
        month += 1;
        String date = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);

        startTime = date;
        endTime = "";

    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        Date date = selectedDays.getFirst().getDate();
        String time = DateUtils.format(date);
        // Stripping the dashes lets the two dates be compared as integers.
        int resultTime = Integer.parseInt(time.replaceAll("-",""));

        Date date2 = selectedDays.getLast().getDate();
        String time2 = DateUtils.format(date2);
        int resultTime2 = Integer.parseInt(time2.replaceAll("-",""));

        // The ends may arrive in either order, and the smaller number becomes startTime. Equal
        // dates take the else branch, which gives the same pair.
        if (resultTime < resultTime2){

            startTime = time;
            endTime = time2;

        } else {

            startTime = time2;
            endTime = time;

        }

    }

    /**
     * The request code is both put in the intent, to be echoed back, and passed to
     * startActivityForResult.
     */
    public static void start(Context context,int requestCode){
        Intent intent = new Intent(context,SelectedDateActivity.class);
        intent.putExtra("requestCode",requestCode);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

}
