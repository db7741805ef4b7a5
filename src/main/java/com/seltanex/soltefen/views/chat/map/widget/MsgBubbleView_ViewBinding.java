/*
 * Attaches MsgBubbleView's avatar, place and time fields to child views found by id, and clears
 * them on unbind. The one-argument constructor searches inside the bubble itself; the two-argument
 * form takes another root view. The lookups are required finds, so a missing id or a wrong view
 * type throws during binding. unbind throws if called a second time.
 */
package com.seltanex.soltefen.views.chat.map.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class MsgBubbleView_ViewBinding implements Unbinder {
  private MsgBubbleView target;

  @UiThread
  public MsgBubbleView_ViewBinding(MsgBubbleView target) {
    this(target, target);
  }

  @UiThread
  public MsgBubbleView_ViewBinding(MsgBubbleView target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvPlace, "field 'tvPlace'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgBubbleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvPlace = null;
    target.tvTime = null;
  }
}
