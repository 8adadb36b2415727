/*
 * Sorts friend entries with the same letter ordering as the brand list, through
 * LetterComparator.compareLetters.
 */
package com.tornerio.utils;

import com.tornerio.bean.SortModel;

import java.util.Comparator;

/**
 * Orders friends by their section letter: "@" first, "#" (not a letter) last, A-Z between.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return LetterComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
