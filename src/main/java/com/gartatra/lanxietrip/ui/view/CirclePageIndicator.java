/*
 * Draws one dot per page of the attached ViewPager's adapter and moves the filled dot when the
 * pager reports a selected page. Every pager callback is passed on to an optional listener.
 * setCurrentItem drives the pager directly, so call setViewPager first.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled with the accent colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * Gap between neighbouring dots in pixels, 6dp by default.
     */
    private int mSpacing;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = (int) (6 * density);
    }

    /**
     * Sets the gap between two dots in pixels.
     */
    public void setPadding(int spacing) {
        // This one-argument overload changes only the dot gap; View's four-argument padding is
        // left alone.
        mSpacing = spacing;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that pager stops updating this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count may have changed, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, and the view is only as big as its padding.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // At density 2 the radius is 6px and the gap is 12px, so 4 pages give 48 + 36 = 84px plus
        // padding; the height is 12px plus padding.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // A single page needs no indicator.
        if (count <= 1) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * mSpacing;
        // The dots are centred in the full width: with width 100 and a total of 84, the first
        // centre is at 8 + 6 = 14.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? Color.parseColor("#1dc9fb") : Color.parseColor("#cccccc"));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot follows only the selected page, not the scroll offset, so it jumps once a page
        // is selected.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
