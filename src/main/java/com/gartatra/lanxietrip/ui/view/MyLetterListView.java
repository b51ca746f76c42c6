package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.ui.view.sortview.SideBar;

/**
 * The letter column of the city list: "#" for the current city, then A to Z.
 */
public class MyLetterListView extends SideBar {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }
}
