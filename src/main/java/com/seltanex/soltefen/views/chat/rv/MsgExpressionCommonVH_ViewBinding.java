/*
 * Binds the expression image and the read-status group of a MsgExpressionCommonVH after the base
 * bubble binding, and sets both back to null on unbind.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgExpressionCommonVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgExpressionCommonVH target;

  public MsgExpressionCommonVH_ViewBinding(MsgExpressionCommonVH target, View source) {
    super(target, source);

    this.target = target;

    target.imgExpression = Utils.findRequiredViewAsType(source, R.id.img_expression, "field 'imgExpression'", ImageView.class);
    target.layoutReadStatus = Utils.findRequiredViewAsType(source, R.id.layout_read_status, "field 'layoutReadStatus'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MsgExpressionCommonVH target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgExpression = null;
    target.layoutReadStatus = null;

    super.unbind();
  }
}
