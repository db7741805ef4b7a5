/*
 * Binds UploadFooterVH's five view fields from the source view by id and clears them in unbind.
 * The constructor fails when a required view is missing or has the wrong type.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;

public class UploadFooterVH_ViewBinding implements Unbinder {
  /**
   * A null value marks the bindings as cleared; a second unbind then throws IllegalStateException.
   */
  private UploadFooterVH target;

  public UploadFooterVH_ViewBinding(UploadFooterVH target, View source) {
    this.target = target;

    target.divideView = Utils.findRequiredView(source, R.id.divide_view, "field 'divideView'");
    target.addTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_add_tips, "field 'addTipsTv'", TextView.class);
    // Must be a TagFlowView, because the holder calls its tag methods directly.
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.upload_tag_list_horizontal, "field 'tagListView'", TagFlowView.class);
    target.mAddDesTv = Utils.findRequiredViewAsType(source, R.id.tv_add_des, "field 'mAddDesTv'", TextView.class);
    target.showTagLayout = Utils.findRequiredViewAsType(source, R.id.show_tag_layout, "field 'showTagLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UploadFooterVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divideView = null;
    target.addTipsTv = null;
    target.tagListView = null;
    target.mAddDesTv = null;
    target.showTagLayout = null;
  }
}
