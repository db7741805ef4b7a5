/*
 * Fills the caption TextView of an NTagDetailFootVH from its item layout and nulls it on unbind. A
 * second unbind throws IllegalStateException because target is already cleared. The click listener
 * is set by the holder itself.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NTagDetailFootVH_ViewBinding implements Unbinder {
  private NTagDetailFootVH target;

  public NTagDetailFootVH_ViewBinding(NTagDetailFootVH target, View source) {
    this.target = target;

    target.addDesTv = Utils.findRequiredViewAsType(source, R.id.tv_add_des, "field 'addDesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NTagDetailFootVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDesTv = null;
  }
}
