/*
 * Connects the fields of a VIPSelectBabyVH to views in its item layout by id, and sends clicks on
 * the item root to itemClick. unbind undoes this: it clears each field and the listener, and it
 * works only once per binding.
 */
package com.seltanex.soltefen.views.VideoSpace.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VIPSelectBabyAdapter$VIPSelectBabyVH_ViewBinding implements Unbinder {
  private VIPSelectBabyAdapter.VIPSelectBabyVH target;

  private View itemRootView;

  public VIPSelectBabyAdapter$VIPSelectBabyVH_ViewBinding(VIPSelectBabyAdapter.VIPSelectBabyVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is the wrong type; the quoted
    // text names the field in that error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_item_avatar, "field 'mAvatar'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_vip_select_baby_name_tv, "field 'mNameTv'", TextView.class);
    target.mCrown = Utils.findRequiredView(source, R.id.item_vip_select_baby_crown, "field 'mCrown'");
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_vip_select_baby_time_tv, "field 'mTimeTv'", TextView.class);
    target.mCB = Utils.findRequiredViewAsType(source, R.id.item_vip_select_baby_cb, "field 'mCB'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.vip_select_baby_item_root, "method 'itemClick'");
    itemRootView = view;
    // DebouncingOnClickListener drops quick repeat taps, so a double tap cannot toggle the
    // selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPSelectBabyAdapter.VIPSelectBabyVH target = this.target;
    // A second unbind throws, so the bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNameTv = null;
    target.mCrown = null;
    target.mTimeTv = null;
    target.mCB = null;

    // The click listener is removed so the root view no longer refers to the cleared holder.
    itemRootView.setOnClickListener(null);
    itemRootView = null;
  }
}
