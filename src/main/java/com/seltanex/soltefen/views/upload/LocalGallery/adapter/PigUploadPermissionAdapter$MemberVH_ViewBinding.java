/*
 * Connects a MemberVH to its inflated row using ButterKnife. The constructor stores the checkbox,
 * avatar, name and description views in the holder, then finds the root only to send its debounced
 * taps to clickItem. unbind nulls the holder's four fields and removes the root listener, and
 * throws IllegalStateException if called again after clearing.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PigUploadPermissionAdapter$MemberVH_ViewBinding implements Unbinder {
  private PigUploadPermissionAdapter.MemberVH target;

  private View memberRootView;

  public PigUploadPermissionAdapter$MemberVH_ViewBinding(final PigUploadPermissionAdapter.MemberVH target,
      View source) {
    this.target = target;

    View view;
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_cb, "field 'mCB'", ImageView.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_desc_tv, "field 'mDescTV'", TextView.class);
    // The holder has no field for the root, so the view is kept only here; unbind needs it to
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.mission_permission_member_root, "method 'clickItem'");
    memberRootView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap does not toggle
    // the member twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickItem(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.MemberVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCB = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mDescTV = null;

    memberRootView.setOnClickListener(null);
    memberRootView = null;
  }
}
