/*
 * Binds the to-do holder's seven views, the root layout, label, abstract, notify date and time,
 * divider and date row, after the base binding has bound the shared fields. unbind reverses this
 * by nulling them and then calling the base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationShareTodoVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Kept until unbind sets it to null, which also marks the binding as cleared.
   */
  private ChatMsgNotificationShareTodoVH target;

  public ChatMsgNotificationShareTodoVH_ViewBinding(ChatMsgNotificationShareTodoVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    // The label id is stored in the tvTitle field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_todo_label, "field 'tvTitle'", TextView.class);
    target.tvTodoAbstract = Utils.findRequiredViewAsType(source, R.id.tv_todo_abstract, "field 'tvTodoAbstract'", TextView.class);
    target.tvTodoNotifyDate = Utils.findRequiredViewAsType(source, R.id.tv_todo_notify_date, "field 'tvTodoNotifyDate'", TextView.class);
    target.tvTodoNotifyTime = Utils.findRequiredViewAsType(source, R.id.tv_todo_notify_time, "field 'tvTodoNotifyTime'", TextView.class);
    // The divider is declared as a plain View, so findRequiredView is used without a type cast.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.layoutTodoDate = Utils.findRequiredViewAsType(source, R.id.layout_todo_date, "field 'layoutTodoDate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationShareTodoVH target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvTitle = null;
    target.tvTodoAbstract = null;
    target.tvTodoNotifyDate = null;
    target.tvTodoNotifyTime = null;
    target.viewDivider = null;
    target.layoutTodoDate = null;

    // Base fields are cleared after this class's own.
    super.unbind();
  }
}
