/*
 * Binds tvHint into a MsgNIMHintVH after the base holder binding and clears it on unbind. A layout
 * without that TextView throws when binding.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgNIMHintVH_ViewBinding extends MsgBaseVH_ViewBinding {
  private MsgNIMHintVH target;

  public MsgNIMHintVH_ViewBinding(MsgNIMHintVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgNIMHintVH target = this.target;
    // target is set to null before clearing, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;

    super.unbind();
  }
}
