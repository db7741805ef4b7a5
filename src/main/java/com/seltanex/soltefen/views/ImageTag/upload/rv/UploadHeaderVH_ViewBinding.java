/*
 * Fills the five header-row view fields of an UploadHeaderVH from an inflated row view and later
 * clears them, using ButterKnife's Unbinder contract.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class UploadHeaderVH_ViewBinding implements Unbinder {
  private UploadHeaderVH target;

  /**
   * Each lookup is required, so a layout missing any of these ids, or holding a view of another
   * type, makes the constructor throw instead of leaving a null field.
   */
  public UploadHeaderVH_ViewBinding(UploadHeaderVH target, View source) {
    this.target = target;

    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.tv_date_age, "field 'mAgeTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateTv'", TextView.class);
    target.mExpandTv = Utils.findRequiredViewAsType(source, R.id.tv_upload_expand, "field 'mExpandTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.iv_arrow_expand, "field 'arrowIv'", ImageView.class);
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.expand_layout, "field 'expandLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read and nulled before the fields are cleared, so a second unbind call reaches
    // the check and throws instead of silently doing nothing.
    UploadHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAgeTv = null;
    target.mDateTv = null;
    target.mExpandTv = null;
    target.arrowIv = null;
    target.expandLayout = null;
  }
}
