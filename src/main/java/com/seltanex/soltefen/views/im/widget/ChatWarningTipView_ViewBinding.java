/*
 * Looks up the banner's three views by id under a source view and assigns them to the target's
 * fields. unbind nulls them again and may run only once per binding.
 */
package com.seltanex.soltefen.views.im.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatWarningTipView_ViewBinding implements Unbinder {
  private ChatWarningTipView target;

  public ChatWarningTipView_ViewBinding(ChatWarningTipView target) {
    // Uses the banner itself as the root for the id lookups.
    this(target, target);
  }

  public ChatWarningTipView_ViewBinding(ChatWarningTipView target, View source) {
    this.target = target;

    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.tvOp = Utils.findRequiredViewAsType(source, R.id.tvOp, "field 'tvOp'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWarningTipView target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvTip = null;
    target.tvOp = null;
  }
}
