/*
 * Inherits the whole form from BulkMTSupplyCommodityFragment and changes only releaseUrl, so
 * submitting posts to RELEASE_SL_SUPPLY instead.
 */
package com.tornerio.ui.fragment;

import com.tornerio.utils.ApiUrls;

/**
 * Plastic (塑料) supply form: the coal supply form's fields and pickers, posted to the plastic
 * supply address.
 */
public class BulkSLSupplyCommodityFragment extends BulkMTSupplyCommodityFragment {

    @Override
    protected String releaseUrl() {
        return ApiUrls.RELEASE_SL_SUPPLY;
    }
}
