/*
 * Because trim() also drops control characters, a string of only tabs or newlines counts as empty.
 */
package com.gartatra.lanxietrip.ui.view.timeselector.Utils;

public class TextUtil {

    /** null, "" or only blanks */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
