/*
 * Fills the video holder's image, fake-image and duration views and routes taps on the bubble view
 * to onClick, after the base binding has done its own fields. unbind reverses all of this, once
 * only.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgVideoVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgVideoVH target;

  /**
   * The bubble view is kept so that unbind can remove the click listener it installed.
   */
  private View bubble;

  @UiThread
  public ChatMsgVideoVH_ViewBinding(ChatMsgVideoVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivFakeImage = Utils.findRequiredViewAsType(source, R.id.ivFakeImage, "field 'ivFakeImage'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubble = view;
    // Butterknife's debouncing listener drops a repeat click that arrives too soon after the
    // previous one before forwarding the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgVideoVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.ivImage = null;
    target.ivFakeImage = null;
    target.tvDuration = null;

    // The listener is detached so the view no longer holds a reference back to the holder through
    // the anonymous class.
    bubble.setOnClickListener(null);
    bubble = null;

    super.unbind();
  }
}
