/*
 * A search input field built on ClearEditText, which supplies the clear icon. It turns the
 * keyboard's action key into a search key.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search box: an input field with a clear icon; the keyboard's action key starts the search.
 */
public class SearchEditText extends ClearEditText {

    public SearchEditText(Context context) {
        super(context);
    }

    /**
     * Only this constructor, which is used when inflating from XML, sets single-line mode and the
     * search action; the one-argument constructor leaves the inherited defaults.
     */
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }
}
