/*
 * Wires MyInquiryListActivity's views to its fields and sends back-button clicks to its onClick
 * method. bind hands everything to an ActivityUnbinder: its constructor does all the lookups, and
 * its unbind reverses them. The views must already exist in the source when bind is called.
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

// Generated code from Butter Knife. Do not modify!
public class MyInquiryListActivity$$ViewBinder<T extends MyInquiryListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the clickable back view, so that unbind can clear the fields and detach
   * the listener it set.
   */
  protected static class ActivityUnbinder<T extends MyInquiryListActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is absent. The description string names the field and
      // the method for that error.
      view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
      target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'");
      backView = view;
      // DebouncingOnClickListener ignores rapid repeat clicks, so one quick double tap does not
      // call onClick twice.
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.titleRightTv = finder.findRequiredViewAsType(source, R.id.title_right_tv, "field 'titleRightTv'", MyTextView.class);
      target.backName = finder.findRequiredViewAsType(source, R.id.back_name, "field 'backName'", MyTextView.class);
      target.myinquiryRecyclerview = finder.findRequiredViewAsType(source, R.id.myinquiry_recyclerview, "field 'myinquiryRecyclerview'", SoleRecyclerView.class);
      target.topInquiryNumberTv = finder.findRequiredViewAsType(source, R.id.top_inquiry_number_tv, "field 'topInquiryNumberTv'", MyTextView.class);
    }

    @Override
    public void unbind() {
      // A second unbind call returns here, because the first call clears target at its end.
      if (target == null) {
        return;
      }
      target.imageViewBack = null;
      target.titleRightTv = null;
      target.backName = null;
      target.myinquiryRecyclerview = null;
      target.topInquiryNumberTv = null;
      // Detaching the listener drops the anonymous class's hold on target, so the back view no
      // longer keeps the activity reachable.
      if (backView != null) {
        backView.setOnClickListener(null);
        backView = null;
      }
      target = null;
    }
  }
}
