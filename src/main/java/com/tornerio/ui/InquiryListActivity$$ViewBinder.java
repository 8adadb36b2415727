/*
 * Connects the views of the inquiry list screen to the fields of an InquiryListActivity, routes
 * taps on five of them to the activity's OnClick method, and undoes that wiring on request. bind
 * returns an unbinder whose constructor does every lookup at once. Its unbind method later clears
 * the activity's view fields and the stored views' click listeners, and it may run only once per
 * bind.
 */
package com.tornerio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;

public class InquiryListActivity$$ViewBinder<T extends InquiryListActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen inside the unbinder's constructor, so a view that is missing or of
        // the wrong type fails here, during bind, rather than on first use.
        return new InquiryListUnbinder<T>(target, finder, source);
    }

    protected static class InquiryListUnbinder<T extends InquiryListActivity> implements Unbinder {
        /**
         * The activity whose fields are filled. unbind sets it to null, which is how a second
         * unbind call is detected.
         */
        protected T target;

        /**
         * Each tappable view is kept here as well as in the activity field, so unbind can still
         * remove its listener after the activity's reference is cleared.
         */
        private View backView;
        private View titleRightView;
        private View batchInquiryView;
        private View batchDelegateView;
        private View selectAllLayoutView;

        protected InquiryListUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws an exception whose message uses this description when the id
            // is absent from the layout. castView then fits the view to the field's declared type.
            view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
            target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
            backView = view;
            // DebouncingOnClickListener suppresses rapid repeat taps. Every listener in this
            // constructor passes the tapped view to the same OnClick method, which tells the
            // buttons apart by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.OnClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'OnClick'");
            target.titleRightTv = finder.castView(view, R.id.title_right_tv, "field 'titleRightTv'");
            titleRightView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.OnClick(clicked);
                }
            });
            // Views without a click handler use findRequiredViewAsType, which finds and casts in
            // one step.
            target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
            view = finder.findRequiredView(source, R.id.txt_batch_inquiry, "field 'txtBatchInquiry' and method 'OnClick'");
            target.txtBatchInquiry = finder.castView(view, R.id.txt_batch_inquiry, "field 'txtBatchInquiry'");
            batchInquiryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.OnClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.txt_batch_delegate, "field 'txtBatchDelegate' and method 'OnClick'");
            target.txtBatchDelegate = finder.castView(view, R.id.txt_batch_delegate, "field 'txtBatchDelegate'");
            batchDelegateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.OnClick(clicked);
                }
            });
            target.buttomLayout = finder.findRequiredViewAsType(source, R.id.buttom_layout, "field 'buttomLayout'", RelativeLayout.class);
            target.productInquirySelectAllTv = finder.findRequiredViewAsType(source, R.id.product_inquiry_select_all_tv, "field 'productInquirySelectAllTv'", TextView.class);
            target.productInquirySelectAllIv = finder.findRequiredViewAsType(source, R.id.product_inquiry_select_all_iv, "field 'productInquirySelectAllIv'", ImageView.class);
            view = finder.findRequiredView(source, R.id.product_inquiry_select_all_layout, "field 'productInquirySelectAllLayout' and method 'OnClick'");
            target.productInquirySelectAllLayout = finder.castView(view, R.id.product_inquiry_select_all_layout, "field 'productInquirySelectAllLayout'");
            selectAllLayoutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.OnClick(clicked);
                }
            });
            target.inquiryRecyclerView = finder.findRequiredViewAsType(source, R.id.inquiry_recycler_view, "field 'inquiryRecyclerView'", SoleRecyclerView.class);
            target.top_num_tv = finder.findRequiredViewAsType(source, R.id.top_num_tv, "field 'top_num_tv'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call fails here instead of dereferencing the listener fields that the first
            // call already set to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Dropping the activity's references to its views first, then the listeners below,
            // leaves nothing from this bind reachable through the activity.
            target.imageViewBack = null;
            target.titleRightTv = null;
            target.backName = null;
            target.txtBatchInquiry = null;
            target.txtBatchDelegate = null;
            target.buttomLayout = null;
            target.productInquirySelectAllTv = null;
            target.productInquirySelectAllIv = null;
            target.productInquirySelectAllLayout = null;
            target.inquiryRecyclerView = null;
            target.top_num_tv = null;

            // Each listener is removed before the stored view reference is dropped, because the
            // anonymous listeners hold the activity through target.
            backView.setOnClickListener(null);
            backView = null;
            titleRightView.setOnClickListener(null);
            titleRightView = null;
            batchInquiryView.setOnClickListener(null);
            batchInquiryView = null;
            batchDelegateView.setOnClickListener(null);
            batchDelegateView = null;
            selectAllLayoutView.setOnClickListener(null);
            selectAllLayoutView = null;

            // Clearing target last marks this unbinder as spent.
            this.target = null;
        }
    }
}
