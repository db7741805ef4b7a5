/*
 * Butter Knife view binding for the location request holder. After the base binding runs, it looks
 * up the root, the two side layouts, four title and content text views and the share button, all
 * as required views with checked types. These are the views setData shows, hides or fills.
 * unbind() nulls every one of these fields in the holder, then calls the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgLocationAskVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgLocationAskVH target;

  public ChatMsgLocationAskVH_ViewBinding(ChatMsgLocationAskVH target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field name if the view is missing or of the wrong type, so
    // layout and holder must keep these IDs.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.locLayoutRight = Utils.findRequiredViewAsType(source, R.id.loc_layout_right, "field 'locLayoutRight'", LinearLayout.class);
    target.locLayoutLeft = Utils.findRequiredViewAsType(source, R.id.loc_layout_left, "field 'locLayoutLeft'", LinearLayout.class);
    target.tvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    target.tvRightContent = Utils.findRequiredViewAsType(source, R.id.tv_right_content, "field 'tvRightContent'", TextView.class);
    target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
    target.tvLeftContent = Utils.findRequiredViewAsType(source, R.id.tv_left_content, "field 'tvLeftContent'", TextView.class);
    target.tvShareLocation = Utils.findRequiredViewAsType(source, R.id.tv_share_location, "field 'tvShareLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgLocationAskVH target = this.target;
    // A second unbind call hits this check and throws, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.locLayoutRight = null;
    target.locLayoutLeft = null;
    target.tvRightTitle = null;
    target.tvRightContent = null;
    target.tvLeftTitle = null;
    target.tvLeftContent = null;
    target.tvShareLocation = null;

    super.unbind();
  }
}
