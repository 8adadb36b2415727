package com.tornerio.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the product list pages shown in the product category pager.
 */
public class ProductBaseFragment extends Fragment {
}
