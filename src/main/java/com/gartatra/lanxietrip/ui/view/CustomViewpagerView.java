package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The whole area around a narrower pager (its first child). Touches on the margins beside the
 * pager are handed to the pager, so the side pages can be swiped from there too.
 */
public class CustomViewpagerView extends RelativeLayout {

    public CustomViewpagerView(Context context) {
        super(context);
    }

    public CustomViewpagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        View pager = getChildAt(0);
        MotionEvent forwarded = MotionEvent.obtain(event);
        forwarded.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
