/*
 * Attaches the seven views of a goods row to a GoodsViewHolder: an image, five text views and the
 * count layout. The constructor looks them up by ID, and unbind sets all of them back to null.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class OrderDetailsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsAdapter.GoodsViewHolder target;

  @UiThread
  public OrderDetailsAdapter$GoodsViewHolder_ViewBinding(OrderDetailsAdapter.GoodsViewHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'mName'", TextView.class);
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.goods_detail, "field 'mDetail'", TextView.class);
    target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'mGoodsPrice'", TextView.class);
    target.mGoodsOriginalPrice = Utils.findRequiredViewAsType(source, R.id.goods_original_price, "field 'mGoodsOriginalPrice'", TextView.class);
    // mCountLayout uses the untyped lookup, so any kind of View passes here. The other lookups
    // must find an ImageView or TextView, or the constructor throws.
    target.mCountLayout = Utils.findRequiredView(source, R.id.count_layout, "field 'mCountLayout'");
    // The count text comes from R.id.count2, so layout edits must keep that ID.
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count2, "field 'mCount'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsAdapter.GoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mName = null;
    target.mDetail = null;
    target.mGoodsPrice = null;
    target.mGoodsOriginalPrice = null;
    target.mCountLayout = null;
    target.mCount = null;
  }
}
