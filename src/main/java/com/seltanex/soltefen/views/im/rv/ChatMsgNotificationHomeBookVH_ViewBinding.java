/*
 * Connects the home-book row's layout, two text lines, divider and label fields to their views by
 * id, and clears them on unbind before the base binding clears the shared views.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationHomeBookVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationHomeBookVH target;

  public ChatMsgNotificationHomeBookVH_ViewBinding(ChatMsgNotificationHomeBookVH target, View source) {
    super(target, source);

    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tv_home_book_action = Utils.findRequiredViewAsType(source, R.id.tv_home_book_action, "field 'tv_home_book_action'", TextView.class);
    target.tv_home_book_content = Utils.findRequiredViewAsType(source, R.id.tv_home_book_content, "field 'tv_home_book_content'", TextView.class);
    // The divider is fetched as a plain View, since no widget-specific calls are made on it.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvLabelName = Utils.findRequiredViewAsType(source, R.id.tv_label_name, "field 'tvLabelName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationHomeBookVH target = this.target;
    // A holder that is already unbound makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tv_home_book_action = null;
    target.tv_home_book_content = null;
    target.viewDivider = null;
    target.tvLabelName = null;

    // Base fields are cleared last, after this subclass's fields.
    super.unbind();
  }
}
