/*
 * Binds the three text views of a comment row holder from its item view, failing if any is
 * missing, and unbinds them by nulling each field.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CommentListActivity$CmtsHolder_ViewBinding implements Unbinder {
  private CommentListActivity.CmtsHolder target;
  
  public CommentListActivity$CmtsHolder_ViewBinding(CommentListActivity.CmtsHolder target, View view) {
    this.target = target;
    target.mNameTv = Utils.findRequiredViewAsType(view, R.id.babybook_cmts_item_name_tv, "field 'mNameTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(view, R.id.babybook_cmts_item_cmt_tv, "field 'mContentTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(view, R.id.babybook_cmts_item_time_tv, "field 'mTimeTv'", TextView.class);
  }
  
  @Override
  public void unbind() {
    // The target is nulled before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    CommentListActivity.CmtsHolder cmtsHolder = this.target;
    if (cmtsHolder != null) {
      this.target = null;
      cmtsHolder.mNameTv = null;
      cmtsHolder.mContentTv = null;
      cmtsHolder.mTimeTv = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
