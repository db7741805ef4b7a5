/*
 * Connects a BasicInfoViewHolder's order ID, state and date text views to its layout by ID, and
 * unbind drops those references so the holder no longer points at the views.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$BasicInfoViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.BasicInfoViewHolder target;

  @UiThread
  public OrderDetailsAdapter$BasicInfoViewHolder_ViewBinding(
      OrderDetailsAdapter.BasicInfoViewHolder target, View source) {
    this.target = target;

    target.mOrderId = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'mOrderId'", TextView.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.BasicInfoViewHolder target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared the
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderId = null;
    target.mState = null;
    target.mDate = null;
  }
}
