/*
 * Connects MemberInviteRemindDialog's fields to a given root view and routes the close, resend and
 * forbid buttons to the dialog's onClick through debouncing listeners. Each button is kept in a
 * field so unbind can detach its listener later. unbind clears every field and listener and marks
 * the binding as used, so a second call throws. Each lookup is required, so binding fails at once
 * if the layout lacks one of these ids.
 */
package com.seltanex.soltefen.views.familytree.circle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberInviteRemindDialog_ViewBinding implements Unbinder {
  private MemberInviteRemindDialog target;

  private View view2131362864;

  private View view2131365097;

  private View view2131363427;

  /**
   * There is no superclass binding here; the root view is the one the dialog passes in from
   * initView.
   */
  public MemberInviteRemindDialog_ViewBinding(final MemberInviteRemindDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view2131362864 = view;
    // A debouncing listener drops a click that comes right after another, so a quick double tap
    // does not run the action twice, such as sending two invites.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resend_btn, "method 'onClick'");
    view2131365097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All three buttons share the one onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.forbid_btn, "method 'onClick'");
    view2131363427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberInviteRemindDialog target = this.target;
    // target is set to null on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.avatarIv = null;
    target.nameTv = null;
    target.phoneTv = null;

    // Each listener is detached before its reference is dropped, so the buttons no longer point
    // back at the dialog.
    view2131362864.setOnClickListener(null);
    view2131362864 = null;
    view2131365097.setOnClickListener(null);
    view2131365097 = null;
    view2131363427.setOnClickListener(null);
    view2131363427 = null;
  }
}
