/*
 * One callback shared by lists, grids and popups; the what code lets a single listener serve
 * several sources.
 */
package com.tornerio.listener;

import android.view.View;

/**
 * Told of a tap on an item of a list, grid or popup: the view, the position, the data behind
 * it (an item, the whole list or a text) and a code the caller chooses to say what was tapped.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position, Object data, int what);
}
