/*
 * Spells a non-negative int in Chinese numerals: below() splits off groups of ten thousand, and
 * ToCH drops the leading 一 of 一十.
 */
package com.gartatra.lanxietrip.utils;

/**
 * 1 -> 一, 10 -> 十, 12 -> 十二, 105 -> 一百零五, 10010 -> 一万零一十.
 */
public class IntToSmallChineseNumber {

    private static final String[] NUMBER = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNIT = {"", "十", "百", "千"};

    public static String ToCH(int n) {
        String ch = below(n);
        return ch.startsWith("一十") ? ch.substring(1) : ch;
    }

    private static String below(int n) {
        if (n >= 10000) {
            int rest = n % 10000;
            return below(n / 10000) + "万" + (rest == 0 ? "" : (rest < 1000 ? "零" : "") + below(rest));
        }
        if (n == 0) {
            return NUMBER[0];
        }
        // A negative n gives a minus sign whose digit value indexes outside NUMBER and throws.
        String digits = String.valueOf(n);
        StringBuilder sb = new StringBuilder();
        // A run of zeros is remembered and written as one 零 only before the next nonzero digit, so
        // 105 gives 一百零五 and the trailing zeros of 1000 give nothing.
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    sb.append(NUMBER[0]);
                    zero = false;
                }
                sb.append(NUMBER[d]).append(UNIT[digits.length() - 1 - i]);
            }
        }
        return sb.toString();
    }
}
