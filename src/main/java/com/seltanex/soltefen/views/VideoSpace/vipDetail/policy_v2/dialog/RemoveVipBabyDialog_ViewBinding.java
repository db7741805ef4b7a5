/*
 * Binds RemoveVipBabyDialog's five display views and its cancel and submit buttons by id. Both
 * buttons send debounced clicks to the same onViewClicked, which decides what to do by view id.
 * unbind clears the fields and listeners, and can run only once.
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

public class RemoveVipBabyDialog_ViewBinding implements Unbinder {
  private RemoveVipBabyDialog target;

  /**
   * Kept so unbind can detach the listeners separately from the target's fields.
   */
  private View cancelClickView;
  private View submitClickView;

  public RemoveVipBabyDialog_ViewBinding(RemoveVipBabyDialog target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is missing or the view has
    // another class, which can leave earlier fields already set.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", PressTextView.class);
    cancelClickView = view;
    // Debounced: a click on either button blocks clicks through every debouncing listener until
    // the main thread re-enables them. Tapping cancel and submit at almost the same moment reaches
    // only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", PressTextView.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RemoveVipBabyDialog target = this.target;
    // A repeat call throws, because the first use nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivVip = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvTip = null;
    target.btnCancel = null;
    target.btnSubmit = null;

    // Dropping the listeners releases their capture of target.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
