/*
 * Binds the tag holder's eight views by id: root layout, action, date, type, content, picture
 * grid, divider and label name. The base binding runs first. unbind clears each field and then
 * calls the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;

public class ChatMsgNotificationTagVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Non-null while bound, and unbind resets it to null.
   */
  private ChatMsgNotificationTagVH target;

  public ChatMsgNotificationTagVH_ViewBinding(ChatMsgNotificationTagVH target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception if its id is absent or has the wrong type, so the layout
    // must define all eight.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvTagAction = Utils.findRequiredViewAsType(source, R.id.tv_tag_hw_action, "field 'tvTagAction'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_tag_hw_action_date, "field 'tvDate'", TextView.class);
    target.tvTagHWType = Utils.findRequiredViewAsType(source, R.id.tv_tag_hw_type, "field 'tvTagHWType'", TextView.class);
    target.tvTagHWContent = Utils.findRequiredViewAsType(source, R.id.tv_tag_hw_content, "field 'tvTagHWContent'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", MultiPictureContainerView.class);
    // The divider is a plain View, so findRequiredView is used with no type check.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvLabelName = Utils.findRequiredViewAsType(source, R.id.tv_label_name, "field 'tvLabelName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationTagVH target = this.target;
    // Stops a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvTagAction = null;
    target.tvDate = null;
    target.tvTagHWType = null;
    target.tvTagHWContent = null;
    target.imageContainer = null;
    target.viewDivider = null;
    target.tvLabelName = null;

    // This class's fields are cleared before the base releases its own.
    super.unbind();
  }
}
