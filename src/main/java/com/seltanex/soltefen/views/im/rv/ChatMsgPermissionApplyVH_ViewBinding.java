/*
 * ButterKnife binding for the permission-request holder. After the base binding runs, it requires
 * the root layout, both request texts, both action texts, the divider, the spacer and the action
 * bar, so a layout lacking any of these fails at bind time. unbind clears these eight fields, then
 * lets the base binding clear its own.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgPermissionApplyVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgPermissionApplyVH target;

  public ChatMsgPermissionApplyVH_ViewBinding(ChatMsgPermissionApplyVH target, View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvRequestTitle = Utils.findRequiredViewAsType(source, R.id.request_title, "field 'tvRequestTitle'", TextView.class);
    target.tvRequestContent = Utils.findRequiredViewAsType(source, R.id.request_content, "field 'tvRequestContent'", TextView.class);
    target.tvActionAgree = Utils.findRequiredViewAsType(source, R.id.tv_action_agree, "field 'tvActionAgree'", TextView.class);
    target.tvActionRefuse = Utils.findRequiredViewAsType(source, R.id.tv_action_refuse, "field 'tvActionRefuse'", TextView.class);
    // The divider is looked up as a plain View, matching the field's declared type, so no type
    // check beyond presence applies.
    target.vActionDivider = Utils.findRequiredView(source, R.id.v_action_divider, "field 'vActionDivider'");
    target.spaceNoAction = Utils.findRequiredViewAsType(source, R.id.space_no_action, "field 'spaceNoAction'", Space.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMsgPermissionApplyVH target = this.target;
    // A second unbind throws because target was nulled by the first. Nulling the fields drops the
    // holder's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvRequestTitle = null;
    target.tvRequestContent = null;
    target.tvActionAgree = null;
    target.tvActionRefuse = null;
    target.vActionDivider = null;
    target.spaceNoAction = null;
    target.layoutAction = null;

    super.unbind();
  }
}
