/*
 * Butter Knife view binding for the image message holder. It assigns the two image views from the
 * item layout and attaches a debounced click listener on the bubble that forwards to the holder's
 * onClick. unbind() clears those fields, removes the listener and then lets the base binding
 * unbind its own views.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgImageVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgImageVH target;

  private View bubbleView;

  public ChatMsgImageVH_ViewBinding(final ChatMsgImageVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivFakeImage = Utils.findRequiredViewAsType(source, R.id.ivFakeImage, "field 'ivFakeImage'", ImageView.class);
    // The bubble view is kept in a field so that unbind can detach its listener later.
    bubbleView = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgImageVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivFakeImage = null;

    // The listener is removed before the reference is dropped, so a bubble view reused after
    // unbind no longer calls into this holder.
    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
