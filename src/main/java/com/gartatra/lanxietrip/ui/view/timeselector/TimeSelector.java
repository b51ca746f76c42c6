package com.gartatra.lanxietrip.ui.view.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog for picking a day (MODE.YMD) or a day and time (MODE.YMDHM) between a start and an end
 * time, both "yyyy-MM-dd HH:mm". Each column offers only the values that keep the choice inside
 * that range. The choice goes to the ResultHandler as "yyyy-MM-dd HH:mm"; in MODE.YMD its time is
 * the hour given to show, at minute 00.
 */
public class TimeSelector {

    public enum MODE {
        YMD, YMDHM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /** Year, month (1-12), day, hour and minute: the dialog's columns. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] LOWEST = {0, 1, 1, 0, 0};
    private static final int[] HIGHEST = {9999, 12, 31, 23, 59};

    private final Context mContext;
    private final ResultHandler mHandler;
    private final int[] mStart;
    private final int[] mEnd;
    private final int[] mValues = new int[5];
    private final NumberPicker[] mPickers = new NumberPicker[5];
    private MODE mMode = MODE.YMDHM;
    private boolean mLoop;
    private String mTitle = "";

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mContext = context;
        mHandler = resultHandler;
        mStart = fields(startDate);
        mEnd = fields(endDate);
    }

    private static int[] fields(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + FORMAT + ": " + time, e);
        }
        int[] values = new int[5];
        for (int i = 0; i < 5; i++) {
            values[i] = calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
        }
        return values;
    }

    public void setMode(MODE mode) {
        mMode = mode;
    }

    /**
     * Whether the columns wrap round from their last value to their first.
     */
    public void setIsLoop(boolean loop) {
        mLoop = loop;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Opens the dialog at the day date ("yyyy-MM-dd") and hour ("HH"), minute 00, brought into
     * the range when it lies outside.
     */
    public void show(String date, String hour) {
        int[] wanted = fields(date + " " + hour + ":00");
        System.arraycopy(wanted, 0, mValues, 0, 5);
        if (compare(mValues, mStart) < 0) {
            System.arraycopy(mStart, 0, mValues, 0, 5);
        } else if (compare(mValues, mEnd) > 0) {
            System.arraycopy(mEnd, 0, mValues, 0, 5);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_selector, null);
        ((TextView) view.findViewById(R.id.time_selector_title)).setText(mTitle);
        view.findViewById(R.id.time_selector_time).setVisibility(mMode == MODE.YMD ? View.GONE : View.VISIBLE);
        int[] ids = {R.id.time_selector_year, R.id.time_selector_month, R.id.time_selector_day,
                R.id.time_selector_hour, R.id.time_selector_minute};
        for (int i = 0; i < 5; i++) {
            final int column = i;
            mPickers[i] = (NumberPicker) view.findViewById(ids[i]);
            if (i > 0) {
                mPickers[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format(Locale.CHINA, "%02d", value);
                    }
                });
            }
            mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mValues[column] = newVal;
                    refresh();
                }
            });
        }
        refresh();

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.time_selector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.time_selector_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mHandler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        mValues[0], mValues[1], mValues[2], mValues[3], mValues[4]));
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 5; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Sets each column's range from the columns before it: a column is held to the start's
     * value (or the end's) only while all earlier columns equal the start (or the end). A value
     * outside its new range is moved to the nearest end of it.
     */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 5; i++) {
            int highest = i == 2 ? daysInMonth(mValues[0], mValues[1]) : HIGHEST[i];
            int min = atStart ? mStart[i] : LOWEST[i];
            int max = atEnd ? mEnd[i] : highest;
            mValues[i] = Math.max(min, Math.min(max, mValues[i]));
            atStart = atStart && mValues[i] == mStart[i];
            atEnd = atEnd && mValues[i] == mEnd[i];
            NumberPicker picker = mPickers[i];
            picker.setMinValue(0);
            picker.setMaxValue(max);
            picker.setMinValue(min);
            picker.setValue(mValues[i]);
            picker.setWrapSelectorWheel(mLoop);
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
