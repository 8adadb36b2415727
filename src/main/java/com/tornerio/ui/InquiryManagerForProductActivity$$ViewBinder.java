/*
 * Connects the product inquiry manager's header, tab strip and pager to the fields of an
 * InquiryManagerForProductActivity, and makes the header's left icon call its OnClick. unbind
 * reverses this, and it may run only once. Every lookup runs in the unbinder's constructor during
 * bind, so a view missing from the layout fails there.
 */
package com.tornerio.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.example.ui.R;

public class InquiryManagerForProductActivity$$ViewBinder<T extends InquiryManagerForProductActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InquiryManagerUnbinder<T>(target, finder, source);
    }

    protected static class InquiryManagerUnbinder<T extends InquiryManagerForProductActivity> implements Unbinder {
        protected T target;

        /**
         * Kept so that unbind can detach the listener after the activity field is cleared.
         */
        private View titleLeftView;

        protected InquiryManagerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'OnClick'");
            target.titleLeftIv = finder.castView(view, R.id.title_left_iv, "field 'titleLeftIv'");
            titleLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // The tapped view is not passed on, because OnClick here takes no argument.
                    target.OnClick();
                }
            });
            // The remaining views have no handlers and are found and cast in one step.
            target.titleMidTv = finder.findRequiredViewAsType(source, R.id.title_mid_tv, "field 'titleMidTv'", MyTextView.class);
            target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
            target.titleTopHeader = finder.findRequiredViewAsType(source, R.id.title_top_header, "field 'titleTopHeader'", RelativeLayout.class);
            target.tlTitle = finder.findRequiredViewAsType(source, R.id.tl_title, "field 'tlTitle'", TabLayout.class);
            target.vpContent = finder.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
            target.rlRoot = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, which would otherwise fail on the already-cleared
            // titleLeftView.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.titleLeftIv = null;
            target.titleMidTv = null;
            target.titleRightTv = null;
            target.titleTopHeader = null;
            target.tlTitle = null;
            target.vpContent = null;
            target.rlRoot = null;

            // Removing the listener drops its reference to the activity through target.
            titleLeftView.setOnClickListener(null);
            titleLeftView = null;

            // Clearing target last marks this unbinder as spent.
            this.target = null;
        }
    }
}
