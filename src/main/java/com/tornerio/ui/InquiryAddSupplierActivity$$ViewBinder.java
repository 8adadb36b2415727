/*
 * Wires the activity's views through ButterKnife. bind returns an unbinder whose constructor looks
 * up each required view in source, stores it in the matching field of the target, and sends clicks
 * on the back image and the confirm button to the target's OnClick. The unbinder keeps the target
 * and the two clickable views, so unbind can clear the fields and detach the listeners. unbind may
 * run only once, because a second call finds target null and throws.
 */
package com.tornerio.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.example.ui.R;

public class InquiryAddSupplierActivity$$ViewBinder<T extends InquiryAddSupplierActivity> implements ViewBinder<T>  {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new SupplierActivityUnbinder(target, finder, source);
    }

    /**
     * Holds the target and both clickable views from binding until unbinding; the views are kept
     * here because unbind clears the target's fields before it removes the listeners.
     */
    protected static class SupplierActivityUnbinder<T extends InquiryAddSupplierActivity> implements Unbinder {
       private View backView;
       private View enterView;
        protected T target;
        protected SupplierActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The description string is used in the failure message when this id is absent from
            // the inflated layout.
            View viewBack = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
            target.imageViewBack = finder.castView(viewBack, R.id.imageView_back, "field 'imageViewBack'");
            backView=viewBack;
            // DebouncingOnClickListener drops a click that arrives while the previous one is still
            // being dispatched, so a quick double tap leads to one OnClick call.
            viewBack.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.OnClick(clickedView);
                }
            });

            target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
            target.backName =finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
            target.addsupplierRecyclerview = finder.findRequiredViewAsType(source, R.id.addsupplier_recyclerview, "field 'addsupplierRecyclerview'", RecyclerView.class);
            target.etCompanyName =finder.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'",  EditText.class);

           View viewId = finder.findRequiredView(source, R.id.boom_enter_btn, "field 'boomEnterBtn' and method 'OnClick'");
            target.boomEnterBtn = finder.castView(viewId, R.id.boom_enter_btn, "field 'boomEnterBtn'");
            enterView=viewId;
            viewId.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.OnClick(clickedView);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is set to null at the end of unbind, which makes this check the guard
            // against unbinding twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imageViewBack = null;
            target.titleRightTv = null;
            target.backName = null;
            target.addsupplierRecyclerview = null;
            target.etCompanyName = null;
            target.boomEnterBtn = null;

            // Listeners are detached through the saved views, since the target's own fields were
            // nulled just above.
            backView.setOnClickListener(null);
            backView = null;
            enterView.setOnClickListener(null);
            enterView = null;

            this.target = null;
        }
    }
}
