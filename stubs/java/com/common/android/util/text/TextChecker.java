package com.common.android.util.text;

/**
 * Stand-in for the vendor text helper com.common.android.util.text.TextChecker (not served): the
 * empty-text check the app uses on form input.
 */
public class TextChecker {

    private TextChecker() {
    }

    /** True for null and for text of nothing but white space. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
