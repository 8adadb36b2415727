/*
 * Wires the inquiry screen's views to the fields of an ImmediateInquiryActivity and undoes that
 * wiring later. bind creates a ViewUnbinder, whose constructor looks up every view by id, assigns
 * it to the matching activity field, and gives five views click listeners that all forward to the
 * activity's onClick. The unbinder keeps those five views so that unbind can detach their
 * listeners, then clears every field and its own target. unbind must be called once, after bind; a
 * second call throws.
 */
package com.tornerio.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tornerio.view.MyTextView;
import com.example.ui.R;

/**
 * All the lookup and listener work happens in the ViewUnbinder constructor, so the returned object
 * is ready to unbind as soon as this returns.
 */
public class ImmediateInquiryActivity$$ViewBinder<T extends ImmediateInquiryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound activity and the clickable views; target stays non-null from construction
   * until unbind, and that is the only state unbind checks.
   */
  protected static class ViewUnbinder<T extends ImmediateInquiryActivity> implements Unbinder {
    protected T target;

    /**
     * These five views are kept only so that unbind can remove the click listeners set on them;
     * the activity has no field for titleLeftView.
     */
    private View unitView;

    private View titleLeftView;

    private View abortDateView;

    private View confirmView;

    private View addressView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each view that needs both a field and a click listener, since the listener must
      // be set on the raw View after the cast.
      View view;
      target.mTvCompanyName = finder.findRequiredViewAsType(source, R.id.tv_company_name, "field 'mTvCompanyName'", TextView.class);
      target.mEtPurchaseNumber = finder.findRequiredViewAsType(source, R.id.et_purchase_number, "field 'mEtPurchaseNumber'", EditText.class);
      // The description string names the field and method that need this id, so a missing view can
      // be reported against the right member; castView then checks the type before it is stored as
      // MyTextView.
      view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit' and method 'onClick'");
      target.mTvUnit = (MyTextView) finder.castView(view, R.id.tv_unit, "field 'mTvUnit'");
      unitView = view;
      // Every click goes through butterknife's debouncing listener before target.onClick, which
      // switches on the view id to decide what to do.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_abort_date, "field 'mTvAbortDate' and method 'onClick'");
      target.mTvAbortDate = (MyTextView) finder.castView(view, R.id.tv_abort_date, "field 'mTvAbortDate'");
      abortDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress' and method 'onClick'");
      target.mTvAddress = (MyTextView) finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
      addressView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mCbContainTax = finder.findRequiredViewAsType(source, R.id.cb_contain_tax, "field 'mCbContainTax'", CheckBox.class);
      target.mCbContainCarriage = finder.findRequiredViewAsType(source, R.id.cb_contain_carriage, "field 'mCbContainCarriage'", CheckBox.class);
      target.mCbSecuredTransaction = finder.findRequiredViewAsType(source, R.id.cb_secured_transaction, "field 'mCbSecuredTransaction'", CheckBox.class);
      target.mCbBillPay = finder.findRequiredViewAsType(source, R.id.cb_bill_pay, "field 'mCbBillPay'", CheckBox.class);
      target.mCbInstalmentPay = finder.findRequiredViewAsType(source, R.id.cb_instalment_pay, "field 'mCbInstalmentPay'", CheckBox.class);
      target.mCbOtherPayment = finder.findRequiredViewAsType(source, R.id.cb_other_payment, "field 'mCbOtherPayment'", CheckBox.class);
      target.mCbAlipay = finder.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCbAlipay'", CheckBox.class);
      target.mCbAcceptanceBill = finder.findRequiredViewAsType(source, R.id.cb_acceptance_bill, "field 'mCbAcceptanceBill'", CheckBox.class);
      target.mCbBankTransfer = finder.findRequiredViewAsType(source, R.id.cb_bank_transfer, "field 'mCbBankTransfer'", CheckBox.class);
      target.mRgInvoiceRequire = finder.findRequiredViewAsType(source, R.id.rg_invoice_require, "field 'mRgInvoiceRequire'", RadioGroup.class);
      target.mEtRemark = finder.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
      target.mTvConfirm = (MyTextView) finder.castView(view, R.id.tv_confirm, "field 'mTvConfirm'");
      confirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.title_mid_tv, "field 'mTvTitle'", MyTextView.class);
      target.mTvRemarkCount = finder.findRequiredViewAsType(source, R.id.tv_remark_count, "field 'mTvRemarkCount'", MyTextView.class);
      // The back icon has only a click handler and no field, so it is found but never cast or
      // assigned.
      view = finder.findRequiredView(source, R.id.title_left_iv, "method 'onClick'");
      titleLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this guard makes a second call fail instead of
      // touching cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvCompanyName = null;
      target.mEtPurchaseNumber = null;
      target.mTvUnit = null;
      target.mTvAbortDate = null;
      target.mTvAddress = null;
      target.mCbContainTax = null;
      target.mCbContainCarriage = null;
      target.mCbSecuredTransaction = null;
      target.mCbBillPay = null;
      target.mCbInstalmentPay = null;
      target.mCbOtherPayment = null;
      target.mCbAlipay = null;
      target.mCbAcceptanceBill = null;
      target.mCbBankTransfer = null;
      target.mRgInvoiceRequire = null;
      target.mEtRemark = null;
      target.mTvConfirm = null;
      target.mTvTitle = null;
      target.mTvRemarkCount = null;

      // Listeners are cleared before the references are dropped, so these views no longer hold
      // anonymous listeners that reference the activity.
      unitView.setOnClickListener(null);
      unitView = null;
      titleLeftView.setOnClickListener(null);
      titleLeftView = null;
      abortDateView.setOnClickListener(null);
      abortDateView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;
      addressView.setOnClickListener(null);
      addressView = null;

      // Marks this unbinder as used; later unbind calls hit the guard above.
      this.target = null;
    }
  }
}
