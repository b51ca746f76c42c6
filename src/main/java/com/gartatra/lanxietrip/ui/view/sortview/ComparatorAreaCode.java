package com.gartatra.lanxietrip.ui.view.sortview;

import com.gartatra.lanxietrip.model.AreaCodeInfo;

import java.util.Comparator;

/**
 * Orders by the side bar's sort letter, A to Z, with "#" (no letter) last.
 */
public class ComparatorAreaCode implements Comparator<AreaCodeInfo> {

    @Override
    public int compare(AreaCodeInfo o1, AreaCodeInfo o2) {
        String a = o1.getSortLetters();
        String b = o2.getSortLetters();
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }
}
