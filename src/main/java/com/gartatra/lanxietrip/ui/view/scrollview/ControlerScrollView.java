package com.gartatra.lanxietrip.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The line detail's ScrollView, moved by its section buttons with smoothScrollTo.
 */
public class ControlerScrollView extends ScrollView {

    public ControlerScrollView(Context context) {
        super(context);
    }

    public ControlerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
