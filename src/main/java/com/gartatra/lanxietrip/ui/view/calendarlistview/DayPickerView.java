package com.gartatra.lanxietrip.ui.view.calendarlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A scrolling list of month grids for picking a start and an end day; see SimpleMonthAdapter.
 */
public class DayPickerView extends RecyclerView {

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DatePickerController controller) {
        setAdapter(new SimpleMonthAdapter(getContext(), controller));
    }
}
