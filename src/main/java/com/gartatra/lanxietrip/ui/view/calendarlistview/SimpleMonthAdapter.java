/*
 * Builds one fixed grid per month, starting at today's month, and keeps one shared selection for
 * all of them. The constructor fixes today and the month count, and onBindViewHolder turns a list
 * position into a year and a month. Each MonthHolder builds its 42 day cells once and recolours
 * them in bind. A tap goes from the cell's tag through onClick to onDayClick, which updates
 * mSelectedDays and rebinds every month. All date comparisons use the integer from key.
 */
package com.gartatra.lanxietrip.ui.view.calendarlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The months from this month to December of the controller's last year, one grid each. The first
 * tap on a day starts a range (reported with onDayOfMonthSelected), the next tap ends it
 * (onDateRangeSelected, ends in tap order), and a further tap starts a new range. Days before
 * today cannot be picked.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /**
     * Starts on Sunday, matching bind, which counts the offset of day 1 from Calendar.SUNDAY.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = Color.parseColor("#1dc9fb");

    private final Context mContext;
    private final DatePickerController mController;
    /**
     * Uses a 0-based month like Calendar; it is fixed when the adapter is built and is not
     * refreshed later.
     */
    private final CalendarDay mToday;
    private final int mMonthCount;
    private final SelectedDays<CalendarDay> mSelectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        mContext = context;
        mController = controller;
        Calendar now = Calendar.getInstance();
        mToday = new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Counts the months from today's month through December of getMaxYear(). For example, with
        // the max year equal to this year and today in month 2: 0 * 12 + 12 - 2 = 10 months.
        // Math.max keeps at least one month when the max year is earlier than this year.
        mMonthCount = Math.max(1, (controller.getMaxYear() - mToday.year) * 12 + 12 - mToday.month);
    }

    @Override
    public int getItemCount() {
        return mMonthCount;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(mContext);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        // Positions run past December into later years. For example, today's month 9 and position
        // 5 give 14, which maps to year + 1 and month 2.
        int month = mToday.month + position;
        holder.bind(mToday.year + month / 12, month % 12);
    }

    void onDayClick(CalendarDay day) {
        // Past cells are disabled in bind, and this check also refuses them here.
        if (key(day) < key(mToday)) {
            return;
        }
        // A first day without a last day means a range is open, so this tap closes it, even if the
        // day is earlier than the first. Otherwise the tap starts a new range.
        if (mSelectedDays.getFirst() != null && mSelectedDays.getLast() == null) {
            mSelectedDays.setLast(day);
            // The controller gets the adapter's own SelectedDays object, and later taps change
            // that same object.
            mController.onDateRangeSelected(mSelectedDays);
        } else {
            mSelectedDays.setFirst(day);
            mSelectedDays.setLast(null);
            mController.onDayOfMonthSelected(day.year, day.month, day.day);
        }
        // Rebinds every month, because a range can span several months.
        notifyDataSetChanged();
    }

    /**
     * The month (0 to 11) and the day (1 to 31) each fit in two decimal digits, so the key orders
     * days by date. For example, year Y, month 2 and day 5 give Y * 10000 + 205.
     */
    private static int key(CalendarDay day) {
        return day.year * 10000 + day.month * 100 + day.day;
    }

    /**
     * A month: its title, the weekday row and six week rows of day cells.
     */
    class MonthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTitle;
        /**
         * 6 rows of 7 cells hold any month: an offset of at most 6 plus at most 31 days needs at
         * most 37 cells.
         */
        private final TextView[] mCells = new TextView[42];
        private final LinearLayout[] mWeeks = new LinearLayout[6];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            // Scales the dp sizes below to pixels.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitle = new TextView(context);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setTextSize(16);
            mTitle.setTextColor(Color.parseColor("#333333"));
            root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            LinearLayout header = new LinearLayout(context);
            for (String name : WEEK) {
                TextView cell = cell(context);
                cell.setText(name);
                cell.setTextColor(Color.parseColor("#999999"));
                // A width of 0 with a weight of 1 splits the row into seven equal columns.
                header.addView(cell, new LinearLayout.LayoutParams(0, (int) (30 * density), 1));
            }
            root.addView(header);
            for (int w = 0; w < mWeeks.length; w++) {
                mWeeks[w] = new LinearLayout(context);
                for (int d = 0; d < 7; d++) {
                    TextView cell = cell(context);
                    // One listener serves all 42 cells, and onClick reads the day from the cell's
                    // tag.
                    cell.setOnClickListener(this);
                    mCells[w * 7 + d] = cell;
                    mWeeks[w].addView(cell, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
                }
                root.addView(mWeeks[w]);
            }
        }

        private TextView cell(Context context) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(14);
            return cell;
        }

        void bind(int year, int month) {
            mTitle.setText(year + "年" + (month + 1) + "月");
            Calendar calendar = Calendar.getInstance();
            // clear() removes the current time-of-day fields, so only the date set on the next
            // line counts.
            calendar.clear();
            calendar.set(year, month, 1);
            // Cell index of day 1: 0 when the month starts on Sunday, 6 when it starts on
            // Saturday.
            int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            CalendarDay first = mSelectedDays.getFirst();
            CalendarDay last = mSelectedDays.getLast();
            int from = first == null ? -1 : key(first);
            // With no selection, both from and to are -1. With only a first day, to equals from,
            // so one day is circled and no days fall between the ends.
            int to = last == null ? from : key(last);
            for (int i = 0; i < mCells.length; i++) {
                TextView cell = mCells[i];
                int day = i - offset + 1;
                // Cells before day 1 or after the last day are blanked. Their tag is set to null,
                // so onClick ignores them.
                if (day < 1 || day > days) {
                    cell.setText("");
                    cell.setTag(null);
                    cell.setBackground(null);
                    cell.setEnabled(false);
                    continue;
                }
                CalendarDay calendarDay = new CalendarDay(year, month, day);
                int k = key(calendarDay);
                boolean past = k < key(mToday);
                cell.setText(String.valueOf(day));
                cell.setTag(calendarDay);
                cell.setEnabled(!past);
                // Both ends of the range get the filled circle.
                if (k == from || k == to) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(ACCENT);
                    cell.setBackground(circle);
                    cell.setTextColor(Color.WHITE);
                } else if (k > Math.min(from, to) && k < Math.max(from, to)) {
                    cell.setBackgroundColor(Color.parseColor("#d8f4fe"));
                    cell.setTextColor(Color.parseColor("#333333"));
                } else {
                    cell.setBackground(null);
                    cell.setTextColor(past ? Color.parseColor("#cccccc") : Color.parseColor("#333333"));
                }
            }
            // A month needs four to six week rows; the unused ones are hidden.
            for (int w = 0; w < mWeeks.length; w++) {
                // A row is shown while it still holds a day. For example, offset 5 with 31 days
                // gives 36, so all six rows show; offset 0 with 28 days gives 28, so only rows 0
                // to 3 show.
                mWeeks[w].setVisibility(w * 7 < offset + days ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only day cells carry a CalendarDay tag.
            if (v.getTag() instanceof CalendarDay) {
                onDayClick((CalendarDay) v.getTag());
            }
        }
    }

    /**
     * Holds the two ends of a range in tap order. Either end may be null.
     */
    public static class SelectedDays<K> implements Serializable {

        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    /**
     * A day; the month counts from 0 as in Calendar.
     */
    public static class CalendarDay implements Serializable {

        final int year;
        final int month;
        final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Returns midnight at the start of this day in the default time zone. The month here is
         * 0-based.
         */
        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }
    }
}
