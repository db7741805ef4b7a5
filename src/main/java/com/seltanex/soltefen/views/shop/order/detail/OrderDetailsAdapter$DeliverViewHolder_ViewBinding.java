/*
 * Finds the single deliver text view in a DeliverViewHolder's layout and stores it on the holder;
 * unbind nulls it and throws if the binding was already cleared.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$DeliverViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.DeliverViewHolder target;

  @UiThread
  public OrderDetailsAdapter$DeliverViewHolder_ViewBinding(OrderDetailsAdapter.DeliverViewHolder target,
      View source) {
    this.target = target;

    // Throws when R.id.deliver is missing or is not a TextView.
    target.mDeliver = Utils.findRequiredViewAsType(source, R.id.deliver, "field 'mDeliver'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.DeliverViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeliver = null;
  }
}
