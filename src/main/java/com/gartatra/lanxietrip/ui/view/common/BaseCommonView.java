/*
 * Base class for small state views. A subclass names a layout and, if it wants, a text view id.
 * The constructor inflates that layout into this FrameLayout, looks up the text view, then calls
 * onAfterInitView. setText and click listeners go to the inflated content rather than to the
 * frame.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseCommonView extends FrameLayout {
    protected View contentView;
    protected TextView textView;

    public BaseCommonView(Context context) {
        this(context, null);
    }

    public BaseCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These run from the constructor, so a subclass's overrides execute before that subclass's
        // own field initializers and constructor body.
        initView();
        onAfterInitView();
    }

    protected void onAfterInitView() {
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(createContentView(), this, false);
        addView(contentView);
        try {
            // The catch covers a ClassCastException when the id names a view that is not a
            // TextView; textView then stays null and setText does nothing.
            textView = (TextView) findViewById(getTextViewId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getTextViewId() {
        return 0;
    }

    protected abstract int createContentView();

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Taps on the inflated layout reach the listener because it is set on contentView, not on
        // the frame.
        if (contentView != null) {
            contentView.setOnClickListener(l);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }
}
