/*
 * Records where each gesture goes down, and on each later move declines to intercept once the
 * horizontal travel passes the system touch slop and exceeds the vertical travel. That move then
 * reaches the child under the finger. In every other case ScrollView decides as usual.
 */
package com.gartatra.lanxietrip.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over only mostly vertical drags, leaving sideways ones to its
 * children and to the pager around it.
 */
public class VerticalScrollView extends ScrollView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // With a slop of 8 px, a move of dx 20 and dy 10 stays with the child, while dx 10 and
            // dy 20 goes to ScrollView's own check.
            if (dx > mTouchSlop && dx > dy) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
