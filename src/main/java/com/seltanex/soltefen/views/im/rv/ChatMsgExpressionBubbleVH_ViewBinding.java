/*
 * Binds the expression image and the bubble frame for the bubble-style sticker holder on top of
 * the base binding, and clears them before the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.ScaleImageView;

public class ChatMsgExpressionBubbleVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgExpressionBubbleVH target;

  public ChatMsgExpressionBubbleVH_ViewBinding(ChatMsgExpressionBubbleVH target, View source) {
    super(target, source);

    this.target = target;

    target.imgExpression = Utils.findRequiredViewAsType(source, R.id.img_expression, "field 'imgExpression'", ScaleImageView.class);
    // This is the same bubble view that the base binding gives the long-press menu. Here it is
    // typed as a FrameLayout so its tint can be set.
    target.layoutBubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'layoutBubble'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChatMsgExpressionBubbleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgExpression = null;
    target.layoutBubble = null;

    super.unbind();
  }
}
