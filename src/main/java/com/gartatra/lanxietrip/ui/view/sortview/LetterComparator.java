package com.gartatra.lanxietrip.ui.view.sortview;

import java.util.Comparator;

/**
 * Orders by the side bar's sort letter, A to Z, with "#" (no letter) last; subclasses give each
 * item's letter.
 */
public abstract class LetterComparator<T> implements Comparator<T> {

    protected abstract String getSortLetters(T info);

    @Override
    public int compare(T o1, T o2) {
        String a = getSortLetters(o1);
        String b = getSortLetters(o2);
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
