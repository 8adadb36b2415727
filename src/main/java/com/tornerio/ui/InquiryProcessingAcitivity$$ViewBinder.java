/*
 * Connects the inquiry screen's view fields to the views in its layout, and later undoes that
 * connection. bind hands each call to a new InquiryProcessingUnbinder. Its constructor looks up
 * every view by id in source through the Finder, stores each one in the target's package-visible
 * fields, and routes clicks on the back image and the submit text to the target's OnClick. The
 * unbinder keeps the target and the two clickable views as its own state. That lets unbind null
 * the fields, detach both listeners and mark itself spent, so a second unbind throws.
 */
package com.tornerio.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

/**
 * T is bounded by the activity so the unbinder can write its view fields and call OnClick without
 * casts.
 */
public class InquiryProcessingAcitivity$$ViewBinder<T extends InquiryProcessingAcitivity>
        implements ViewBinder<T> {
    /**
     * All lookups run eagerly in the constructor, so a missing or mistyped required view fails
     * during bind rather than on first use.
     */
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InquiryProcessingUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target until unbind; a null target means the bindings were already cleared.
     */
    protected static class InquiryProcessingUnbinder<T extends InquiryProcessingAcitivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the click listeners from these two views.
         */
        private View imageBackView;
        private View enterTextView;

        protected InquiryProcessingUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The view is fetched once as a plain View so the same object can be cast into the
            // field and also receive the listener; the description string ends up in the error
            // message if the id is not found.
            view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
            target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
            imageBackView = view;
            // DebouncingOnClickListener drops a click that follows right after another, so a
            // double tap does not run OnClick twice; the constructor's target parameter is final
            // so this inner class can capture it.
            imageBackView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.OnClick(v);
                }
            });
            // Each remaining lookup finds and casts in one call; if the view under the id is not
            // of the given class, the lookup fails and names the field.
            target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
            target.prosLeftImg = finder.findRequiredViewAsType(source, R.id.pros_left_img, "field 'prosLeftImg'", SoleImageView.class);
            target.prosProductNameTv = finder.findRequiredViewAsType(source, R.id.pros_product_name_tv, "field 'prosProductNameTv'", MyTextView.class);
            target.prosCompanynameTv = finder.findRequiredViewAsType(source, R.id.pros_companyname_tv, "field 'prosCompanynameTv'", MyTextView.class);
            target.prosContentnameTv = finder.findRequiredViewAsType(source, R.id.pros_contentname_tv, "field 'prosContentnameTv'", MyTextView.class);
            target.prosContentiphoneTv = finder.findRequiredViewAsType(source, R.id.pros_contentiphone_tv, "field 'prosContentiphoneTv'", MyTextView.class);
            target.prosAddressTv = finder.findRequiredViewAsType(source, R.id.pros_address_tv, "field 'prosAddressTv'", MyTextView.class);
            target.prosQuotationmethodTv = finder.findRequiredViewAsType(source, R.id.pros_quotationmethod_tv, "field 'prosQuotationmethodTv'", MyTextView.class);
            target.prosInvoicerequirementTv = finder.findRequiredViewAsType(source, R.id.pros_invoicerequirement_tv, "field 'prosInvoicerequirementTv'", MyTextView.class);
            target.prosPaystyleTv = finder.findRequiredViewAsType(source, R.id.pros_paystyle_tv, "field 'prosPaystyleTv'", MyTextView.class);
            target.prosPaymethodTv = finder.findRequiredViewAsType(source, R.id.pros_paymethod_tv, "field 'prosPaymethodTv'", MyTextView.class);
            target.prosFreightEtv = finder.findRequiredViewAsType(source, R.id.pros_freight_etv, "field 'prosFreightEtv'", EditText.class);
            target.prosUnitpricEtv = finder.findRequiredViewAsType(source, R.id.pros_unitprice_etv, "field 'prosUnitpricEtv'", EditText.class);
            target.prosTaxrateEtv = finder.findRequiredViewAsType(source, R.id.pros_taxrate_etv, "field 'prosTaxrateEtv'", EditText.class);
            target.prosStockingperiodEtv = finder.findRequiredViewAsType(source, R.id.pros_stockingperiod_etv, "field 'prosStockingperiodEtv'", EditText.class);
            target.prosSupplementaryEtv = finder.findRequiredViewAsType(source, R.id.pros_supplementary_etv, "field 'prosSupplementaryEtv'", EditText.class);
            target.prosFreightTv = finder.findRequiredViewAsType(source, R.id.pros_freight_tv, "field 'prosFreightTv'", MyTextView.class);
            target.prosUnitpriceTv = finder.findRequiredViewAsType(source, R.id.pros_unitprice_tv, "field 'prosUnitpriceTv'", MyTextView.class);
            target.prosTaxrateTv = finder.findRequiredViewAsType(source, R.id.pros_taxrate_tv, "field 'prosTaxrateTv'", MyTextView.class);
            target.prosStockingperiodTv = finder.findRequiredViewAsType(source, R.id.pros_stockingperiod_tv, "field 'prosStockingperiodTv'", MyTextView.class);
            target.prosSupplementaryTv = finder.findRequiredViewAsType(source, R.id.pros_supplementary_tv, "field 'prosSupplementaryTv'", MyTextView.class);
            target.prosBoom5Layout = finder.findRequiredViewAsType(source, R.id.pros_boom5_layout, "field 'prosBoom5Layout'", LinearLayout.class);
            target.prosBoom1Layout = finder.findRequiredViewAsType(source, R.id.pros_boom1_layout, "field 'prosBoom1Layout'", LinearLayout.class);
            // The submit text gets the same find, cast and listener steps as the back image; both
            // go to the one OnClick, which tells them apart by view id.
            view = finder.findRequiredView(source, R.id.pros_enter_tv, "field 'prosEnterTv' and method 'OnClick'");
            target.prosEnterTv = finder.castView(view, R.id.pros_enter_tv, "field 'prosEnterTv'");
            enterTextView = view;
            enterTextView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.OnClick(v);
                }
            });
            target.mTvTextCount = finder.findRequiredViewAsType(source, R.id.tv_text_count, "field 'mTvTextCount'", MyTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind sets target to null at its end, so any later call fails here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Every field set in the constructor is nulled so the activity holds no view
            // references after unbinding.
            target.imageViewBack = null;
            target.backName = null;
            target.prosLeftImg = null;
            target.prosProductNameTv = null;
            target.prosCompanynameTv = null;
            target.prosContentnameTv = null;
            target.prosContentiphoneTv = null;
            target.prosAddressTv = null;
            target.prosQuotationmethodTv = null;
            target.prosInvoicerequirementTv = null;
            target.prosPaystyleTv = null;
            target.prosPaymethodTv = null;
            target.prosFreightEtv = null;
            target.prosUnitpricEtv = null;
            target.prosTaxrateEtv = null;
            target.prosStockingperiodEtv = null;
            target.prosSupplementaryEtv = null;
            target.prosFreightTv = null;
            target.prosUnitpriceTv = null;
            target.prosTaxrateTv = null;
            target.prosStockingperiodTv = null;
            target.prosSupplementaryTv = null;
            target.prosBoom5Layout = null;
            target.prosBoom1Layout = null;
            target.prosEnterTv = null;
            target.mTvTextCount = null;

            // Listeners are detached before the views are dropped so the captured target is no
            // longer reachable from those views.
            imageBackView.setOnClickListener(null);
            imageBackView = null;
            enterTextView.setOnClickListener(null);
            enterTextView = null;

            this.target = null;
        }
    }
}
