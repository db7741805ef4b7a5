/*
 * Wires the base holder's bubble so that a tap calls onClick, and unbind removes that listener
 * before releasing the base bindings.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationBaseVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgNotificationBaseVH target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View bubbleView;

  public ChatMsgNotificationBaseVH_ViewBinding(ChatMsgNotificationBaseVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = view;
    // DebouncingOnClickListener ignores repeat clicks delivered in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
