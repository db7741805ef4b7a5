/*
 * Binds the four widget fields of a ChatMsgNotificationMilestoneV2VH to views in the row by id,
 * after the base notification binding has bound its own fields. unbind clears them in turn, and a
 * second call throws.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationMilestoneV2VH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Non-null only between the constructor and the first unbind.
   */
  private ChatMsgNotificationMilestoneV2VH target;

  public ChatMsgNotificationMilestoneV2VH_ViewBinding(ChatMsgNotificationMilestoneV2VH target,
                                                      View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvMileAction = Utils.findRequiredViewAsType(source, R.id.tv_mile_action, "field 'tvMileAction'", TextView.class);
    // The field name and the layout id differ here, and the error text names the field, not the
    // id.
    target.tvMileComment = Utils.findRequiredViewAsType(source, R.id.tv_mile_abstract, "field 'tvMileComment'", TextView.class);
    target.imgMileStone = Utils.findRequiredViewAsType(source, R.id.img_mile_stone, "field 'imgMileStone'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationMilestoneV2VH target = this.target;
    // Rejects a repeated unbind with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvMileAction = null;
    target.tvMileComment = null;
    target.imgMileStone = null;

    // The base cleanup runs last, after this class's fields are nulled.
    super.unbind();
  }
}
