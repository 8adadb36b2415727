/*
 * A ListView that switches to single-choice mode in the two constructors used by layout inflation,
 * so only one row is checked at a time.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * One column of a multi-level picker (main list beside its sub list); each column scrolls on
 * its own and keeps a single choice.
 */
public class MyMultiListView extends ListView {

    public MyMultiListView(Context context) {
        super(context);
    }

    public MyMultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checking a new row clears the previous one, and ListView keeps the checked position
        // itself rather than in row views.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public MyMultiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }
}
