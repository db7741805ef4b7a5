/*
 * Binds the invitation row: the divider, avatar, title and description are fetched by id from the
 * source view. The row root has no field on the holder and only receives a debounced listener that
 * calls onClick. unbind clears the four fields and that listener, and may run only once.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019ChatInvitationVH_ViewBinding implements Unbinder {
  private Pig2019ChatInvitationVH target;

  private View layoutItemView;

  public Pig2019ChatInvitationVH_ViewBinding(final Pig2019ChatInvitationVH target, View source) {
    this.target = target;

    target.topDivider = Utils.findRequiredView(source, R.id.pig_chat_conversation_divider, "field 'topDivider'");
    // The avatar id comes from the llxj R class, while the other ids here use the app's R.
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    View view;
    // The description names only the method, because layoutItem has no holder field; the view is
    // kept only in layoutItemView.
    view = Utils.findRequiredView(source, R.id.layoutItem, "method 'onClick'");
    layoutItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019ChatInvitationVH target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDivider = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvDesc = null;

    layoutItemView.setOnClickListener(null);
    layoutItemView = null;
  }
}
