/*
 * Converts text into lower-case pinyin with no tones or spaces, for sorting and indexing by first
 * letter. One shared instance is reached through getInstance(). An ICU transliterator is created
 * on the first conversion and reused after that. getFirstLetter builds on toPinyin and reduces its
 * result to one index letter.
 */
package com.tornerio.view;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Turns Chinese text into its pinyin in lower case, without tones or spaces ("重庆" gives
 * "chongqing"); other letters and digits pass through, in lower case.
 */
public class PinyinConverter {

    /**
     * The single shared instance, created on the first getInstance() call; the method is
     * synchronized so two threads can't each create one.
     */
    private static PinyinConverter instance;

    /**
     * Built lazily by getTransliterator() and reused for every later conversion, since building an
     * ICU transliterator is costly.
     */
    private Transliterator transliterator;

    private PinyinConverter() {
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String toPinyin(String text) {
        // Null and empty input both give "", so callers never receive null.
        if (text == null || text.length() == 0) {
            return "";
        }
        String latin;
        try {
            // "Han-Latin" turns Han characters into pinyin with tone marks, then "Latin-ASCII"
            // folds those marks away, so 重庆 becomes "chongqing" rather than a toned form.
            latin = getTransliterator().transliterate(text);
        } catch (RuntimeException e) {
            // If the transliteration throws, the original text is used instead, so the whitespace
            // removal and lower-casing below still apply to it.
            latin = text;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (!Character.isWhitespace(c)) {
                result.append(c);
            }
        }
        // Locale.ENGLISH keeps the case mapping independent of the device locale; under a Turkish
        // locale, for example, "I" would not lower to "i".
        return result.toString().toLowerCase(Locale.ENGLISH);
    }

    /** The first letter of the pinyin in upper case, or "#" when it is not a letter A-Z. */
    public String getFirstLetter(String text) {
        // For example, "重庆" gives "chongqing" and so "C", while "3D" or "" give "#" because their
        // first character is not a letter A-Z.
        String pinyin = toPinyin(text);
        if (pinyin.length() == 0) {
            return "#";
        }
        String letter = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * Synchronized together with the null check, so concurrent first calls build only one
     * transliterator.
     */
    private synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
