/*
 * Draws five stars from one shared path and turns touches into a score. The constructor builds the
 * star outline once from the screen density. onDraw paints each star grey, then repaints the lit
 * share clipped in orange. onTouchEvent maps the finger's x to a score rounded up to the step
 * size, and calls setStar and the listener only when the score changes.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score from 0 to 5 in whole or half steps. When clickable and enabled, a
 * touch sets the score to the star under the finger and reports it.
 */
public class RatingBar extends View {

    public enum StepSize {
        Half, Full
    }

    private static final int STAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Star edge and gap in pixels are 18 dp and 6 dp times density, e.g. 36 and 12 px at density
     * 2.
     */
    private final float mStarSize;
    private final float mStarGap;
    private float mStar;
    private StepSize mStepSize = StepSize.Full;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = 18 * density;
        mStarGap = 6 * density;
        // A five-pointed star in a box of mStarSize.
        float r = mStarSize / 2;
        // Ten points 36 degrees apart alternate between an outer tip (even i) and an inner corner
        // at 0.4 of the radius. They start at -90 degrees so the first tip points up, and each is
        // shifted by r into the box.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (r + radius * Math.cos(angle));
            float y = (float) (r + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    public void setStar(float star) {
        // Clamps to the range: 7 becomes 5 and -1 becomes 0. The step size is not applied here, so
        // 3.3 is drawn as 3.3.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setStepSize(StepSize stepSize) {
        mStepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural width is five stars plus four gaps, e.g. 5*36 + 4*12 = 228 px at density 2,
        // before resolveSize fits it to the parent.
        int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft() + i * (mStarSize + mStarGap), getPaddingTop());
            mPaint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(mStarPath, mPaint);
            // Lit share of star i: with mStar 3.5, star 3 gets 0.5 and is clipped to its left
            // half, while star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                mPaint.setColor(Color.parseColor("#ffb32f"));
                canvas.drawPath(mStarPath, mPaint);
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        // Whole stars left of the finger plus the covered part of the star under it.
        float x = Math.max(0, event.getX() - getPaddingLeft());
        int whole = (int) (x / (mStarSize + mStarGap));
        // At density 2 a slot is 48 px, so x = 70 gives whole 1 plus 22/36 ≈ 0.61, a raw score of
        // about 1.61. A finger in a gap caps the partial share at 1.
        float raw = whole + Math.min(1, (x - whole * (mStarSize + mStarGap)) / mStarSize);
        // Rounds up: a raw score of 1.61 becomes ceil(3.22)/2 = 2.0 in half steps and 2 in full
        // steps, while 1.2 becomes 1.5 and 2.
        float star = mStepSize == StepSize.Half ? (float) Math.ceil(raw * 2) / 2 : (float) Math.ceil(raw);
        // Any touch on the bar gives at least one step.
        star = Math.max(mStepSize == StepSize.Half ? 0.5f : 1f, Math.min(STAR_COUNT, star));
        if (star != mStar) {
            setStar(star);
            if (mListener != null) {
                mListener.onRatingChange(star);
            }
        }
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
