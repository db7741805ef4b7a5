/*
 * Binds the seven view fields of a ChatMsgNotificationRecentlyViewVH by id in the row, and routes
 * clicks on the bubble view to the holder's onClick. unbind nulls the fields, removes the click
 * listener and then runs the base cleanup, and it throws if called twice.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationRecentlyViewVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Nulled by unbind, which marks the bindings as cleared.
   */
  private ChatMsgNotificationRecentlyViewVH target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View bubble;

  public ChatMsgNotificationRecentlyViewVH_ViewBinding(
      final ChatMsgNotificationRecentlyViewVH target, View source) {
    super(target, source);

    this.target = target;

    // The untyped lookup is used for fields declared as plain View.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.titleDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'titleDivider'");
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    // The quoted text names the method this view serves, and it appears in the error if the id is
    // missing.
    bubble = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    // ButterKnife's debouncing listener ignores quick repeat clicks, so a double tap does not
    // start the screen twice. The listener uses the final constructor parameter, not the field
    // that unbind nulls.
    bubble.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgNotificationRecentlyViewVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.titleDivider = null;
    target.ivMoment = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.tvContent = null;
    target.imgArrow = null;

    // Removing the listener means the bubble no longer refers to the holder after unbind.
    bubble.setOnClickListener(null);
    bubble = null;

    // The base cleanup runs last, after this class's views and listener are released.
    super.unbind();
  }
}
