/*
 * Binds the six widget fields of a ChatMsgNotificationLabelAlbumVH to views looked up by id in the
 * row's view. It builds on the base notification binding, which runs first and binds the inherited
 * fields. unbind nulls these fields and then hands off to the base binding, and it can run only
 * once per instance.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;

public class ChatMsgNotificationLabelAlbumVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Holds the view holder from construction until unbind; null here means the bindings were
   * already cleared.
   */
  private ChatMsgNotificationLabelAlbumVH target;

  public ChatMsgNotificationLabelAlbumVH_ViewBinding(ChatMsgNotificationLabelAlbumVH target,
                                                     View source) {
    // The base binding runs first, so the inherited fields are bound before this class fills in
    // its own.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.imgFlag = Utils.findRequiredViewAsType(source, R.id.img_flag, "field 'imgFlag'", ImageView.class);
    target.tvAlbumAction = Utils.findRequiredViewAsType(source, R.id.tv_album_action, "field 'tvAlbumAction'", TextView.class);
    target.tvAlbumDate = Utils.findRequiredViewAsType(source, R.id.tv_album_date, "field 'tvAlbumDate'", TextView.class);
    target.tvAlbumComment = Utils.findRequiredViewAsType(source, R.id.tv_album_comment, "field 'tvAlbumComment'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", MultiPictureContainerView.class);
    target.tvLabelName = Utils.findRequiredViewAsType(source, R.id.tv_label_name, "field 'tvLabelName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationLabelAlbumVH target = this.target;
    // A second unbind on the same binding throws here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFlag = null;
    target.tvAlbumAction = null;
    target.tvAlbumDate = null;
    target.tvAlbumComment = null;
    target.imageContainer = null;
    target.tvLabelName = null;

    // The subclass clears its own fields first, then the base clears the fields it bound.
    super.unbind();
  }
}
