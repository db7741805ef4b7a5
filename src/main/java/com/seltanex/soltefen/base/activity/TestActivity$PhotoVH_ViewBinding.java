/*
 * Binds the photo holder's image view from its item view, failing if the id is missing; unbind
 * nulls it and throws if the bindings were already cleared.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TestActivity$PhotoVH_ViewBinding implements Unbinder {
  private TestActivity.PhotoVH target;

  public TestActivity$PhotoVH_ViewBinding(TestActivity.PhotoVH target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestActivity.PhotoVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
