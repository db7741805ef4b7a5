/*
 * ButterKnife binding for the earlier-moments holder. After the base binding has run, it requires
 * six added views, throwing if an id is absent or has the wrong type. unbind nulls those fields
 * before delegating to the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationYesteryearVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationYesteryearVH target;

  public ChatMsgNotificationYesteryearVH_ViewBinding(ChatMsgNotificationYesteryearVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvGap = Utils.findRequiredViewAsType(source, R.id.tvGap, "field 'tvGap'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.ivFrom = Utils.findRequiredViewAsType(source, R.id.ivFrom, "field 'ivFrom'", ImageView.class);
    // The field tvImageCount is bound to the id tv_image_count, so renaming either the field or
    // the id means changing this line as well.
    target.tvImageCount = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'tvImageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationYesteryearVH target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoment = null;
    target.tvTitle = null;
    target.tvGap = null;
    target.tvDate = null;
    target.ivFrom = null;
    target.tvImageCount = null;

    super.unbind();
  }
}
