package com.gartatra.lanxietrip.ui.view.sortview;

import com.gartatra.lanxietrip.model.GlobalCityInfo;

/**
 * Orders by the side bar's sort letter, A to Z, with "#" (no letter) last.
 */
public class ComparatorGlobalCityCode extends LetterComparator<GlobalCityInfo> {

    @Override
    protected String getSortLetters(GlobalCityInfo info) {
        return info.getSortLetters();
    }
}
