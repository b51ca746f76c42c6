package com.gartatra.lanxietrip.utils;

import android.content.Context;
import android.view.View;

public class DefaultDisplay {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Measures a view that is not laid out yet; its height when isHeight, else its width.
     */
    public static int getViewHeight(View view, boolean isHeight) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }
}
