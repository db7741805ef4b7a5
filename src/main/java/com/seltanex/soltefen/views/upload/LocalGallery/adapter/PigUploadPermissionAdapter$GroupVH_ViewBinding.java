/*
 * Connects a GroupVH to its inflated row using ButterKnife. The constructor finds the root,
 * checkbox, name and description views by id and stores them in the holder. It also sends
 * debounced taps on the root to clickGroupRoot. unbind clears those fields and the listener, and
 * may run only once: a second call throws IllegalStateException because target is already null.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PigUploadPermissionAdapter$GroupVH_ViewBinding implements Unbinder {
  private PigUploadPermissionAdapter.GroupVH target;

  private View groupRootView;

  public PigUploadPermissionAdapter$GroupVH_ViewBinding(PigUploadPermissionAdapter.GroupVH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // field and method in the error message.
    view = Utils.findRequiredView(source, R.id.mission_permission_group_root, "field 'root' and method 'clickGroupRoot'");
    target.root = view;
    groupRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickGroupRoot(clicked);
      }
    });
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_cb, "field 'mCB'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_desc_tv, "field 'mDescTV'", TextView.class);
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.GroupVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mCB = null;
    target.mNameTV = null;
    target.mDescTV = null;

    // The root is kept in groupRootView as well as in the holder, so the listener can be removed
    // after the holder's fields are nulled.
    groupRootView.setOnClickListener(null);
    groupRootView = null;
  }
}
