/*
 * Binds the icon and the two hint TextViews into a MsgServerHintVH after the base holder binding,
 * and sets all three to null on unbind. A missing view or a view of the wrong type throws when
 * binding.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgServerHintVH_ViewBinding extends MsgBaseVH_ViewBinding {
  private MsgServerHintVH target;

  public MsgServerHintVH_ViewBinding(MsgServerHintVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivServerHint = Utils.findRequiredViewAsType(source, R.id.ivServerHint, "field 'ivServerHint'", ImageView.class);
    target.tvServerHint1 = Utils.findRequiredViewAsType(source, R.id.tvServerHint1, "field 'tvServerHint1'", TextView.class);
    target.tvServerHint2 = Utils.findRequiredViewAsType(source, R.id.tvServerHint2, "field 'tvServerHint2'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgServerHintVH target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivServerHint = null;
    target.tvServerHint1 = null;
    target.tvServerHint2 = null;

    super.unbind();
  }
}
