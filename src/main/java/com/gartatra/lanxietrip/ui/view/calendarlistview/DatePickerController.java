/*
 * Callbacks from a calendar picker: the latest year, a single picked day, and a picked date range.
 */
package com.gartatra.lanxietrip.ui.view.calendarlistview;

public interface DatePickerController {


    int getMaxYear();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(final SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
