/*
 * Connects InquiryMyBuyerActivity's annotated fields to views in its layout and wires the back
 * image to the activity's OnClick. bind returns a BuyerUnbinder whose constructor does every
 * lookup at once, and the Finder fails there if a required view is absent. unbind later nulls each
 * field and detaches the back listener, and a second unbind call throws.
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

public class InquiryMyBuyerActivity$$ViewBinder<T extends InquiryMyBuyerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new BuyerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the back view so unbind can clear exactly what the constructor set.
   * backView stays reachable after the target's field is nulled.
   */
  protected static class BuyerUnbinder<T extends InquiryMyBuyerActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected BuyerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
      target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
      backView = view;
      // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
      // fast double tap calls OnClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick();
        }
      });
      target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
      target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
      target.customEmptyTv1 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv1, "field 'customEmptyTv1'", TextView.class);
      target.customEmptyTv2 = finder.findRequiredViewAsType(source, R.id.custom_empty_tv2, "field 'customEmptyTv2'", TextView.class);
      target.rlRoot = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
      target.myBuyerRecyclerview = finder.findRequiredViewAsType(source, R.id.my_buyer_recyclerview, "field 'myBuyerRecyclerview'", SoleRecyclerView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target also serves as the bound flag: null means unbind already ran, so a repeat call
      // fails here before it reaches the cleared backView.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageViewBack = null;
      target.titleRightTv = null;
      target.backName = null;
      target.customEmptyTv1 = null;
      target.customEmptyTv2 = null;
      target.rlRoot = null;
      target.myBuyerRecyclerview = null;

      // Removing the listener drops the anonymous class, which captured target, so the view no
      // longer reaches the activity after unbinding.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
