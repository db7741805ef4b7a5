/*
 * Fills the avatar and name fields of a BabyGridAdapter holder from its item view, and clears them
 * again on unbind.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class BabyGridAdapter$VH_ViewBinding implements Unbinder {
  private BabyGridAdapter.VH target;

  public BabyGridAdapter$VH_ViewBinding(BabyGridAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the item layout
    // must contain both views.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    BabyGridAdapter.VH target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
  }
}
