/*
 * Connects a LoginWithPhoneActivity to its layout by storing five views in the activity's fields.
 * Clicks on the login button, the help label and the country-code button are all routed to the
 * activity's one onClick method, which switches on view id. Only the login button is both a field
 * and a click target. unbind may run once: it clears the fields, removes the three listeners
 * through the references kept here, then clears the base binding.
 */
package com.seltanex.soltefen.views.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LoginWithPhoneActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private LoginWithPhoneActivity target;

  /**
   * These references let unbind detach listeners. The help and country-code views have no activity
   * field.
   */
  private View btnPhoneLoginView;
  private View tvNeedHelpView;
  private View btnPhoneCodeView;

  public LoginWithPhoneActivity_ViewBinding(LoginWithPhoneActivity target) {
    // The search root defaults to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
    // The base class binds its own views first.
    super(target,source);

    this.target = target;

    View view;
    // Every lookup is required and type-checked, so a layout without one of these ids fails at
    // bind time.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.tvPhoneCode = Utils.findRequiredViewAsType(source, R.id.tvPhoneCode, "field 'tvPhoneCode'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    target.btnTxtDelete = Utils.findRequiredViewAsType(source, R.id.btnTxtDelete, "field 'btnTxtDelete'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btnPhoneLogin, "field 'btnPhoneLogin' and method 'onClick'");
    // Stored as a plain View, so the layout may use any widget for the login button.
    target.btnPhoneLogin = view;
    btnPhoneLoginView = view;
    // Quick repeated taps are filtered by the debouncing listener before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNeedHelp, "method 'onClick'");
    tvNeedHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPhoneCode, "method 'onClick'");
    btnPhoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithPhoneActivity target = this.target;
    // Reads the target once and clears it, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.tvPhoneCode = null;
    target.tvPrivacy = null;
    target.btnTxtDelete = null;
    target.btnPhoneLogin = null;

    // Listeners are removed through the stored views, because two of the three have no field on
    // the activity.
    btnPhoneLoginView.setOnClickListener(null);
    btnPhoneLoginView = null;
    tvNeedHelpView.setOnClickListener(null);
    tvNeedHelpView = null;
    btnPhoneCodeView.setOnClickListener(null);
    btnPhoneCodeView = null;

    // The base binding is cleared last.
    super.unbind();
  }
}
