/*
 * Binds an OrderDetailsAdapter.AmountViewHolder to the order amount layout. The constructor fills
 * seven view fields by ID, including the title and blank views the holder restyles, and unbind
 * releases all seven.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.AmountViewHolder target;

  @UiThread
  public OrderDetailsAdapter$AmountViewHolder_ViewBinding(OrderDetailsAdapter.AmountViewHolder target,
      View source) {
    this.target = target;

    // The constructor throws on a missing ID, or on a typed lookup that does not find a TextView,
    // naming the field given in the string.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_price, "field 'mTitle'", TextView.class);
    target.mBlank = Utils.findRequiredView(source, R.id.view_blank, "field 'mBlank'");
    target.mItemTotal = Utils.findRequiredViewAsType(source, R.id.item_total, "field 'mItemTotal'", TextView.class);
    target.mShippingTotal = Utils.findRequiredViewAsType(source, R.id.shipping_total, "field 'mShippingTotal'", TextView.class);
    target.mDiscountTotal = Utils.findRequiredViewAsType(source, R.id.discount_total, "field 'mDiscountTotal'", TextView.class);
    target.mRedPackageUsed = Utils.findRequiredViewAsType(source, R.id.red_package_used, "field 'mRedPackageUsed'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.AmountViewHolder target = this.target;
    // Clearing this.target before the fields means a second unbind call hits this check and throws
    // rather than silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBlank = null;
    target.mItemTotal = null;
    target.mShippingTotal = null;
    target.mDiscountTotal = null;
    target.mRedPackageUsed = null;
    target.mTotal = null;
  }
}
