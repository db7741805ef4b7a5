/*
 * Binds AuthBabyVipWarnningDialog's four display views and its confirm button by id, sending the
 * button's debounced clicks to onViewClicked. unbind clears all of them, and can run only once.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.PressTextView;

public class AuthBabyVipWarnningDialog_ViewBinding implements Unbinder {
  private AuthBabyVipWarnningDialog target;

  /**
   * Held separately so unbind can remove the listener after the target's field is cleared.
   */
  private View confirmClickView;

  public AuthBabyVipWarnningDialog_ViewBinding(AuthBabyVipWarnningDialog target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSpaceUsage = Utils.findRequiredViewAsType(source, R.id.tv_space_usage, "field 'tvSpaceUsage'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // findRequiredView throws IllegalStateException if the layout lacks this id, and castView
    // throws if the view is not a PressTextView.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", PressTextView.class);
    confirmClickView = view;
    // The debounced listener lets one click through until the main thread re-enables clicks, so
    // rapid repeat taps do not reach onViewClicked back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AuthBabyVipWarnningDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvSpaceUsage = null;
    target.tvContent = null;
    target.btnConfirm = null;

    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
