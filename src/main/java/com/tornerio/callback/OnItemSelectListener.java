/*
 * A single callback that receives the picked entry as its string value.
 */
package com.tornerio.callback;

/**
 * Told which entry was picked in a picker dialog.
 */
public interface OnItemSelectListener {

    void onItemSelected(String item);
}
