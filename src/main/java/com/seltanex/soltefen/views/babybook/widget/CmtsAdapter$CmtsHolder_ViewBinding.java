/*
 * Fills the five view fields of a comment row holder from its item view, by id and type, and
 * clears them again on unbind.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CmtsAdapter$CmtsHolder_ViewBinding implements Unbinder {
  private CmtsAdapter.CmtsHolder target;

  public CmtsAdapter$CmtsHolder_ViewBinding(CmtsAdapter.CmtsHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch fails at bind time.
    target.cmtsItem = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_root, "field 'cmtsItem'", LinearLayout.class);
    target.cmtItemAvatarIV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_avatar_iv, "field 'cmtItemAvatarIV'", ImageView.class);
    target.cmtItemNameTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_name_tv, "field 'cmtItemNameTV'", TextView.class);
    target.cmtItemTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_cmt_tv, "field 'cmtItemTV'", TextView.class);
    target.cmtTimeTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_time_tv, "field 'cmtTimeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    CmtsAdapter.CmtsHolder target = this.target;
    // Unbind works only once: the target reference is dropped first, so any repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cmtsItem = null;
    target.cmtItemAvatarIV = null;
    target.cmtItemNameTV = null;
    target.cmtItemTV = null;
    target.cmtTimeTV = null;
  }
}
