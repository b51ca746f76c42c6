package com.gartatra.lanxietrip.ui.view.sortview;

import com.gartatra.lanxietrip.model.AreaCodeInfo;

/**
 * Orders by the side bar's sort letter, A to Z, with "#" (no letter) last.
 */
public class ComparatorAreaCode extends LetterComparator<AreaCodeInfo> {

    @Override
    protected String getSortLetters(AreaCodeInfo info) {
        return info.getSortLetters();
    }
}
