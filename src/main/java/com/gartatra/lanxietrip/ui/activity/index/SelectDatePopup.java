/*
 * Full-screen popup holding a DayPickerView calendar, and it acts as the calendar's own
 * DatePickerController. The caller supplies a Handler when it creates the popup and a message id
 * when it calls show(). When a date range is picked, the popup puts the two dates in order, posts
 * "start#end" to that Handler with what set to the id, and closes. Picking a single day only
 * records it locally and sends nothing. The back key and the back icon both dismiss it.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.calendarlistview.CalendarUtils;
import com.gartatra.lanxietrip.ui.view.calendarlistview.DatePickerController;
import com.gartatra.lanxietrip.ui.view.calendarlistview.DayPickerView;
import com.gartatra.lanxietrip.ui.view.calendarlistview.SimpleMonthAdapter;
import com.gartatra.lanxietrip.utils.DateUtils;

import java.util.Date;

public class SelectDatePopup extends PopupWindow implements View.OnClickListener, DatePickerController {

    private Activity activity;
    private int sendId;

    ImageView back;
    private TextView date_next;
    private DayPickerView dayPickerView;

    private String startTime;
    private String endTime;

    Handler handler;

    /**
     * The views are built in the constructor, so they exist before show() is called.
     */
    public SelectDatePopup(Activity mActivity, Handler handler) {
        this.handler = handler;
        this.activity = mActivity;
        initShow();
    }

    public void initShow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_selected_date, null);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);

        date_next = (TextView) view.findViewById(R.id.date_next);
        date_next.setOnClickListener(this);

        dayPickerView = (DayPickerView) view.findViewById(R.id.pickerView);
        dayPickerView.setController(this);

        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.ActivityAnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);


        // Returning true consumes every key event; only the back key, on its down event, closes
        // the popup.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The id is stored here and later used as the what field of the result message, so one Handler
     * can tell several pickers apart.
     */
    public void show(View view, int sendId) {
        this.sendId = sendId;
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
        }
    }

    @Override
    public int getMaxYear() {
        // When getCurrentMonth returns 1, the calendar ends in the current year; for any other
        // month it extends into the next year.
        if (CalendarUtils.getCurrentMonth() == 1) {
            return CalendarUtils.getCurrentYear();
        } else {
            return CalendarUtils.getCurrentYear() + 1;
        }
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The incoming month is zero-based, so one is added, and single digits are padded: month 8
        // and day 5 give -09-05.
        int displayMonth = month + 1;
        String ymd = year + "-" + (displayMonth > 9 ? displayMonth : "0" + displayMonth)
                + "-" + (day > 9 ? day : "0" + day);
        startTime = ymd;
        // endTime is cleared so a single-day pick carries no end; nothing is sent to the handler
        // for it.
        endTime = "";
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

        Date startDate = selectedDays.getFirst().getDate();
        String startYMD = DateUtils.format(startDate);
        // Removing the dashes turns each formatted date into a plain number, so the two can be
        // compared as integers.
        int intStartYMD = Integer.parseInt(startYMD.replaceAll("-", ""));

        Date endDate = selectedDays.getLast().getDate();
        String endYMD = DateUtils.format(endDate);
        int intEndYMD = Integer.parseInt(endYMD.replaceAll("-", ""));

        // Puts the earlier date first whichever end the user tapped first; equal dates take the
        // else branch, which gives the same values.
        if (intStartYMD < intEndYMD) {
            startTime = startYMD;
            endTime = endYMD;
        } else {
            startTime = endYMD;
            endTime = startYMD;
        }
        Message msg=new Message();
        msg.what = sendId;
        // The receiver has to split this text on "#" to get the start and end dates.
        msg.obj = startTime +"#"+ endTime;
        handler.sendMessage(msg);
        // Dismisses only after the message has been sent.
        dismiss();

    }


}
