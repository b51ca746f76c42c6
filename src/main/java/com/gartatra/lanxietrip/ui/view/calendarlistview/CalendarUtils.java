/*
 * Returns the current month, counted from 1, and the current year, each read from a new Calendar.
 */
package com.gartatra.lanxietrip.ui.view.calendarlistview;

import java.util.Calendar;

public class CalendarUtils {

    /** 1 = January */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
