/*
 * Fills the seven view fields of a GoodsViewHolder from one goods row and nulls them in unbind. No
 * listeners are attached here, so unbinding only drops view references. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ManageOrdersAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  private ManageOrdersAdapter.GoodsViewHolder target;

  public ManageOrdersAdapter$GoodsViewHolder_ViewBinding(ManageOrdersAdapter.GoodsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mGoodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'mGoodsName'", TextView.class);
    target.mGoodsDetail = Utils.findRequiredViewAsType(source, R.id.goods_detail, "field 'mGoodsDetail'", TextView.class);
    target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'mGoodsPrice'", TextView.class);
    target.mGoodsOriginalPrice = Utils.findRequiredViewAsType(source, R.id.goods_original_price, "field 'mGoodsOriginalPrice'", TextView.class);
    // The count layout is bound as a plain View because the holder only changes its visibility.
    target.mCountLayout = Utils.findRequiredView(source, R.id.count_layout, "field 'mCountLayout'");
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count2, "field 'mCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ManageOrdersAdapter.GoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mGoodsName = null;
    target.mGoodsDetail = null;
    target.mGoodsPrice = null;
    target.mGoodsOriginalPrice = null;
    target.mCountLayout = null;
    target.mCount = null;
  }
}
