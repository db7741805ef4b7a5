/*
 * Looks up the supplier name text view for a SupplierViewHolder and assigns it to mSupplier;
 * unbind clears that field and throws if the binding is already cleared.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$SupplierViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.SupplierViewHolder target;

  @UiThread
  public OrderDetailsAdapter$SupplierViewHolder_ViewBinding(OrderDetailsAdapter.SupplierViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming mSupplier when R.id.supplier is missing or is not a TextView.
    target.mSupplier = Utils.findRequiredViewAsType(source, R.id.supplier, "field 'mSupplier'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.SupplierViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSupplier = null;
  }
}
