/*
 * Binds MsgAudioVH's view fields by id from the item view, after the base binding has bound the
 * shared bubble fields. It also wires the bubble's click to onClick through a debouncing listener.
 * unbind clears these fields and the listener, then calls the base unbind; a second unbind throws
 * IllegalStateException.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgAudioVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgAudioVH target;

  private View bubbleView;

  @UiThread
  public MsgAudioVH_ViewBinding(MsgAudioVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // bubble and the two views after it are required, so a missing id fails here. layout_dot_voice
    // is optional and view_dot_voice is looked up directly, so either may be null, which is why
    // MsgAudioVH null-checks viewDotVoice.
    view = Utils.findRequiredView(source, R.id.bubble, "field 'bubble' and method 'onClick'");
    target.bubble = view;
    // Kept so unbind can remove the click listener after the target's fields are cleared.
    bubbleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.ivPlaying = Utils.findRequiredViewAsType(source, R.id.ivPlaying, "field 'ivPlaying'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.layoutDotVoice = Utils.findOptionalViewAsType(source, R.id.layout_dot_voice, "field 'layoutDotVoice'", ViewGroup.class);
    target.viewDotVoice = source.findViewById(R.id.view_dot_voice);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAudioVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubble = null;
    target.ivPlaying = null;
    target.tvDuration = null;
    target.layoutDotVoice = null;
    target.viewDotVoice = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
