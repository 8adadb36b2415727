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
import com.tornerio.view.PullDownView;
import com.example.ui.R;

/**
 * Binds the supplier screen's views by id; the back button and the "add" title button both go to
 * OnClick(View).
 */
public class InquiryMySupplierActivity$$ViewBinder<T extends InquiryMySupplierActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SupplierUnbinder<>(target, finder, source);
  }

  /**
   * Keeps both clickable views so unbind can remove their listeners.
   */
  protected static class SupplierUnbinder<T extends InquiryMySupplierActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View titleRightView;

    protected SupplierUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description text names the field and the method, and shows up in the error if the id
      // is missing from the layout.
      view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
      target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passes the tapped view so OnClick can switch on its id.
          target.OnClick(p0);
        }
      });
      // titleRightTv is taken from the same view that gets the listener, so the field and the
      // click handler always point at one widget.
      view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'OnClick'");
      target.titleRightTv = finder.castView(view, R.id.title_right_tv, "field 'titleRightTv'");
      titleRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
      target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
      target.customEmptyTv1 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv1, "field 'customEmptyTv1'", TextView.class);
      target.customEmptyTv2 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv2, "field 'customEmptyTv2'", TextView.class);
      target.rlRoot = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
      target.mysupplierListview = finder.findRequiredViewAsType(source, R.id.mysupplier_listview, "field 'mysupplierListview'", PullDownView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageViewBack = null;
      target.titleRightTv = null;
      target.backName = null;
      target.customEmptyTv1 = null;
      target.customEmptyTv2 = null;
      target.rlRoot = null;
      target.mysupplierListview = null;

      // Listeners are removed before the references are dropped so neither button still points
      // back at the activity.
      backView.setOnClickListener(null);
      backView = null;
      titleRightView.setOnClickListener(null);
      titleRightView = null;

      this.target = null;
    }
  }
}
