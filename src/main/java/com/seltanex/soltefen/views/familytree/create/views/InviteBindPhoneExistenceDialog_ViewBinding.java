/*
 * Connects the invite dialog's views to its fields and sends taps on its two buttons to the
 * dialog's onClick. The constructor looks up each view by id under the given root and fails at
 * once if one is missing. unbind reverses every binding and may run only once.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class InviteBindPhoneExistenceDialog_ViewBinding implements Unbinder {
  private InviteBindPhoneExistenceDialog target;

  /**
   * Kept only so unbind can detach the listener. It holds the change_btn view, which the dialog
   * sees as cancelBtn.
   */
  private View cancelBtnView;

  private View loginBtnView;

  public InviteBindPhoneExistenceDialog_ViewBinding(InviteBindPhoneExistenceDialog target,
      View source) {
    this.target = target;

    View view;
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTV'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'contentTV'", TextView.class);
    // A single lookup supplies both the field and the click target. The description names both, so
    // an error for a missing view says which binding needed it.
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.change_btn, "field 'cancelBtn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The login button has a click handler but no field in the dialog, so this reference is the
    // only handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onClick'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InviteBindPhoneExistenceDialog target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.nameTV = null;
    target.phoneTv = null;
    target.contentTV = null;
    target.cancelBtn = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
