/*
 * Wires the alarm holder's own views after the base binding has wired the shared ones, and
 * releases them before the base fields on unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgAlarmNotifyVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
  private ChatMsgAlarmNotifyVH target;

  public ChatMsgAlarmNotifyVH_ViewBinding(ChatMsgAlarmNotifyVH target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup throws if the layout lacks the id or the view has another type.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvAlarmTitle = Utils.findRequiredViewAsType(source, R.id.tv_alarm_title, "field 'tvAlarmTitle'", TextView.class);
    target.tvAlarmContent = Utils.findRequiredViewAsType(source, R.id.tv_alarm_content, "field 'tvAlarmContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgAlarmNotifyVH target = this.target;
    // Clearing target right after this check makes a second unbind fail here instead of touching
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvAlarmTitle = null;
    target.tvAlarmContent = null;

    // The base fields and listeners are released last, after this class's own.
    super.unbind();
  }
}
