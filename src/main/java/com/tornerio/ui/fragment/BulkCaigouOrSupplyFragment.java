package com.tornerio.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the bulk-commodity publish forms (purchase or supply); the publish screen shows one of
 * them per commodity type.
 */
public class BulkCaigouOrSupplyFragment extends Fragment {
}
