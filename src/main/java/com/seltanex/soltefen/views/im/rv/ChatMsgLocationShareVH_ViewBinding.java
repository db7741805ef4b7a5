/*
 * Butter Knife view binding for the shared location holder. Once the base binding has run, it
 * assigns seven required views from the item layout to the holder's public fields. It also
 * registers a debounced click listener on the bubble view, kept in its own field, which calls the
 * holder's onClick. unbind() clears those seven fields, detaches and drops the bubble listener,
 * and last calls the base unbind. unbind must be called only once: a second call throws.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgLocationShareVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgLocationShareVH target;

  private View bubbleView;

  public ChatMsgLocationShareVH_ViewBinding(final ChatMsgLocationShareVH target, View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvLocTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_loc_title, "field 'tvLocTitle'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_share_location, "field 'tvLocation'", TextView.class);
    target.imgvLocation = Utils.findRequiredViewAsType(source, R.id.img_share_loc_pic, "field 'imgvLocation'", ImageView.class);
    target.imgvAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgvAvatar'", ImageView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvLocTime = Utils.findRequiredViewAsType(source, R.id.tvLocTime, "field 'tvLocTime'", TextView.class);
    // The description names the handler method, so a missing bubble view is reported against
    // onClick rather than a field.
    bubbleView = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    // The debounced listener ignores repeated taps that arrive close together, so quick double
    // taps don't open the link twice.
    bubbleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgLocationShareVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvLocTitle = null;
    target.tvLocation = null;
    target.imgvLocation = null;
    target.imgvAvatar = null;
    target.ivStatus = null;
    target.tvLocTime = null;

    // The listener is detached so the recycled bubble view holds no reference to this holder.
    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
