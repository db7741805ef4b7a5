/*
 * Fills the divider, both date TextViews and the batch button of an NTagDetailDateVH from its item
 * layout. unbind nulls them again. No click listener is attached here. A second unbind throws
 * IllegalStateException because target is already cleared.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NTagDetailDateVH_ViewBinding implements Unbinder {
  private NTagDetailDateVH target;

  public NTagDetailDateVH_ViewBinding(NTagDetailDateVH target, View source) {
    this.target = target;

    target.divideView = Utils.findRequiredView(source, R.id.n_tag_detail_date_item_left_divider, "field 'divideView'");
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateTv'", TextView.class);
    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.tv_date_age, "field 'mAgeTv'", TextView.class);
    target.batchIv = Utils.findRequiredViewAsType(source, R.id.batch_btn, "field 'batchIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    NTagDetailDateVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divideView = null;
    target.mDateTv = null;
    target.mAgeTv = null;
    target.batchIv = null;
  }
}
