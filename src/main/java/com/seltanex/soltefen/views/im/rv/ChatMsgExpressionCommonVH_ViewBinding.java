/*
 * Butter Knife view binding for the expression message holder: the constructor first lets the base
 * binding fill the shared fields, then looks up four more required views in the item layout and
 * stores them on the holder. unbind() reverses this, clearing the subclass fields before handing
 * off to the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgExpressionCommonVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgExpressionCommonVH target;

  public ChatMsgExpressionCommonVH_ViewBinding(ChatMsgExpressionCommonVH target, View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.imgExpression = Utils.findRequiredViewAsType(source, R.id.img_expression, "field 'imgExpression'", ImageView.class);
    target.layoutBubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'layoutBubble'", FrameLayout.class);
    target.layoutReadStatus = Utils.findRequiredViewAsType(source, R.id.layout_read_status, "field 'layoutReadStatus'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMsgExpressionCommonVH target = this.target;
    // unbind() can run only once: the first call nulls target, so a second call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.imgExpression = null;
    target.layoutBubble = null;
    target.layoutReadStatus = null;

    super.unbind();
  }
}
