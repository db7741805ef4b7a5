/*
 * Connects eight buttons of the guide screen to its clickView method and detaches them again. The
 * two-argument constructor looks up each view by id under the given root, keeps it in a field and
 * installs a debouncing click listener that forwards the clicked view; unbind clears those
 * listeners and fields, then the base binding's own.
 */
package com.seltanex.soltefen.views.MyInfo.EmergencyRecovery;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class EmergencyRecoveryGuideActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private EmergencyRecoveryGuideActivity target;

  /**
   * Views are kept only so unbind can remove the listeners installed on them.
   */
  private View sosBtnView;
  private View resetUploadTokenBtnView;
  private View printBtnView;
  private View disablePhotoTimeoutBtnView;
  private View uploadSpeedReportView;
  private View resumableUploadBtnView;
  private View resetUploadCacheBtnView;
  private View closeAIRecommendBtnView;

  public EmergencyRecoveryGuideActivity_ViewBinding(EmergencyRecoveryGuideActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public EmergencyRecoveryGuideActivity_ViewBinding(final EmergencyRecoveryGuideActivity target,
      View source) {
    super(target, source);

    // The field serves as the marker checked by unbind; the listeners capture the final
    // constructor parameter instead.
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the string names the binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.emergency_SOSBtn, "method 'clickView'");
    sosBtnView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap reaches
    // clickView once; it passes the clicked view, whose id clickView switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_resetUploadTokenBtn, "method 'clickView'");
    resetUploadTokenBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_printBtn, "method 'clickView'");
    printBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_view_disable_photo_timeout_Btn, "method 'clickView'");
    disablePhotoTimeoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_upload_speed_report, "method 'clickView'");
    uploadSpeedReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_resumableUploadBtn, "method 'clickView'");
    resumableUploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_resetUploadCacheBtn, "method 'clickView'");
    resetUploadCacheBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_closeAIRecommendBtn, "method 'clickView'");
    closeAIRecommendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, so the views no longer hold callbacks
    // that reference the activity.
    sosBtnView.setOnClickListener(null);
    sosBtnView = null;
    resetUploadTokenBtnView.setOnClickListener(null);
    resetUploadTokenBtnView = null;
    printBtnView.setOnClickListener(null);
    printBtnView = null;
    disablePhotoTimeoutBtnView.setOnClickListener(null);
    disablePhotoTimeoutBtnView = null;
    uploadSpeedReportView.setOnClickListener(null);
    uploadSpeedReportView = null;
    resumableUploadBtnView.setOnClickListener(null);
    resumableUploadBtnView = null;
    resetUploadCacheBtnView.setOnClickListener(null);
    resetUploadCacheBtnView = null;
    closeAIRecommendBtnView.setOnClickListener(null);
    closeAIRecommendBtnView = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
