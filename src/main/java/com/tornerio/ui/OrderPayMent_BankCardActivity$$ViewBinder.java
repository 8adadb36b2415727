/*
 * Binds the views of OrderPayMent_BankCardActivity for Butter Knife. bind looks up the four
 * annotated views in source, writes them into the target's fields and connects the back image to
 * target.OnClick through a debouncing listener. The returned unbinder keeps the target and the
 * back view so that unbind can clear those fields and detach the listener.
 */
package com.tornerio.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;

public class OrderPayMent_BankCardActivity$$ViewBinder<T extends OrderPayMent_BankCardActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BankCardViewUnbinder<>(target, finder, source);
  }

  protected static class BankCardViewUnbinder<T extends OrderPayMent_BankCardActivity> implements Unbinder {
    protected T target;

    private View imageViewBackView;

    protected BankCardViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent, and the description string names the field and
      // method in that error.
      view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'OnClick'");
      target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
      imageViewBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick();
        }
      });
      target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
      target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
      target.bankcardRecyclerview = finder.findRequiredViewAsType(source, R.id.bankcard_recyclerview, "field 'bankcardRecyclerview'", SoleRecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageViewBack = null;
      target.titleRightTv = null;
      target.backName = null;
      target.bankcardRecyclerview = null;

      imageViewBackView.setOnClickListener(null);
      imageViewBackView = null;

      this.target = null;
    }
  }
}
