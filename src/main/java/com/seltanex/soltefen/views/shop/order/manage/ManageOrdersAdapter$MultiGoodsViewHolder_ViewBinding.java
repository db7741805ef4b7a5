/*
 * Binds a multi-goods row. A click anywhere on the root view calls orderDetails on the holder, and
 * the three thumbnail views become its mImages array. unbind nulls the array and detaches the
 * click listener, and a repeated unbind throws.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ManageOrdersAdapter$MultiGoodsViewHolder_ViewBinding implements Unbinder {
  private ManageOrdersAdapter.MultiGoodsViewHolder target;

  /**
   * Held only so unbind can detach the listener from the same root view.
   */
  private View rootView;

  public ManageOrdersAdapter$MultiGoodsViewHolder_ViewBinding(final ManageOrdersAdapter.MultiGoodsViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root_view, "method 'orderDetails'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderDetails();
      }
    });
    // Each required lookup throws rather than returning null, so the array always holds three
    // views in the order image_1, image_2, image_3, and bindData indexes them 0 to 2.
    target.mImages = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_1, "field 'mImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_2, "field 'mImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_3, "field 'mImages'", ImageView.class));
  }

  @Override
  public void unbind() {
    ManageOrdersAdapter.MultiGoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImages = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
