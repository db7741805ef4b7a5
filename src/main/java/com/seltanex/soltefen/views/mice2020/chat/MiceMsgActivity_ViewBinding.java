/*
 * Binds the activity's mRoot field to the required FrameLayout empty_fl, found under the given
 * root view or, by default, the window's decor view, and clears that field again on unbind before
 * the base bindings are released.
 */
package com.seltanex.soltefen.views.mice2020.chat;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class MiceMsgActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private MiceMsgActivity target;

  public MiceMsgActivity_ViewBinding(MiceMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiceMsgActivity_ViewBinding(MiceMsgActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.empty_fl, "field 'mRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MiceMsgActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    super.unbind();
  }
}
