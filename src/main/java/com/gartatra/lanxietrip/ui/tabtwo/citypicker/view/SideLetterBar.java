/*
 * Hands its fixed letter list to SideBar and adds a single listener slot. On each letter change,
 * SideBar's own handling runs first and then the listener, if one is set. setOverlay only passes
 * the TextView on to SideBar.
 */
package com.gartatra.lanxietrip.ui.tabtwo.citypicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartatra.lanxietrip.ui.view.sortview.SideBar;

/**
 * The city picker's letter column: "定位", "热门", then A to Z, reported to an
 * OnLetterChangedListener and shown in an overlay TextView.
 */
public class SideLetterBar extends SideBar {

    /**
     * The first two entries are not A to Z, so CityListAdapter.getLetterPosition sends them to row
     * 0.
     */
    private static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterChangedListener mListener;

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, LETTERS);
    }

    /**
     * Lets a subclass pass SideBar a different letter list.
     */
    protected SideLetterBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs, letters);
    }

    public void setOverlay(TextView overlay) {
        setTextView(overlay);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLetterChanged(String letter) {
        super.onLetterChanged(letter);
        if (mListener != null) {
            mListener.onLetterChanged(letter);
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
