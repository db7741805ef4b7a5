/*
 * ButterKnife binding for the permission-result holder. After the base binding runs, it requires
 * the root layout, result title and result icon. unbind clears those three fields before the base
 * unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgPermissionResultVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgPermissionResultVH target;

  public ChatMsgPermissionResultVH_ViewBinding(ChatMsgPermissionResultVH target, View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.tv_result_title, "field 'tvResultTitle'", TextView.class);
    target.imgResultIcon = Utils.findRequiredViewAsType(source, R.id.img_result_icon, "field 'imgResultIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMsgPermissionResultVH target = this.target;
    // A repeated unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvResultTitle = null;
    target.imgResultIcon = null;

    super.unbind();
  }
}
