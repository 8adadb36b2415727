/*
 * A click listener that holds one activity and finishes it when the view it is set on is clicked,
 * whatever that view is.
 */
package com.tornerio.listener;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen when the back button of its title bar is tapped.
 */
public class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
