/*
 * Connects a LoginWithMailActivity to its layout. It covers the email and password form, the
 * social login buttons and a confirmation form that shows an avatar, a name and an email. Six
 * views (the second email label, forgot password, mail login, Google, Facebook and the confirm
 * button) all route clicks to the activity's one onClick method, which must tell them apart by
 * view id. unbind must run at most once. It clears every field, detaches the six listeners from
 * the views kept here, then clears the base binding.
 */
package com.seltanex.soltefen.views.auth.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PressTextView;

public class LoginWithMailActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Holds the bound activity until unbind. unbind sets it to null so a repeated call throws.
   */
  private LoginWithMailActivity target;

  /**
   * These six references exist only so unbind can remove click listeners. They stay valid even
   * after the activity's fields are nulled.
   */
  private View form1EmailTv2View;
  private View btnForgetView;
  private View btnMailLoginView;
  private View googleBtnView;
  private View fbBtnView;
  private View form2BtnView;

  public LoginWithMailActivity_ViewBinding(LoginWithMailActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithMailActivity_ViewBinding(final LoginWithMailActivity target, View source) {
    // Base class views are bound before this class's own views.
    super(target,source);

    this.target = target;

    View view;
    // Each lookup is required: a missing id or a mismatched type throws at bind time rather than
    // leaving a null field.
    target.mTitleTips = Utils.findRequiredViewAsType(source, R.id.login_via_mail_title_tv, "field 'mTitleTips'", TextView.class);
    target.mTvLoginEmailTip = Utils.findRequiredViewAsType(source, R.id.login_via_mail_desc_tv, "field 'mTvLoginEmailTip'", TextView.class);
    target.mForm1 = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1, "field 'mForm1'", ViewGroup.class);
    // A view that is both a field and a click target is looked up once. The same instance is then
    // cast for the field, kept for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.login_with_mail_form_1_email_tv2, "field 'mForm1_email_tv2' and method 'onClick'");
    target.mForm1_email_tv2 = Utils.castView(view, R.id.login_with_mail_form_1_email_tv2, "field 'mForm1_email_tv2'", TextView.class);
    form1EmailTv2View = view;
    // Repeated quick clicks are filtered by the debouncing listener before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mForm1_email_tv = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_tv, "field 'mForm1_email_tv'", TextView.class);
    target.mForm1_email_root = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_root, "field 'mForm1_email_root'", ViewGroup.class);
    target.mForm_email_et = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_et, "field 'mForm_email_et'", EditText.class);
    target.mBtnEmailDelete = Utils.findRequiredViewAsType(source, R.id.btnTxtEmailDelete, "field 'mBtnEmailDelete'", ImageButton.class);
    target.mForm1_pwd_tv = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_pwd_tv, "field 'mForm1_pwd_tv'", TextView.class);
    target.mForm_pwd_et = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_pwd_et, "field 'mForm_pwd_et'", EditText.class);
    target.showPwdBtn = Utils.findRequiredViewAsType(source, R.id.email_pwd_show_btn, "field 'showPwdBtn'", ImageButton.class);
    target.mBtnPasswordDelete = Utils.findRequiredViewAsType(source, R.id.btntxtPasswordDelete, "field 'mBtnPasswordDelete'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'mBtnForget' and method 'onClick'");
    target.mBtnForget = Utils.castView(view, R.id.btn_forget, "field 'mBtnForget'", TextView.class);
    btnForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mail_login, "field 'mBtnLogin' and method 'onClick'");
    // The login button is cast to the app's PressTextView, so the layout must use that widget for
    // this id.
    target.mBtnLogin = Utils.castView(view, R.id.btn_mail_login, "field 'mBtnLogin'", PressTextView.class);
    btnMailLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgreement'", TextView.class);
    target.mSNSRoot = Utils.findRequiredViewAsType(source, R.id.login_via_mail_sns_root, "field 'mSNSRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.login_google_btn, "field 'mGoogleBtn' and method 'onClick'");
    // The social buttons are stored as plain Views with no cast, so the layout may use any view
    // type for them.
    target.mGoogleBtn = view;
    googleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fb_login, "field 'mFBBtn' and method 'onClick'");
    target.mFBBtn = view;
    fbBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSNSConfirmRoot = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2, "field 'mSNSConfirmRoot'", ViewGroup.class);
    target.mSNSConfirmAvatarIV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_iv, "field 'mSNSConfirmAvatarIV'", ImageView.class);
    target.mSNSConfirmNameTV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_name_tv, "field 'mSNSConfirmNameTV'", TextView.class);
    target.mSNSConfirmMailTV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_email_tv, "field 'mSNSConfirmMailTV'", TextView.class);
    // The second form's button has no field on the activity and is reachable only through
    // onClick's view argument.
    view = Utils.findRequiredView(source, R.id.login_with_mail_form_2_btn, "method 'onClick'");
    form2BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithMailActivity target = this.target;
    // Guards against clearing twice: the target is read once and then detached from this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners so the activity holds no view references once unbind
    // returns.
    target.mTitleTips = null;
    target.mTvLoginEmailTip = null;
    target.mForm1 = null;
    target.mForm1_email_tv2 = null;
    target.mForm1_email_tv = null;
    target.mForm1_email_root = null;
    target.mForm_email_et = null;
    target.mBtnEmailDelete = null;
    target.mForm1_pwd_tv = null;
    target.mForm_pwd_et = null;
    target.showPwdBtn = null;
    target.mBtnPasswordDelete = null;
    target.mBtnForget = null;
    target.mBtnLogin = null;
    target.mTvPrivacyAgreement = null;
    target.mSNSRoot = null;
    target.mGoogleBtn = null;
    target.mFBBtn = null;
    target.mSNSConfirmRoot = null;
    target.mSNSConfirmAvatarIV = null;
    target.mSNSConfirmNameTV = null;
    target.mSNSConfirmMailTV = null;

    // Listeners are removed through the kept references, because some of these views have no
    // activity field.
    form1EmailTv2View.setOnClickListener(null);
    form1EmailTv2View = null;
    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
    btnMailLoginView.setOnClickListener(null);
    btnMailLoginView = null;
    googleBtnView.setOnClickListener(null);
    googleBtnView = null;
    fbBtnView.setOnClickListener(null);
    fbBtnView = null;
    form2BtnView.setOnClickListener(null);
    form2BtnView = null;

    // The base binding is cleared last.
    super.unbind();
  }
}
