/*
 * Puts one flag in front of ViewPager's touch handling. When the flag is false, the superclass
 * sees neither interception nor touch events, while page changes made in code still take effect.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class HorizontalInnerViewPager extends ViewPager {

    private boolean mScrollable = true;

    public HorizontalInnerViewPager(Context context) {
        super(context);
    }

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps the superclass from seeing the event at all when swiping is off,
        // so it never starts a drag.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
