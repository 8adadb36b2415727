/*
 * Binds five views of the address picker to the activity's fields by id, and clears them again on
 * unbind.
 */
package com.tornerio.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.ui.R;

public class ChooseAddressActivity$$ViewBinder<T extends ChooseAddressActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Binding happens in the unbinder's constructor, so the fields are set as soon as bind
        // returns.
        return new ChooseAddressUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target so unbind can clear the bound fields and release it.
     */
    protected static class ChooseAddressUnbinder<T extends ChooseAddressActivity> implements Unbinder {
        protected T target;

        protected ChooseAddressUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            // The quoted field description is what ButterKnife puts in its error when the view is
            // missing or has the wrong type.
            target.mRvAddress = finder.findRequiredViewAsType(source, R.id.rv_address, "field 'mRvAddress'", RecyclerView.class);
            target.mLlChooseProvince = finder.findRequiredViewAsType(source, R.id.ll_choose_province, "field 'mLlChooseProvince'", LinearLayout.class);
            target.mLlChooseArea = finder.findRequiredViewAsType(source, R.id.ll_choose_area, "field 'mLlChooseArea'", LinearLayout.class);
            target.mTvChooseProvince = finder.findRequiredViewAsType(source, R.id.tv_choose_province, "field 'mTvChooseProvince'", TextView.class);
            target.mTvChooseArea = finder.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'mTvChooseArea'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one nulls the stored target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mRvAddress = null;
            target.mLlChooseProvince = null;
            target.mLlChooseArea = null;
            target.mTvChooseProvince = null;
            target.mTvChooseArea = null;

            this.target = null;
        }
    }
}
