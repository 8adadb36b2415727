package com.tornerio.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the search result pages. The hosting screen passes every new keyword (with an optional
 * type and id filter) to the current page through {@link #onKeywordChanged}.
 */
public abstract class SearchBaseFragment extends Fragment {

    /**
     * Runs the page's search for the keyword; the two filter values may be empty.
     */
    public abstract void onKeywordChanged(String keyword, String type, String id);
}
