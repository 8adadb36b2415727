/*
 * Binds four views of MyQuoteActivity by id into its package-visible fields, and sets them back to
 * null on unbind.
 */
package com.tornerio.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.example.ui.R;

public class MyQuoteActivity$$ViewBinder<T extends MyQuoteActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned Unbinder keeps the activity so that unbind can clear the same fields.
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends MyQuoteActivity> implements Unbinder {
        protected T target;


        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;


            // Each lookup requires the view to exist and to have the given type. The quoted field
            // name is used in the failure message.
            target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
            target.mVpContent = finder.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
            target.mTvTitle = finder.findRequiredViewAsType(source, R.id.title_mid_tv, "field 'mTvTitle'", TextView.class);
            target.mTlTitle = finder.findRequiredViewAsType(source, R.id.tl_title, "field 'mTlTitle'", TabLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.titleRightTv = null;
            target.mVpContent = null;
            target.mTvTitle = null;
            target.mTlTitle = null;

            this.target = null;
        }
    }
}
