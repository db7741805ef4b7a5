/*
 * Binds the four view fields of a ChatMsgNotificationNewLocationVH by id in the row, on top of the
 * base notification binding. unbind nulls them and then the base fields, and it throws on a second
 * call.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationNewLocationVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Non-null from the constructor until the first unbind.
   */
  private ChatMsgNotificationNewLocationVH target;

  public ChatMsgNotificationNewLocationVH_ViewBinding(ChatMsgNotificationNewLocationVH target,
                                                      View source) {
    super(target, source);

    this.target = target;

    // Untyped lookup, because layoutRoot is a plain View. It still throws if the id is missing.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    // The id differs from the field name mapView, and the error message uses the field name.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.item_chat_msg_notification_new_location_iv, "field 'mapView'", ImageView.class);
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationNewLocationVH target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.mapView = null;
    target.ivMoment = null;
    target.tvTitle = null;

    // The base cleanup comes after this class's own fields.
    super.unbind();
  }
}
