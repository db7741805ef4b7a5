/*
 * Extends the base binding so that it also binds TestFragment's root layout and clears it on
 * unbind.
 */
package com.seltanex.soltefen.base.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TestFragment_ViewBinding extends FragmentBase_ViewBinding {
  private TestFragment target;

  public TestFragment_ViewBinding(TestFragment target, View source) {
    // The base constructor binds the toolbar first.
    super(target, source);
    this.target = target;

    // Required lookup: ButterKnife throws IllegalStateException if the layout lacks this id.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.test_fragment_root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    // This class's own field is cleared before the base binding clears the toolbar.
    super.unbind();
  }
}
