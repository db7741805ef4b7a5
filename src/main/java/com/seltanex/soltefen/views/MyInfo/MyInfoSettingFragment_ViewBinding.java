/*
 * Connects MyInfoSettingFragment to its inflated layout. The constructor looks up ten views by id,
 * stores nine of them in the fragment's fields after a type check, and gives every one a
 * debouncing click listener that forwards to onViewClicked. It keeps its own reference to each
 * view so unbind can remove the listeners later. unbind may run only once; it clears the fragment
 * fields and the listeners, then releases the base binding.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class MyInfoSettingFragment_ViewBinding extends FragmentBase_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private MyInfoSettingFragment target;

  /**
   * These views are kept only so unbind can detach their click listeners; deleteAccountView has no
   * matching field on the fragment.
   */
  private View accountBtnView;
  private View dataFlowBtnView;
  private View clearSpaceBtnView;
  private View notifyBtnView;
  private View safeTVView;
  private View securityBtnView;
  private View aboutBtnView;
  private View recommendBtnView;
  private View logOutBtnView;
  private View deleteAccountView;

  public MyInfoSettingFragment_ViewBinding(final MyInfoSettingFragment target, View source) {
    // The base binding runs first, so the bindings from FragmentBase are in place before these.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, putting the description string
    // in the message, and castView throws when the view is not of the given class. Changing any of
    // these ids or view types in the layout therefore fails at bind time.
    view = Utils.findRequiredView(source, R.id.myInfo_setting_accountBtn, "field 'myInfoSettingAccountBtn' and method 'onViewClicked'");
    target.myInfoSettingAccountBtn = Utils.castView(view, R.id.myInfo_setting_accountBtn, "field 'myInfoSettingAccountBtn'", ConstraintLayout.class);
    accountBtnView = view;
    // DebouncingOnClickListener drops a click that follows another too closely before calling
    // doClick; onViewClicked then applies its own AntiShakeUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each block below repeats the same lookup, cast, store and listener steps for the next id, so
    // a new row needs one more block here and a matching clear in unbind.
    view = Utils.findRequiredView(source, R.id.myInfo_setting_dataFlowBtn, "field 'myInfoSettingDataFlowBtn' and method 'onViewClicked'");
    target.myInfoSettingDataFlowBtn = Utils.castView(view, R.id.myInfo_setting_dataFlowBtn, "field 'myInfoSettingDataFlowBtn'", ConstraintLayout.class);
    dataFlowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_clearSpaceBtn, "field 'myInfoSettingClearSpaceBtn' and method 'onViewClicked'");
    target.myInfoSettingClearSpaceBtn = Utils.castView(view, R.id.myInfo_setting_clearSpaceBtn, "field 'myInfoSettingClearSpaceBtn'", ConstraintLayout.class);
    clearSpaceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_notifyBtn, "field 'myInfoSettingNotifyBtn' and method 'onViewClicked'");
    target.myInfoSettingNotifyBtn = Utils.castView(view, R.id.myInfo_setting_notifyBtn, "field 'myInfoSettingNotifyBtn'", ConstraintLayout.class);
    notifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_safeTV, "field 'myInfoSettingSafeTV' and method 'onViewClicked'");
    target.myInfoSettingSafeTV = Utils.castView(view, R.id.myInfo_setting_safeTV, "field 'myInfoSettingSafeTV'", TextView.class);
    safeTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_securityBtn, "field 'myInfoSettingSecurityBtn' and method 'onViewClicked'");
    target.myInfoSettingSecurityBtn = Utils.castView(view, R.id.myInfo_setting_securityBtn, "field 'myInfoSettingSecurityBtn'", ConstraintLayout.class);
    securityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_aboutBtn, "field 'myInfoSettingAboutBtn' and method 'onViewClicked'");
    target.myInfoSettingAboutBtn = Utils.castView(view, R.id.myInfo_setting_aboutBtn, "field 'myInfoSettingAboutBtn'", ConstraintLayout.class);
    aboutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_recommendBtn, "field 'myInfoSettingRecommendBtn' and method 'onViewClicked'");
    target.myInfoSettingRecommendBtn = Utils.castView(view, R.id.myInfo_setting_recommendBtn, "field 'myInfoSettingRecommendBtn'", ConstraintLayout.class);
    recommendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInfo_setting_logOutBtn, "field 'myInfoSettingLogOutBtn' and method 'onViewClicked'");
    target.myInfoSettingLogOutBtn = Utils.castView(view, R.id.myInfo_setting_logOutBtn, "field 'myInfoSettingLogOutBtn'", TextView.class);
    logOutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets only a click binding: the fragment has no field for it, so its description
    // names the method alone, and unbind has no fragment field to clear for it.
    view = Utils.findRequiredView(source, R.id.layout_deleteAccount, "method 'onViewClicked'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoSettingFragment target = this.target;
    // A second call throws instead of clearing twice. target is nulled first, so any later call
    // sees the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields means the fragment holds no views after its layout is torn down.
    target.myInfoSettingAccountBtn = null;
    target.myInfoSettingDataFlowBtn = null;
    target.myInfoSettingClearSpaceBtn = null;
    target.myInfoSettingNotifyBtn = null;
    target.myInfoSettingSafeTV = null;
    target.myInfoSettingSecurityBtn = null;
    target.myInfoSettingAboutBtn = null;
    target.myInfoSettingRecommendBtn = null;
    target.myInfoSettingLogOutBtn = null;

    // Removing the listeners stops the views from reaching the fragment through this binding.
    accountBtnView.setOnClickListener(null);
    accountBtnView = null;
    dataFlowBtnView.setOnClickListener(null);
    dataFlowBtnView = null;
    clearSpaceBtnView.setOnClickListener(null);
    clearSpaceBtnView = null;
    notifyBtnView.setOnClickListener(null);
    notifyBtnView = null;
    safeTVView.setOnClickListener(null);
    safeTVView = null;
    securityBtnView.setOnClickListener(null);
    securityBtnView = null;
    aboutBtnView.setOnClickListener(null);
    aboutBtnView = null;
    recommendBtnView.setOnClickListener(null);
    recommendBtnView = null;
    logOutBtnView.setOnClickListener(null);
    logOutBtnView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;

    // The base unbind runs last, after this class has released its own fields.
    super.unbind();
  }
}
