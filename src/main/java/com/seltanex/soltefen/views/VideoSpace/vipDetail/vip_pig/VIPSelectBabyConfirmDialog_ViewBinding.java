/*
 * Connects a VIPSelectBabyConfirmDialog to its inflated layout. The constructor looks up each view
 * by id and assigns it to the dialog's matching field, then routes clicks on the cancel, confirm
 * and OK buttons to clickBtn. The three button views are also kept here so unbind can remove their
 * listeners. unbind clears both the dialog's view fields and the stored views, and it may run only
 * once per binding.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VIPSelectBabyConfirmDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private VIPSelectBabyConfirmDialog target;

  private View cancelBtnView;
  private View confirmBtnView;
  private View okBtnView;

  public VIPSelectBabyConfirmDialog_ViewBinding(VIPSelectBabyConfirmDialog target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_confirm_dialog_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mVIPIV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_confirm_dialog_vip_iv, "field 'mVIPIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_confirm_dialog_title_tv, "field 'mNameTV'", TextView.class);
    target.mDateTV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_confirm_dialog_date_tv, "field 'mDateTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_confirm_dialog_content_tv, "field 'mContentTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vip_select_baby_confirm_dialog_cancel_btn, "field 'mCancelBtn' and method 'clickBtn'");
    target.mCancelBtn = Utils.castView(view, R.id.vip_select_baby_confirm_dialog_cancel_btn, "field 'mCancelBtn'", TextView.class);
    cancelBtnView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its reset has run, so a
    // fast double tap does not call clickBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_select_baby_confirm_dialog_confirm_btn, "field 'mConfirmBtn' and method 'clickBtn'");
    target.mConfirmBtn = Utils.castView(view, R.id.vip_select_baby_confirm_dialog_confirm_btn, "field 'mConfirmBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_select_baby_confirm_dialog_ok_btn, "field 'mOKBtn' and method 'clickBtn'");
    target.mOKBtn = Utils.castView(view, R.id.vip_select_baby_confirm_dialog_ok_btn, "field 'mOKBtn'", TextView.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    VIPSelectBabyConfirmDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mVIPIV = null;
    target.mNameTV = null;
    target.mDateTV = null;
    target.mContentTV = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
    target.mOKBtn = null;

    // Removing the listeners drops the anonymous classes' references to target.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
