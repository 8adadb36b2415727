/*
 * Sorts brands by rank first and then alphabetically, and shares its compareLetters with
 * PinyinComparator so both lists use one order.
 */
package com.tornerio.utils;

import com.tornerio.bean.ElectronicsBrandBean;

import java.util.Comparator;

/**
 * Orders brands by their index letter: "@" first, "#" or no letter last, A-Z between.
 */
public class LetterComparator implements Comparator<ElectronicsBrandBean> {

    @Override
    public int compare(ElectronicsBrandBean o1, ElectronicsBrandBean o2) {
        return compareLetters(o1.getLetter(), o2.getLetter());
    }

    /**
     * For "@" against "Z" the result is -1 from rank alone. For "B" against "A" the ranks tie at
     * 1, so compareTo decides and "A" comes first.
     */
    static int compareLetters(String a, String b) {
        int byRank = Integer.compare(rank(a), rank(b));
        // compareTo runs only when both values are single capitals. Two rank-2 values such as "#"
        // and null, or "#" and "?", compare as equal, so compareTo is never called with null.
        if (byRank != 0 || rank(a) != 1) {
            return byRank;
        }
        return a.compareTo(b);
    }

    /** 0 for "@", 1 for a letter, 2 for "#", null or anything else. */
    private static int rank(String letter) {
        if ("@".equals(letter)) {
            return 0;
        }
        // Only one upper-case letter counts as a letter; "a", "AB" and "" all rank 2 with "#".
        if (letter != null && letter.matches("[A-Z]")) {
            return 1;
        }
        return 2;
    }
}
