/*
 * Connects the views of the product-list screen to the activity's fields and later clears them.
 * bind only creates an ActivityUnbinder. Its constructor looks up each view by id in the source
 * through the Finder, stores it on the target and wires the back image to the activity's OnClick.
 * unbind reverses all of this. The unbinder holds the target until unbind runs, so unbind works
 * once only.
 */
package com.tornerio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.tornerio.view.PullDownView;
import com.example.ui.R;

public class InquiryProductListActivity$$ViewBinder<T extends InquiryProductListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call returns a new unbinder, and the caller must keep it to release the views
    // later.
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends InquiryProductListActivity> implements Unbinder {
    protected T target;

    /**
     * The back view is kept here as well as on the target, so unbind can still detach its click
     * listener after the target's field is nulled.
     */
    private View viewImageViewBack;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // ButterKnife's findRequiredView fails, quoting this description, if the layout has no view
      // with this id; each lookup below works the same way.
      view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
      target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
      viewImageViewBack = view;
      // ButterKnife's debouncing listener ignores clicks that arrive before the previous one has
      // been handled, so a quick double tap calls OnClick once.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick();
        }
      });
      target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
      target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
      target.customEmptyTv1 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv1, "field 'customEmptyTv1'", TextView.class);
      target.customEmptyTv2 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv2, "field 'customEmptyTv2'", TextView.class);
      target.rlRoot = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
      target.productListview = finder.findRequiredViewAsType(source, R.id.product_listview, "field 'productListview'", PullDownView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageViewBack = null;
      target.titleRightTv = null;
      target.backName = null;
      target.customEmptyTv1 = null;
      target.customEmptyTv2 = null;
      target.rlRoot = null;
      target.productListview = null;

      // Removing the listener drops the anonymous class's reference to the target, so the view no
      // longer keeps the activity.
      viewImageViewBack.setOnClickListener(null);
      viewImageViewBack = null;

      this.target = null;
   }
  }
}
