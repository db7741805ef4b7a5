/*
 * Wires GuideView's ivGuide and tvGuide fields to views found in the source view, failing if
 * either is absent or has the wrong type, and clears them again on unbind.
 */
package com.seltanex.soltefen.views.auth.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class GuideView_ViewBinding implements Unbinder {
  private GuideView target;

  public GuideView_ViewBinding(GuideView target) {
    this(target, target);
  }

  public GuideView_ViewBinding(GuideView target, View source) {
    this.target = target;

    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.ivGuide, "field 'ivGuide'", ImageView.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'tvGuide'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGuide = null;
    target.tvGuide = null;
  }
}
