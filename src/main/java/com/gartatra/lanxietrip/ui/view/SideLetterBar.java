package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter column of a search result list, A to Z, with the city picker's API.
 */
public class SideLetterBar extends com.gartatra.lanxietrip.ui.tabtwo.citypicker.view.SideLetterBar {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }
}
