/*
 * Lays every adapter item out side by side in one row, using scrollX as the horizontal position. A
 * data change or a new adapter sets mDataChanged, and the next onMeasure then rebuilds all
 * children. onMeasure adds up the child widths into mContentWidth, and every scroll is clamped
 * between 0 and mContentWidth minus the view width. Touch handling tells a tap from a drag using
 * the touch slop: a drag scrolls directly and may end in a fling run through OverScroller and
 * computeScroll, while a tap is mapped to a child and reported with performItemClick.
 */
package com.gartatra.lanxietrip.ui.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out in one row that scrolls sideways. It holds a view for every item (the app's
 * strips are short), reports taps through OnItemClickListener and scrolls an item into view with
 * setSelection.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and by the observer, and cleared by rebuildChildren.
     */
    private boolean mDataChanged;
    /**
     * Padding plus all child widths, recorded in onMeasure. maxScroll depends on it.
     */
    private int mContentWidth;
    /**
     * A requested position, -1 when there is none. The next onLayout uses it and then resets it.
     */
    private int mPendingSelection = -1;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    /**
     * Only marks the data as stale. The children are rebuilt during the next measure pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        // Returns to the start, since the old scroll offset may not fit the new content.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        mPendingSelection = position;
        requestLayout();
    }

    private void rebuildChildren() {
        // Passes null as convertView, so every child is a new view and none are reused.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // Children without layout params get the defaults, because onMeasure reads lp.width
            // and lp.height.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Children are measured with an unspecified width, so each takes its natural width and the
        // row may be wider than the view.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        mContentWidth = width;
        // resolveSize caps the content size to the spec. The full width stays in mContentWidth for
        // scrolling.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Scrolls only as far as needed: to the child's left edge if it starts before the visible
        // area, or so that its right edge lines up with the view's right side if it ends after it.
        if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
            View child = getChildAt(mPendingSelection);
            if (child.getLeft() < getScrollX()) {
                scrollToClamped(child.getLeft());
            } else if (child.getRight() > getScrollX() + getWidth()) {
                scrollToClamped(child.getRight() - getWidth());
            }
        }
        mPendingSelection = -1;
        // Clamps again after every layout, because the content width or the view width may have
        // shrunk.
        scrollToClamped(getScrollX());
    }

    private int maxScroll() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollToClamped(int x) {
        scrollTo(Math.max(0, Math.min(maxScroll(), x)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A down during a running fling catches the list and keeps it in drag mode, so the
                // touch does not reach a child.
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDragIfNeeded(float x) {
        // A drag starts only after moving past the slop, and only when there is content to scroll.
        if (!mDragging && Math.abs(x - mDownX) > mTouchSlop && maxScroll() > 0) {
            mDragging = true;
            mLastX = x;
            // Stops scrolling parents from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(x);
                if (mDragging) {
                    // Moving the finger left increases scrollX. For example, going from x = 200 to
                    // x = 180 scrolls 20 px to the right.
                    scrollToClamped(getScrollX() + (int) (mLastX - x));
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Measures velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because scrollX moves opposite to the finger.
                        // The fling is limited to the range 0 to maxScroll.
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // Adds scrollX to turn the touch point into child coordinates.
                    clickChildAt(x + getScrollX(), ev.getY());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void clickChildAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // Reports the first child under the point.
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamps each fling step, so the scroll cannot go past either end.
            scrollToClamped(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }
}
