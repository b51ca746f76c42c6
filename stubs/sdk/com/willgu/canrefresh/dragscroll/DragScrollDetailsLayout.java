// Stand-in for the DragScrollDetailsLayout two-page layout of com.willgu.canrefresh.
package com.willgu.canrefresh.dragscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages, each as tall as the layout: its first child upstairs, its second downstairs. Pulling
 * up at the bottom of the upper page moves to the lower one, and pulling down at the top of the
 * lower page moves back; each change of page is reported to the OnSlideFinishListener.
 */
public class DragScrollDetailsLayout extends ViewGroup {

    public enum CurrentTargetIndex {
        UPSTAIRS, DOWNSTAIRS
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private CurrentTargetIndex mCurrent = CurrentTargetIndex.UPSTAIRS;
    private OnSlideFinishListener mListener;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mDragging;

    public DragScrollDetailsLayout(Context context) {
        this(context, null);
    }

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideFinishListener listener) {
        mListener = listener;
    }

    /**
     * Back to the top of the upper page.
     */
    public void scrollToTop() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
        setCurrent(CurrentTargetIndex.UPSTAIRS);
    }

    private void setCurrent(CurrentTargetIndex current) {
        if (mCurrent != current) {
            mCurrent = current;
            if (mListener != null) {
                mListener.onStatueChanged(current);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        if (mScroller.isFinished()) {
            scrollTo(0, mCurrent == CurrentTargetIndex.UPSTAIRS ? 0 : b - t);
        }
    }

    /**
     * Whether the view or one of its shown descendants can still scroll in the direction.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean shouldDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (getChildCount() < 2 || Math.abs(dy) < mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        if (mCurrent == CurrentTargetIndex.UPSTAIRS) {
            return dy < 0 && !canScroll(getChildAt(0), 1);
        }
        return dy > 0 && !canScroll(getChildAt(1), -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartScroll = getScrollY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && shouldDrag(ev)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldDrag(ev)) {
                    mDragging = true;
                }
                if (mDragging) {
                    int y = (int) (mStartScroll + mDownY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(height, y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A pull over a fifth of the height turns the page; a shorter one springs back.
                    boolean turn = Math.abs(getScrollY() - mStartScroll) > height / 5;
                    CurrentTargetIndex target = turn == (mCurrent == CurrentTargetIndex.UPSTAIRS)
                            ? CurrentTargetIndex.DOWNSTAIRS : CurrentTargetIndex.UPSTAIRS;
                    int targetY = target == CurrentTargetIndex.UPSTAIRS ? 0 : height;
                    mScroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 300);
                    invalidate();
                    setCurrent(target);
                }
                return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public interface OnSlideFinishListener {
        void onStatueChanged(CurrentTargetIndex status);
    }
}
