/*
 * ButterKnife binding for the uploaded-media holder. The base binding binds its own views first,
 * and then this constructor looks up the four views the holder adds, failing if one is missing.
 * unbind clears those four fields and then calls the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationUploadedVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationUploadedVH target;

  public ChatMsgNotificationUploadedVH_ViewBinding(ChatMsgNotificationUploadedVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
    target.layoutInfo = Utils.findRequiredView(source, R.id.layoutInfo, "field 'layoutInfo'");
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationUploadedVH target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoment = null;
    target.layoutInfo = null;
    target.tvCount = null;
    target.tvTitle = null;

    super.unbind();
  }
}
