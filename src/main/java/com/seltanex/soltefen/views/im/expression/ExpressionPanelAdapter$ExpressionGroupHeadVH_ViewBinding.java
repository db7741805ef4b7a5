/*
 * Connects the panel's group heading holder to its layout: the constructor finds
 * tv_panel_group_name in the source view, failing if it is missing or not a TextView, and unbind
 * clears the holder's field.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ExpressionPanelAdapter$ExpressionGroupHeadVH_ViewBinding implements Unbinder {
  private ExpressionPanelAdapter.ExpressionGroupHeadVH target;

  @UiThread
  public ExpressionPanelAdapter$ExpressionGroupHeadVH_ViewBinding(
      ExpressionPanelAdapter.ExpressionGroupHeadVH target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_panel_group_name, "field 'tvGroupName'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpressionPanelAdapter.ExpressionGroupHeadVH target = this.target;
    // Nulling target just after makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
  }
}
