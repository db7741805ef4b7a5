/*
 * Connects a NameTagVH to its row using ButterKnife by finding the TagFlowLayout by id and storing
 * it in the holder. unbind nulls that field and throws IllegalStateException on a second call. No
 * click listener is set here; tag taps are handled inside the holder.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PigUploadPermissionAdapter$NameTagVH_ViewBinding implements Unbinder {
  private PigUploadPermissionAdapter.NameTagVH target;

  public PigUploadPermissionAdapter$NameTagVH_ViewBinding(PigUploadPermissionAdapter.NameTagVH target,
      View source) {
    this.target = target;

    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagFlowLayout, "field 'tagFlowLayout'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.NameTagVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagFlowLayout = null;
  }
}
