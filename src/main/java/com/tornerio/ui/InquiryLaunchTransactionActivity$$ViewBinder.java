/*
 * Connects the activity to its layout. bind hands the activity to ActivityUnbinder, whose
 * constructor looks up each required view by id, casts or type-checks it to the field's type, and
 * assigns it to the activity's field. The back image and the enter text view also get debouncing
 * click listeners, and both call the activity's OnClick. unbind reverses all of this once: it
 * nulls every bound field, removes the two listeners through views it kept itself, and then clears
 * its target so that a second call fails.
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

public class InquiryLaunchTransactionActivity$$ViewBinder<T extends InquiryLaunchTransactionActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // bind only constructs the unbinder, and every lookup happens inside its constructor, so
        // the views are bound at the moment bind is called.
        return new ActivityUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target between bind and unbind; a null target marks that unbind has already run.
     */
    protected static class ActivityUnbinder<T extends InquiryLaunchTransactionActivity> implements Unbinder {
        protected T target;

        /**
         * Kept apart from target.imageViewBack because unbind nulls the target's fields before it
         * removes listeners, and it still needs the view at that point.
         */
        private View imageViewBackView;

        /**
         * Kept for the same reason as imageViewBackView: it lets unbind detach the enter view's
         * listener after the target field is cleared.
         */
        private View launchtrsEnterTvView;

        protected ActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description names both the field and the method, so a missing view is reported
            // with every binding that needs it; findRequiredView fails rather than returning null.
            view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
            // castView converts the view to the field's declared type, ImageView here, and reports
            // the field name if the view has another type.
            target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
            imageViewBackView = view;
            // The debouncing listener filters rapid repeated clicks before calling doClick. Both
            // clickable views route to the same OnClick, which switches on the view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.OnClick(p0);
                }
            });
            // Views that need only a field are found and type-checked in one call, and each must
            // exist in the layout set before binding.
            target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
            target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
            view = finder.findRequiredView(source, R.id.launchtrs_enter_tv, "field 'launchtrsEnterTv' and method 'OnClick'");
            // Same pattern as the back image, but the cast target is the field's MyTextView type.
            target.launchtrsEnterTv = finder.castView(view, R.id.launchtrs_enter_tv, "field 'launchtrsEnterTv'");
            launchtrsEnterTvView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.OnClick(p0);
                }
            });
            target.launchtrsProductImg = finder.findRequiredViewAsType(source, R.id.launchtrs_product_img, "field 'launchtrsProductImg'", SoleImageView.class);
            target.launchtrsProductnameTv = finder.findRequiredViewAsType(source, R.id.launchtrs_productname_tv, "field 'launchtrsProductnameTv'", MyTextView.class);
            target.launchtrsNumberTv = finder.findRequiredViewAsType(source, R.id.launchtrs_number_tv, "field 'launchtrsNumberTv'", MyTextView.class);
            target.launchtrsPriceTv = finder.findRequiredViewAsType(source, R.id.launchtrs_price_tv, "field 'launchtrsPriceTv'", MyTextView.class);
            target.launchtrsInfomationTv = finder.findRequiredViewAsType(source, R.id.launchtrs_infomation_tv, "field 'launchtrsInfomationTv'", MyTextView.class);
            target.launchtrsAcountnameTv = finder.findRequiredViewAsType(source, R.id.launchtrs_acountname_tv, "field 'launchtrsAcountnameTv'", MyTextView.class);
            target.launchtrsCompanynameTv = finder.findRequiredViewAsType(source, R.id.launchtrs_companyname_tv, "field 'launchtrsCompanynameTv'", MyTextView.class);
            target.launchtrsPaystyleTv = finder.findRequiredViewAsType(source, R.id.launchtrs_paystyle_tv, "field 'launchtrsPaystyleTv'", MyTextView.class);
            target.launchtrsQuotationmethodTv = finder.findRequiredViewAsType(source, R.id.launchtrs_quotationmethod_tv, "field 'launchtrsQuotationmethodTv'", MyTextView.class);
            target.launchtrsPaymentmethodTv = finder.findRequiredViewAsType(source, R.id.launchtrs_paymentmethod_tv, "field 'launchtrsPaymentmethodTv'", MyTextView.class);
            target.launchtrsInvoicerequirementTv = finder.findRequiredViewAsType(source, R.id.launchtrs_invoicerequirement_tv, "field 'launchtrsInvoicerequirementTv'", MyTextView.class);
            target.launchtrsTaxrateTv = finder.findRequiredViewAsType(source, R.id.launchtrs_taxrate_tv, "field 'launchtrsTaxrateTv'", MyTextView.class);
            target.launchtrsFreightTv = finder.findRequiredViewAsType(source, R.id.launchtrs_freight_tv, "field 'launchtrsFreightTv'", MyTextView.class);
            target.launchtrsSupphentTv = finder.findRequiredViewAsType(source, R.id.launchtrs_supphent_tv, "field 'launchtrsSupphentTv'", MyTextView.class);
            target.launchtrsTotalTransactionTv = finder.findRequiredViewAsType(source, R.id.launchtrs_total_transaction_tv, "field 'launchtrsTotalTransactionTv'", MyTextView.class);
            target.mTvTextCount = finder.findRequiredViewAsType(source, R.id.tv_text_count, "field 'mTvTextCount'", MyTextView.class);
            // The only editable view; it is bound as EditText, not MyTextView.
            target.launchtrsTransactionnotesEtv = finder.findRequiredViewAsType(source, R.id.launchtrs_transactionnotes_etv, "field 'launchtrsTransactionnotesEtv'", EditText.class);
            target.topLine = finder.findRequiredViewAsType(source, R.id.top_line, "field 'topLine'", MyTextView.class);
            target.topInquiryInfomationLayout = finder.findRequiredViewAsType(source, R.id.top_inquiry_infomation_layout, "field 'topInquiryInfomationLayout'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws here instead of reaching the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields drops the activity's references to the views, so they cannot be
            // used through the activity after unbinding.
            target.imageViewBack = null;
            target.titleRightTv = null;
            target.backName = null;
            target.launchtrsEnterTv = null;
            target.launchtrsProductImg = null;
            target.launchtrsProductnameTv = null;
            target.launchtrsNumberTv = null;
            target.launchtrsPriceTv = null;
            target.launchtrsInfomationTv = null;
            target.launchtrsAcountnameTv = null;
            target.launchtrsCompanynameTv = null;
            target.launchtrsPaystyleTv = null;
            target.launchtrsQuotationmethodTv = null;
            target.launchtrsPaymentmethodTv = null;
            target.launchtrsInvoicerequirementTv = null;
            target.launchtrsTaxrateTv = null;
            target.launchtrsFreightTv = null;
            target.launchtrsSupphentTv = null;
            target.launchtrsTotalTransactionTv = null;
            target.mTvTextCount = null;
            target.launchtrsTransactionnotesEtv = null;
            target.topLine = null;
            target.topInquiryInfomationLayout = null;

            // Listeners are detached through the saved views, which are still held here even
            // though the target's fields are already null.
            imageViewBackView.setOnClickListener(null);
            imageViewBackView = null;
            launchtrsEnterTvView.setOnClickListener(null);
            launchtrsEnterTvView = null;

            // Clearing target last makes any later unbind call hit the check above.
            this.target = null;
        }
    }
}
