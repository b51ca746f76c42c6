package com.gartatra.lanxietrip.ui.tabtwo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

/**
 * A layout that answers a click with a ripple spreading from the touch point, and reports the
 * end of the ripple to its OnRippleCompleteListener; screens act on that report. A click is
 * either its own (a tap, or performClick) or, when it is the row of an AdapterView, the row's
 * item click. Laid over a list row or a clickable item, it passes its click on to that row.
 */
public class RippleView extends RelativeLayout {

    private static final int DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchX = -1;
    private float mTouchY = -1;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private ValueAnimator mAnimator;
    private OnRippleCompleteListener mListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(0x33000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        boolean handled = super.onTouchEvent(event);
        // A row of a list leaves the tap to the list, which clicks it as an item.
        if (handled || getParent() instanceof AdapterView) {
            return handled;
        }
        // Not clickable itself: the tap is still taken, so that it runs the ripple.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean passed = !hasOnClickListeners() && passClickToRow();
        return super.performClick() || passed;
    }

    /**
     * A ripple laid over a row (as the row, or as a child of it) without a click of its own
     * passes the click on to the row, so that the row's click arms the ripple's listener.
     */
    private boolean passClickToRow() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            return clickAsItem((AdapterView<?>) parent, this);
        } else if (parent instanceof View && ((View) parent).hasOnClickListeners()) {
            return ((View) parent).performClick();
        } else if (parent instanceof View && parent.getParent() instanceof AdapterView) {
            return clickAsItem((AdapterView<?>) parent.getParent(), (View) parent);
        }
        return false;
    }

    private static boolean clickAsItem(AdapterView<?> list, View row) {
        int position = list.getPositionForView(row);
        return position != AdapterView.INVALID_POSITION && list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        super.sendAccessibilityEvent(eventType);
        // Sent by performClick, and by an AdapterView after it reports this row's item click.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            startRipple();
        }
    }

    private void startRipple() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCenterX = mTouchX >= 0 ? mTouchX : getWidth() / 2f;
        mCenterY = mTouchY >= 0 ? mTouchY : getHeight() / 2f;
        mTouchX = mTouchY = -1;
        float maxRadius = (float) Math.hypot(Math.max(mCenterX, getWidth() - mCenterX), Math.max(mCenterY, getHeight() - mCenterY));
        mAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRadius = 0;
                invalidate();
                if (!mCancelled && mListener != null) {
                    mListener.onComplete(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
