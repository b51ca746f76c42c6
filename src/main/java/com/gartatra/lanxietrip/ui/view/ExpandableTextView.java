/*
 * Shows a text folded to a fixed number of lines, with a tap label below it that appears only when
 * the text runs longer. setText resets to the folded state and raises a flag. The next onMeasure
 * consumes that flag: it measures the text unfolded to count its lines, then either leaves it
 * whole with the label hidden or folds it and shows the label. After that, clicks only flip the
 * line limit and the label text, without any line count.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to a few lines, with a "展开"/"收起" switch below it when the text is longer.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Line limit for the folded state; a text of exactly four lines gets no label.
     */
    private static final int COLLAPSED_LINES = 4;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;
    /**
     * Set by setText and cleared by the next onMeasure, so lines are counted once per new text
     * rather than on every measure pass.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(14);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setLineSpacing(0, 1.2f);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(14);
        mToggle.setTextColor(Color.parseColor("#1dc9fb"));
        mToggle.setGravity(Gravity.END);
        mToggle.setText("展开");
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mExpanded = false;
        mToggle.setText("展开");
        mRelayout = true;
        mContent.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        mToggle.setText(mExpanded ? "收起" : "展开");
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // After a new text: measure it unfolded once to learn whether it needs the switch.
        mRelayout = false;
        mToggle.setVisibility(GONE);
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line count is reliable here only because the pass just above laid the text out with
        // no limit.
        if (mContent.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        // A second pass with the limit and the visible label makes the measured height match what
        // is actually shown.
        mContent.setMaxLines(COLLAPSED_LINES);
        mToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
