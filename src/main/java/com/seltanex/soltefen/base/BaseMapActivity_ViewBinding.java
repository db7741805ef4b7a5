/*
 * View binding for BaseMapActivity. The constructor looks up the three annotated views in the
 * source view, with mapContainer required and the other two optional, and unbind clears them. The
 * one-argument constructor uses the window's decor view as the source.
 */
package com.seltanex.soltefen.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.chat.attack.MapAttackView;

public class BaseMapActivity_ViewBinding extends BaseActivityV2_ViewBinding {

  private BaseMapActivity target;

  public BaseMapActivity_ViewBinding(BaseMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseMapActivity_ViewBinding(BaseMapActivity target, View source) {
    super(target, source);

    this.target = target;

    target.glStatusBar = Utils.findOptionalViewAsType(source, R.id.glStatusBar, "field 'glStatusBar'", Guideline.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", ViewGroup.class);
    target.vMapAttack = Utils.findOptionalViewAsType(source, R.id.vMapAttack, "field 'vMapAttack'", MapAttackView.class);
  }

  @Override
  public void unbind() {
    BaseMapActivity target = this.target;
    // A second unbind throws because target is cleared on the first; the fields are nulled before
    // the superclass releases its own bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glStatusBar = null;
    target.mapContainer = null;
    target.vMapAttack = null;

    super.unbind();
  }
}
