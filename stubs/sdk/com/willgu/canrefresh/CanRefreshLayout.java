// Stand-in for the CanRefreshLayout pull-to-refresh container (com.willgu.canrefresh).
package com.willgu.canrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one content view (its first child). Pulling the content down while it is at its top
 * shows a header; releasing past the header's height starts a refresh, which calls onRefresh and
 * keeps the header until refreshComplete. autoRefresh starts one from code, even when pulling is
 * switched off. There is no footer, and one look only.
 */
public class CanRefreshLayout extends ViewGroup {

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mContent;
    private OnRefreshListener mListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;
    private ValueAnimator mAnimator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.parseColor("#999999"));
        mHeader.setTextSize(13);
        mHeader.setText("下拉刷新");
        addView(mHeader);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /**
     * This layout has no footer.
     */
    public void setMaxFooterHeight(int height) {
    }

    /**
     * This layout has one look for its header.
     */
    public void setStyle(int headerStyle, int footerStyle) {
    }

    /**
     * Starts a refresh once the current work on the main thread is done.
     */
    public void autoRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void refreshComplete() {
        mRefreshing = false;
        mHeader.setText("下拉刷新");
        animateOffset(0);
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        animateOffset(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount() && mContent == null; i++) {
                if (getChildAt(i) != mHeader) {
                    mContent = getChildAt(i);
                }
            }
        }
        return mContent;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mHeader.setTranslationY(offset);
        if (content() != null) {
            content().setTranslationY(offset);
        }
    }

    private void animateOffset(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        int width = content == null ? 0 : content.getMeasuredWidth();
        int height = content == null ? 0 : content.getMeasuredHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        mHeader.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mHeader.layout(0, -mHeaderHeight, r - l, 0);
        if (content() != null) {
            content().layout(0, 0, r - l, b - t);
        }
    }

    private boolean canPull() {
        return mRefreshEnabled && !mRefreshing && content() != null && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging
                && ev.getY() - mDownY > mTouchSlop && canPull()) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The content follows the finger at half speed.
                    setOffset(Math.max(0, (ev.getY() - mDownY - mTouchSlop) / 2));
                    mHeader.setText(mOffset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        animateOffset(0);
                    }
                }
                return true;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
