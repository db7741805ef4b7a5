/*
 * Binds an OrderDetailsAdapter.AddressViewHolder to its row layout with ButterKnife. The
 * constructor looks up four views by ID and stores them in the holder's fields, and unbind clears
 * them again.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.AddressViewHolder target;

  /**
   * Each lookup throws if the ID is absent from source, or if a typed lookup finds a view that is
   * not a TextView. The quoted field name goes into that error message.
   */
  @UiThread
  public OrderDetailsAdapter$AddressViewHolder_ViewBinding(OrderDetailsAdapter.AddressViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mMore = Utils.findRequiredView(source, R.id.more, "field 'mMore'");
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mPhone = null;
    target.mMore = null;
    target.mAddress = null;
  }
}
