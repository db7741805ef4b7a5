/*
 * Fills the avatar field of a MemberAvatarAdapter holder from its item view, and clears it again
 * on unbind.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class MemberAvatarAdapter$MemberVH_ViewBinding implements Unbinder {
  private MemberAvatarAdapter.MemberVH target;

  public MemberAvatarAdapter$MemberVH_ViewBinding(MemberAvatarAdapter.MemberVH target,
      View source) {
    this.target = target;

    // Throws if the item layout has no ImageView with this id.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MemberAvatarAdapter.MemberVH target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
  }
}
