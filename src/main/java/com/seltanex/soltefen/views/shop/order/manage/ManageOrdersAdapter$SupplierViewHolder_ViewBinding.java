/*
 * Attaches the supplier name and state labels of a header row to a SupplierViewHolder and nulls
 * them in unbind. A repeated unbind throws IllegalStateException.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ManageOrdersAdapter$SupplierViewHolder_ViewBinding implements Unbinder {
  private ManageOrdersAdapter.SupplierViewHolder target;

  public ManageOrdersAdapter$SupplierViewHolder_ViewBinding(ManageOrdersAdapter.SupplierViewHolder target,
      View source) {
    this.target = target;

    target.mSupplier = Utils.findRequiredViewAsType(source, R.id.supplier, "field 'mSupplier'", TextView.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", TextView.class);
  }

  @Override
  public void unbind() {
    ManageOrdersAdapter.SupplierViewHolder target = this.target;
    // Clearing target first makes any later unbind fail fast instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSupplier = null;
    target.mState = null;
  }
}
