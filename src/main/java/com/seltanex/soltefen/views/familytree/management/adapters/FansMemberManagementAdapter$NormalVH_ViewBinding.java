/*
 * Connects a NormalVH holder to its inflated row. The constructor looks up the avatar, name,
 * detail and arrow views by id and stores them in the holder's fields, and unbind later sets those
 * fields to null. Each lookup is required, so a layout that lacks any of these ids fails when the
 * holder is created rather than when it is bound.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FansMemberManagementAdapter$NormalVH_ViewBinding implements Unbinder {
  private FansMemberManagementAdapter.NormalVH target;

  @UiThread
  public FansMemberManagementAdapter$NormalVH_ViewBinding(FansMemberManagementAdapter.NormalVH target,
      View source) {
    this.target = target;

    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_avatar_iv, "field 'avatarIV'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_tv, "field 'nameTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_tv, "field 'mTipsTV'", TextView.class);
    target.mArrow = Utils.findRequiredView(source, R.id.family_management_normal_arrow, "field 'mArrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FansMemberManagementAdapter.NormalVH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIV = null;
    target.nameTV = null;
    target.mTipsTV = null;
    target.mArrow = null;
  }
}
