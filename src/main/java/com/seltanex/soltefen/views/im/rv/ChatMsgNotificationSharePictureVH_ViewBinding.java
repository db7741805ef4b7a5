/*
 * Binds the picture-share holder's root layout, title, image, video badge and duration text to
 * their views. The base binding handles the shared fields first. unbind nulls these five fields
 * before the base clears its own.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationSharePictureVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Cleared by unbind, and a null value marks the binding as released.
   */
  private ChatMsgNotificationSharePictureVH target;

  public ChatMsgNotificationSharePictureVH_ViewBinding(ChatMsgNotificationSharePictureVH target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the view is missing or not of the named class, so every id
    // here must exist in the layout.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvSharePicTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_pic_title, "field 'tvSharePicTitle'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share_pic, "field 'imgShare'", ImageView.class);
    // The badge and the duration text are bound separately because setData toggles the badge and
    // writes the text.
    target.layoutVideoFlag = Utils.findRequiredViewAsType(source, R.id.layout_video_flag, "field 'layoutVideoFlag'", LinearLayout.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationSharePictureVH target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvSharePicTitle = null;
    target.imgShare = null;
    target.layoutVideoFlag = null;
    target.tvVideoDuration = null;

    // The base class releases its fields last.
    super.unbind();
  }
}
