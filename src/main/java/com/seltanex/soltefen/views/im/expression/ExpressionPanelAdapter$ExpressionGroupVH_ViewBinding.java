/*
 * Connects the panel's expression cell holder to its layout: the constructor stores the
 * img_expression_thumb ImageView from the source view in the holder, and unbind sets that field
 * back to null.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ExpressionPanelAdapter$ExpressionGroupVH_ViewBinding implements Unbinder {
  private ExpressionPanelAdapter.ExpressionGroupVH target;

  @UiThread
  public ExpressionPanelAdapter$ExpressionGroupVH_ViewBinding(
      ExpressionPanelAdapter.ExpressionGroupVH target, View source) {
    this.target = target;

    target.imgExpressionThumb = Utils.findRequiredViewAsType(source, R.id.img_expression_thumb, "field 'imgExpressionThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpressionPanelAdapter.ExpressionGroupVH target = this.target;
    // Target is cleared before the field, so each binding unbinds once; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgExpressionThumb = null;
  }
}
