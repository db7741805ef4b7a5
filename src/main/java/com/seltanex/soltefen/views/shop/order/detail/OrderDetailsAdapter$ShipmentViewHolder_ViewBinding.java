/*
 * Binds a ShipmentViewHolder's content, date and top split line views by ID, so the holder can
 * show the first tracking entry; unbind releases them.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$ShipmentViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.ShipmentViewHolder target;

  @UiThread
  public OrderDetailsAdapter$ShipmentViewHolder_ViewBinding(
      OrderDetailsAdapter.ShipmentViewHolder target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    // The split line is found as a plain View because the holder only changes its visibility.
    target.mSplitLine = Utils.findRequiredView(source, R.id.top_split_line, "field 'mSplitLine'");
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.ShipmentViewHolder target = this.target;
    // A repeated unbind throws because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mDate = null;
    target.mSplitLine = null;
  }
}
