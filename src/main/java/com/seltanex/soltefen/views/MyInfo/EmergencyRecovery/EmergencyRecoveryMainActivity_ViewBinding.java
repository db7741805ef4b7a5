/*
 * Binds EmergencyRecoveryMainActivity's views in Butter Knife style: each annotated field is
 * looked up under a source view and assigned, and the three clickable views get debouncing
 * listeners that forward to clickView. unbind reverses this by clearing the fields and listeners.
 * A second unbind throws.
 */
package com.seltanex.soltefen.views.MyInfo.EmergencyRecovery;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class EmergencyRecoveryMainActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private EmergencyRecoveryMainActivity target;

  private View downloadAppView;

  private View cancelBtnView;

  private View okBtnView;

  public EmergencyRecoveryMainActivity_ViewBinding(EmergencyRecoveryMainActivity target) {
    // Uses the window's decor view as the root, so it must run after the content view is set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public EmergencyRecoveryMainActivity_ViewBinding(final EmergencyRecoveryMainActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fixIcon = Utils.findRequiredViewAsType(source, R.id.emergency_recovery_main_fixIcon, "field 'fixIcon'", ImageView.class);
    target.describeTV = Utils.findRequiredViewAsType(source, R.id.emergency_recovery_main_describe, "field 'describeTV'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.emergency_recovery_main_webView, "field 'webView'", WebView.class);
    // The view is kept in a field so unbind can remove its listener, and it is cast separately for
    // the activity's field.
    view = Utils.findRequiredView(source, R.id.emergency_recovery_main_downloadApp, "field 'downloadTV' and method 'clickView'");
    target.downloadTV = Utils.castView(view, R.id.emergency_recovery_main_downloadApp, "field 'downloadTV'", TextView.class);
    downloadAppView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled on the
    // main thread, so a rapid double tap on OK reaches clickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_recovery_main_cancelBtn, "field 'cancelBtn' and method 'clickView'");
    target.cancelBtn = Utils.castView(view, R.id.emergency_recovery_main_cancelBtn, "field 'cancelBtn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency_recovery_main_OKBtn, "field 'okBtn' and method 'clickView'");
    target.okBtn = Utils.castView(view, R.id.emergency_recovery_main_OKBtn, "field 'okBtn'", TextView.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EmergencyRecoveryMainActivity target = this.target;
    // target is nulled first, which makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixIcon = null;
    target.describeTV = null;
    target.webView = null;
    target.downloadTV = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Removing the listeners stops the views from keeping references to the activity through
    // target.
    downloadAppView.setOnClickListener(null);
    downloadAppView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
