/*
 * Binds the upload-reminder holder's single title view after the base binding has bound the shared
 * fields. unbind nulls it and then calls the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationUploadRemindVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationUploadRemindVH target;

  public ChatMsgNotificationUploadRemindVH_ViewBinding(ChatMsgNotificationUploadRemindVH target,
      View source) {
    super(target, source);

    this.target = target;

    // This throws if tvTitle is missing from the layout or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationUploadRemindVH target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    super.unbind();
  }
}
