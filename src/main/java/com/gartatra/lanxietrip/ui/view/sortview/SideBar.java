/*
 * Maps touches on a column of evenly sized entries to those entries. onTouchEvent turns the
 * finger's y into an index with indexAt, stores it in mChoose, reports it through onLetterChanged
 * and redraws; onDraw then highlights that entry. Lifting or cancelling clears the choice, the
 * tint and the bubble.
 */
package com.gartatra.lanxietrip.ui.view.sortview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter column beside a sorted list. The entries share the height evenly; touching or
 * sliding over one reports it and shows it in the bubble TextView, if one is set.
 */
public class SideBar extends View {

    /**
     * Drawn top to bottom in this order: a two-character first entry, A to Z, then "#" for items
     * without a letter.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final String[] mLetters;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 while nothing is touched; each new touch is compared with it so the listener fires only
     * on a change.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, LETTERS);
    }

    /**
     * Lets a subclass supply its own entries; the array is kept by reference.
     */
    protected SideBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        mLetters = letters;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * The entry under the height y, kept inside the column when the finger leaves it.
     */
    private int indexAt(float y) {
        // With a height of 560 and 28 entries, y = 45 gives 2.25, so entry 2; a y above the top or
        // below the bottom lands on the first or last entry.
        int index = (int) (y / getHeight() * mLetters.length);
        return Math.max(0, Math.min(mLetters.length - 1, index));
    }

    protected void onLetterChanged(String letter) {
        if (mListener != null) {
            mListener.onTouchingLetterChanged(letter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / mLetters.length;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < mLetters.length; i++) {
            String letter = mLetters[i];
            // At most 11sp, but no more than 80% of a cell, so entries on a short view don't
            // overlap.
            float size = Math.min(11 * scaled, cell * 0.8f);
            // Two-character entries such as "热门" are drawn smaller to fit the column.
            mPaint.setTextSize(letter.length() > 1 ? size * 0.8f : size);
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? Color.parseColor("#1dc9fb") : Color.parseColor("#666666"));
            mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // by half the text height, centring the text in cell i.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(letter, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        // Down and move events land here; returning true keeps the rest of the gesture coming to
        // this view.
        setBackgroundColor(Color.parseColor("#22000000"));
        int index = indexAt(event.getY());
        if (index != mChoose) {
            mChoose = index;
            String letter = mLetters[index];
            onLetterChanged(letter);
            if (mTextDialog != null) {
                mTextDialog.setText(letter);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
