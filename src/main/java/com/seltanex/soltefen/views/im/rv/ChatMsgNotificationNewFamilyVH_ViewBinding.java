/*
 * Binds the seven view fields of a ChatMsgNotificationNewFamilyVH to views by id in the row, after
 * the base binding has run. unbind nulls them before the base cleanup, and it fails if it is
 * called a second time.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationNewFamilyVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Cleared to null by unbind, which is how a repeat call is detected.
   */
  private ChatMsgNotificationNewFamilyVH target;

  public ChatMsgNotificationNewFamilyVH_ViewBinding(ChatMsgNotificationNewFamilyVH target,
                                                    View source) {
    super(target, source);

    this.target = target;

    // layoutRoot and titleDivider are plain View fields, so they use the untyped lookup. It still
    // throws if the id is absent.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.titleDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'titleDivider'");
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // This id is specific to this layout, while most of the others are shared names such as
    // tvTitle.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.chat_msg_notification_new_family_avatar, "field 'avatar'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationNewFamilyVH target = this.target;
    // Guards against double unbind by throwing instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.titleDivider = null;
    target.ivMoment = null;
    target.tvTitle = null;
    target.avatar = null;
    target.tvContent = null;
    target.imgArrow = null;

    // Runs after the subclass fields are nulled, so the base clears its own fields last.
    super.unbind();
  }
}
