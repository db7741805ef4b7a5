/*
 * Wires the amount row's views into an AmountViewHolder and later undoes that wiring. The
 * constructor finds the price label and the two buttons in the inflated row. It also makes the pay
 * button call onClickPay. unbind nulls the holder's fields and removes that click listener, and it
 * can run only once.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ManageOrdersAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private ManageOrdersAdapter.AmountViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same pay view that received it.
   */
  private View btnPayView;

  public ManageOrdersAdapter$AmountViewHolder_ViewBinding(final ManageOrdersAdapter.AmountViewHolder target,
      View source) {
    this.target = target;

    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay' and method 'onClickPay'");
    target.mBtnPay = Utils.castView(view, R.id.btn_pay, "field 'mBtnPay'", TextView.class);
    btnPayView = view;
    // A debouncing listener drops a click that arrives while an earlier one is still pending, so a
    // quick double tap calls onClickPay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPay();
      }
    });
    target.mBtnViewDetail = Utils.findRequiredViewAsType(source, R.id.btn_view_detail, "field 'mBtnViewDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    ManageOrdersAdapter.AmountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrice = null;
    target.mBtnPay = null;
    target.mBtnViewDetail = null;

    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
