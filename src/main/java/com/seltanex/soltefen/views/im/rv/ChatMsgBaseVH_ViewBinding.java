/*
 * Wires every shared row view into a ChatMsgBaseVH and attaches its handlers: debounced taps on
 * the avatar and the failed-send icon, and a long press on the bubble. Subclass bindings call this
 * constructor first, then bind their own fields. Unbind clears each field and listener and works
 * once per instance.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgBaseVH_ViewBinding implements Unbinder {
  private ChatMsgBaseVH target;

  /**
   * These views are kept so unbind detaches the listeners from the same views it attached them to.
   */
  private View avatarView;
  private View sendFailView;
  private View bubbleView;

  public ChatMsgBaseVH_ViewBinding(final ChatMsgBaseVH target, View source) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tvSendTime, "field 'tvSendTime'", TextView.class);
    // The avatar id comes from another module's R class, matching the holder's annotation.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar' and method 'onClickAvatar'");
    target.ivAvatar = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    target.layoutChatStatus = Utils.findRequiredViewAsType(source, R.id.layout_chat_status, "field 'layoutChatStatus'", ViewGroup.class);
    // Required lookups throw, so every row layout must contain the time, status, failed-send and
    // bubble ids.
    view = Utils.findRequiredView(source, R.id.ivSendFail, "field 'ivSendFail' and method 'onClickFail'");
    target.ivSendFail = Utils.castView(view, R.id.ivSendFail, "field 'ivSendFail'", ImageView.class);
    sendFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFail(p0);
      }
    });
    target.tvSendSuccess = Utils.findRequiredViewAsType(source, R.id.tvSendSuccess, "field 'tvSendSuccess'", TextView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tvRead, "field 'tvRead'", TextView.class);
    target.pgbSending = Utils.findRequiredViewAsType(source, R.id.pgbSending, "field 'pgbSending'", ProgressBar.class);
    // The location views are optional. A layout without them leaves both fields null, which the
    // holder checks before use.
    target.layoutImLocation = source.findViewById(R.id.layoutImLocation);
    target.tvImLocation = Utils.findOptionalViewAsType(source, R.id.tvImLocation, "field 'tvImLocation'", TextView.class);
    // Only the long press is bound to the bubble here; subclass bindings may add a tap handler to
    // the same view.
    view = Utils.findRequiredView(source, R.id.bubble, "method 'OnLongClick'");
    bubbleView = view;
    // The long press is not debounced, unlike the two taps above.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgBaseVH target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvSendTime = null;
    target.ivAvatar = null;
    target.layoutChatStatus = null;
    target.ivSendFail = null;
    target.tvSendSuccess = null;
    target.tvRead = null;
    target.pgbSending = null;
    target.layoutImLocation = null;
    target.tvImLocation = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    sendFailView.setOnClickListener(null);
    sendFailView = null;
    bubbleView.setOnLongClickListener(null);
    bubbleView = null;
  }
}
