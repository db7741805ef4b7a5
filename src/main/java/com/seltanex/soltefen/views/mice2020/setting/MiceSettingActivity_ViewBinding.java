/*
 * Connects MiceSettingActivity's mRoot field after the base class binds its own fields, and unbind
 * clears it before handing over to the base.
 */
package com.seltanex.soltefen.views.mice2020.setting;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class MiceSettingActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private MiceSettingActivity target;

  public MiceSettingActivity_ViewBinding(MiceSettingActivity target) {
    // The window's decor view is the source, so ids anywhere in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MiceSettingActivity_ViewBinding(MiceSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if empty_fl is missing or not a FrameLayout.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.empty_fl, "field 'mRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MiceSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    // This class's field is cleared first, then the base class clears its own bindings.
    super.unbind();
  }
}
