/*
 * Connects a group-name row holder to its layout: the constructor stores the tv_group_name
 * TextView from the source view in the holder, and unbind drops it again.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ExpressionGroupAdapter$ExpressionGroupVH_ViewBinding implements Unbinder {
  private ExpressionGroupAdapter.ExpressionGroupVH target;

  @UiThread
  public ExpressionGroupAdapter$ExpressionGroupVH_ViewBinding(
      ExpressionGroupAdapter.ExpressionGroupVH target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpressionGroupAdapter.ExpressionGroupVH target = this.target;
    // Unbinding works once: target is nulled next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
  }
}
