/*
 * The flag is one static value, so every order page and every other screen read and write the same
 * number.
 */
package com.tornerio.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the order list pages. Another screen sets {@link #reloadFlag} to 0 after it changed
 * an order, so the page reloads its list the next time it is shown, and sets it back to 1.
 */
public class OrderFragment extends Fragment {

    public static int reloadFlag = 1;
}
