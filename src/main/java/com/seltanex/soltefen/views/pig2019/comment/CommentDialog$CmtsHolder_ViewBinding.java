/*
 * ButterKnife view binding for a comment row holder. The constructor looks up the avatar, name,
 * comment and time views by id in the given source view and assigns them to the holder's fields. A
 * missing view or a view of the wrong type makes the lookup fail. unbind drops the holder
 * reference and nulls those four fields.
 */
package com.seltanex.soltefen.views.pig2019.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CommentDialog$CmtsHolder_ViewBinding implements Unbinder {
  private CommentDialog.CmtsHolder target;

  @UiThread
  public CommentDialog$CmtsHolder_ViewBinding(CommentDialog.CmtsHolder target, View source) {
    this.target = target;

    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_name_tv, "field 'mNameTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_cmt_tv, "field 'mContentTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentDialog.CmtsHolder target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mContentTv = null;
    target.mTimeTv = null;
  }
}
