/*
 * Points an ItemViewHolder's image field at the R.id.image view in its row and clears that field
 * on unbind; no listener is attached here, because the adapter sets the row click in code.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ShopAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ShopAdapter.ItemViewHolder target;

  public ShopAdapter$ItemViewHolder_ViewBinding(ShopAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShopAdapter.ItemViewHolder target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
  }
}
