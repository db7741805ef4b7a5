/*
 * Butter Knife binding for ExtraToolbarBoundActivity: after the superclass binds, it assigns the
 * root and content container, throwing if either id is missing or has the wrong type; unbind nulls
 * both and then unbinds the superclass.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ExtraToolbarBoundActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private ExtraToolbarBoundActivity target;

  public ExtraToolbarBoundActivity_ViewBinding(ExtraToolbarBoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExtraToolbarBoundActivity_ViewBinding(ExtraToolbarBoundActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mRoot'", ViewGroup.class);
    target.activityContentLayoutContainer = Utils.findRequiredViewAsType(source, R.id.activityContentLayoutContainer, "field 'activityContentLayoutContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ExtraToolbarBoundActivity target = this.target;
    // A second unbind fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.activityContentLayoutContainer = null;

    super.unbind();
  }
}
