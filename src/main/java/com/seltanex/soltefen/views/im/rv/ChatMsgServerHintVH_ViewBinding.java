/*
 * ButterKnife binding for the server hint holder. It has no base binding, so it implements
 * Unbinder directly and requires the icon and both text views. unbind clears only those three
 * fields.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgServerHintVH_ViewBinding implements Unbinder {
  private ChatMsgServerHintVH target;

  public ChatMsgServerHintVH_ViewBinding(ChatMsgServerHintVH target, View source) {
    this.target = target;

    target.ivServerHint = Utils.findRequiredViewAsType(source, R.id.ivServerHint, "field 'ivServerHint'", ImageView.class);
    target.tvServerHint1 = Utils.findRequiredViewAsType(source, R.id.tvServerHint1, "field 'tvServerHint1'", TextView.class);
    target.tvServerHint2 = Utils.findRequiredViewAsType(source, R.id.tvServerHint2, "field 'tvServerHint2'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgServerHintVH target = this.target;
    // Unbinding twice throws, because target is nulled on the first call and nothing else is
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivServerHint = null;
    target.tvServerHint1 = null;
    target.tvServerHint2 = null;
  }
}
