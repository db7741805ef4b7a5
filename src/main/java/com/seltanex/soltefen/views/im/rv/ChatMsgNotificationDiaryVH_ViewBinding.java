/*
 * Attaches the diary row's views to its fields by resource id and detaches them on unbind, on top
 * of the base binding for the shared views.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationDiaryVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationDiaryVH target;

  public ChatMsgNotificationDiaryVH_ViewBinding(ChatMsgNotificationDiaryVH target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is missing from the layout or the view
    // is not of the requested class.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_diary_action_date, "field 'tvDate'", TextView.class);
    target.tvDiaryAction = Utils.findRequiredViewAsType(source, R.id.tv_diary_action, "field 'tvDiaryAction'", TextView.class);
    target.tvDiaryComment = Utils.findRequiredViewAsType(source, R.id.tv_diary_comment, "field 'tvDiaryComment'", TextView.class);
    target.tvDiaryAbstract = Utils.findRequiredViewAsType(source, R.id.tv_diary_abstract, "field 'tvDiaryAbstract'", TextView.class);
    target.layoutDiaryAbstract = Utils.findRequiredViewAsType(source, R.id.layout_diary_abstract, "field 'layoutDiaryAbstract'", LinearLayout.class);
    target.layoutDiaryVoice = Utils.findRequiredViewAsType(source, R.id.layout_diary_voice, "field 'layoutDiaryVoice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationDiaryVH target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvDate = null;
    target.tvDiaryAction = null;
    target.tvDiaryComment = null;
    target.tvDiaryAbstract = null;
    target.layoutDiaryAbstract = null;
    target.layoutDiaryVoice = null;

    // The subclass clears its own fields first and then lets the base binding clear the shared
    // ones.
    super.unbind();
  }
}
