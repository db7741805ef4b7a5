/*
 * ButterKnife binding for CustomVH. The constructor finds the thumbnail ImageView inside the item
 * view and stores it on the holder. unbind drops that reference, and it also drops the binding's
 * own link to the holder.
 */
package com.seltanex.soltefen.views.im.bar.expression;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatExpressionCustomAdapter$CustomVH_ViewBinding implements Unbinder {
  private ChatExpressionCustomAdapter.CustomVH target;

  @UiThread
  public ChatExpressionCustomAdapter$CustomVH_ViewBinding(ChatExpressionCustomAdapter.CustomVH target,
      View source) {
    this.target = target;

    // ButterKnife throws if no view with this id exists in source or if that view is not an
    // ImageView, so the item layout must contain it.
    target.expressionThumb = Utils.findRequiredViewAsType(source, R.id.img_expression_thumb, "field 'expressionThumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatExpressionCustomAdapter.CustomVH target = this.target;
    // The first unbind nulls target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expressionThumb = null;
  }
}
