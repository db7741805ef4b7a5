/*
 * Binds the optional tvSendTime field onto a MsgBaseVH and nulls it on unbind; the bubble bindings
 * extend it.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgBaseVH_ViewBinding implements Unbinder {
  private MsgBaseVH target;

  public MsgBaseVH_ViewBinding(MsgBaseVH target, View source) {
    this.target = target;

    target.tvSendTime = Utils.findOptionalViewAsType(source, R.id.tvSendTime, "field 'tvSendTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgBaseVH target = this.target;
    // A second unbind throws here because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendTime = null;
  }
}
