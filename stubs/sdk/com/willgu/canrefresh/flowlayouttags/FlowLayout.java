// Stand-in for the flow layout of com.willgu.canrefresh: children in rows that wrap.
package com.willgu.canrefresh.flowlayouttags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one does not fit, with a small
 * gap between them. specifyLines limits the rows; children past the last row are not shown.
 */
public class FlowLayout extends ViewGroup {

    private final int mGap;
    private int mMaxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void specifyLines(int lines) {
        mMaxLines = lines;
        requestLayout();
    }

    /**
     * Places the children within the given width, laying them out when layout is true, and
     * returns the height of the rows used.
     */
    private int place(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                line++;
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            if (line > mMaxLines) {
                if (layout) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            widest += child.getMeasuredWidth() + mGap;
        }
        int height = place(width, false) + getPaddingTop() + getPaddingBottom();
        int wanted = Math.min(widest, width) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l - getPaddingLeft() - getPaddingRight(), true);
    }
}
