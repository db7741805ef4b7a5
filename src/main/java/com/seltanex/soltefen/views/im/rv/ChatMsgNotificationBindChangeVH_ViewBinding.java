package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binding for the binding-change holder. It binds tvBindMsg and registers a bubble click listener
 * again after the base binding has already set one.
 */
public class ChatMsgNotificationBindChangeVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationBindChangeVH target;

  private View bubbleView;

  public ChatMsgNotificationBindChangeVH_ViewBinding(ChatMsgNotificationBindChangeVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvBindMsg = Utils.findRequiredViewAsType(source, R.id.tv_bind_msg, "field 'tvBindMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = view;
    // setOnClickListener replaces the base binding's listener on the same view. Both listeners
    // call the holder's onClick, which this holder overrides to do nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgNotificationBindChangeVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindMsg = null;

    // Detached before super.unbind, which detaches its own reference to the same view.
    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
