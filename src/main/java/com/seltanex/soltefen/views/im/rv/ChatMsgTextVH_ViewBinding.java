/*
 * Fills the text holder's two view fields from the row's view tree, after the base binding has
 * bound its own fields. unbind clears them again.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgTextVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgTextVH target;

  @UiThread
  public ChatMsgTextVH_ViewBinding(ChatMsgTextVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.layoutGroupSend = Utils.findRequiredView(source, R.id.layoutGroupSend, "field 'layoutGroupSend'");
  }

  @Override
  public void unbind() {
    ChatMsgTextVH target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.layoutGroupSend = null;

    // The subclass fields are cleared before the base binding releases its own.
    super.unbind();
  }
}
