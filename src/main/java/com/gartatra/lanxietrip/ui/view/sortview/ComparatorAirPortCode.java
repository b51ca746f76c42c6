package com.gartatra.lanxietrip.ui.view.sortview;

import com.gartatra.lanxietrip.model.AirPortInfo;

/**
 * Orders by the side bar's sort letter, A to Z, with "#" (no letter) last.
 */
public class ComparatorAirPortCode extends LetterComparator<AirPortInfo> {

    @Override
    protected String getSortLetters(AirPortInfo info) {
        return info.getSortLetters();
    }
}
