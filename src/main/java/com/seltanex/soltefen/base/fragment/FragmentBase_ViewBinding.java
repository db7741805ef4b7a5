/*
 * Sets FragmentBase's optional toolbar field from a view tree when ButterKnife.bind runs for a
 * FragmentBase, and clears it again on unbind.
 */
package com.seltanex.soltefen.base.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FragmentBase_ViewBinding implements Unbinder {
  private FragmentBase target;

  public FragmentBase_ViewBinding(FragmentBase target, View source) {
    this.target = target;

    // Optional lookup: a layout without action_bar leaves the field null instead of failing.
    target.mToolBarAsActionBar = Utils.findOptionalViewAsType(source, R.id.action_bar, "field 'mToolBarAsActionBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FragmentBase target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBarAsActionBar = null;
  }
}
