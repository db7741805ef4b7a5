/*
 * Binding for the default notification holder. After the base binding, it looks up the title,
 * text, divider, image and arrow views by id. It then sets its own bubble listener, which calls
 * the holder's onClick and so runs the base click handling.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationDefaultVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationDefaultVH target;

  private View bubbleView;

  public ChatMsgNotificationDefaultVH_ViewBinding(ChatMsgNotificationDefaultVH target,
      View source) {
    super(target, source);

    this.target = target;

    // layoutRoot and titleDivider are bound as plain Views, and the others are type-checked. Any
    // missing id throws IllegalStateException during binding.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.titleDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'titleDivider'");
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Fails on a second call. Otherwise it clears this level's fields and listener before
    // super.unbind clears the base level's.
    ChatMsgNotificationDefaultVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.titleDivider = null;
    target.ivMoment = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.tvContent = null;
    target.imgArrow = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
