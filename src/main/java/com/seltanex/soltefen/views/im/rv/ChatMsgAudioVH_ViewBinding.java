/*
 * Binds the voice holder's bubble, playing icon and duration label on top of the base binding and
 * routes bubble taps to onClick. On unbind it detaches that listener and clears the fields before
 * the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgAudioVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgAudioVH target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View bubbleView;

  public ChatMsgAudioVH_ViewBinding(final ChatMsgAudioVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The base binding also puts the long-press menu on this bubble, so it answers both a tap and
    // a long press.
    target.bubble = Utils.findRequiredView(source, R.id.bubble, "field 'bubble' and method 'onClick'");
    view = target.bubble;
    bubbleView = view;
    // The debouncing listener ignores repeat taps that arrive too fast, so a quick double tap
    // starts playback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.ivPlaying = Utils.findRequiredViewAsType(source, R.id.ivPlaying, "field 'ivPlaying'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgAudioVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubble = null;
    target.ivPlaying = null;
    target.tvDuration = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
