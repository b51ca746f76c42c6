package com.gartatra.lanxietrip.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sideways strips of the home page and the albums; the same list as HorizontalListView.
 */
public class HorizontalListViews extends HorizontalListView {

    public HorizontalListViews(Context context) {
        super(context);
    }

    public HorizontalListViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
