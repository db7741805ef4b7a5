/*
 * Drives the email sign-up and sign-in screen, plus the follow-up pages for confirming a social
 * account and setting a password. The "tag" extra picks sign-up or sign-in mode. The main button
 * validates the input, asks the server whether the email is taken, and then registers or logs in.
 * All outcomes go through one shared callback, which may show the social confirm page or the
 * set-password page, or open the home screen and finish. Page switches toggle view visibility and
 * the isSetPWDMode flag, and freshButtonState re-reads both to set the button's enabled state and
 * label.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.loading.events.DirectToSNSConfirmPage;
import com.seltanex.soltefen.views.auth.login.widget.SignInErrorWarnDialog;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class LoginWithMailActivity extends SNSBaseActivity {

    @BindView(R.id.login_google_btn)
    View mGoogleBtn;
    @BindView(R.id.btn_fb_login)
    View mFBBtn;
    @BindView(R.id.login_with_mail_form_1)
    ViewGroup mForm1;
    @BindView(R.id.login_via_mail_sns_root)
    ViewGroup mSNSRoot;
    @BindView(R.id.login_with_mail_form_1_email_root)
    ViewGroup mForm1_email_root;
    @BindView(R.id.login_via_mail_title_tv)
    TextView mTitleTips;
    @BindView(R.id.login_via_mail_desc_tv)
    TextView mTvLoginEmailTip;
    @BindView(R.id.tv_privacy_agreement)
    TextView mTvPrivacyAgreement;
    @BindView(R.id.login_with_mail_form_1_pwd_tv)
    TextView mForm1_pwd_tv;
    @BindView(R.id.login_with_mail_form_1_email_tv)
    TextView mForm1_email_tv;
    @BindView(R.id.login_with_mail_form_1_email_tv2)
    TextView mForm1_email_tv2;
    @BindView(R.id.login_with_mail_form_1_email_et)
    EditText mForm_email_et;
    @BindView(R.id.login_with_mail_form_1_pwd_et)
    EditText mForm_pwd_et;
    @BindView(R.id.btn_mail_login)
    PressTextView mBtnLogin;
    @BindView(R.id.btn_forget)
    TextView mBtnForget;
    @BindView(R.id.btnTxtEmailDelete)
    ImageButton mBtnEmailDelete;
    @BindView(R.id.btntxtPasswordDelete)
    ImageButton mBtnPasswordDelete;
    @BindView(R.id.email_pwd_show_btn)
    ImageButton showPwdBtn;
    @BindView(R.id.login_with_mail_form_2)
    ViewGroup mSNSConfirmRoot;
    @BindView(R.id.login_with_mail_form_2_iv)
    ImageView mSNSConfirmAvatarIV;
    @BindView(R.id.login_with_mail_form_2_name_tv)
    TextView mSNSConfirmNameTV;
    @BindView(R.id.login_with_mail_form_2_email_tv)
    TextView mSNSConfirmMailTV;

    /**
     * Set when a DirectToSNSConfirmPage sticky event was waiting at startup; while true, back
     * closes the activity instead of returning to the entry page.
     */
    private boolean isDirectToConfirmSNS = false;

    /**
     * Read from the "tag" extra, defaulting to true; it picks titles, button labels, analytics
     * events and which server answer counts as an error.
     */
    private boolean isSignUp = true;
    /**
     * Sign-in method label sent with analytics and used to tell the email flow apart from the
     * social flow in the shared callback.
     */
    private String SNSViaType = "EMAIL";
    /**
     * True after toSetPWDPage and reset by showEnterPage; it sends the main button to
     * changeMailAndPwdViaSNS instead of mailRegiOrLogin.
     */
    private boolean isSetPWDMode = false;
    /**
     * Written just before the register or login request is sent, and read by regiOrLoginHandler to
     * decide whether a successful email result counts as a registration.
     */
    private boolean serverConfirmedMailIsLogin = false;//服务器确认当前邮箱是否是已注册的

    /**
     * Runs on a minor thread after a registration: it stamps the last login time, then fetches and
     * uploads the photo sync marks, in that order.
     */
    public static class BackgroundLoadDataRunnable implements Runnable {
        @Override
        public void run() {
            Global.setLastLoginTime(System.currentTimeMillis());
            NormalServerFactory.getPhotoSyncMarks();
            NormalServerFactory.uploadPhotoSyncMarks();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_login_with_mail;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing "tag" extra leaves the screen in sign-up mode.
        isSignUp = getIntent().getBooleanExtra("tag", true);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBarShadow();
        setNavBarColorRes(R.color.white);
        setTitle(null);

        // Resets the form to the entry page before the mode-specific hints below are applied.
        showEnterPage();

        if(isSignUp) {
            THStatisticsUtils.recordEventOnlyToFB("signup_page");
        } else {
            mForm_pwd_et.setHint(R.string.password);
            mForm_email_et.setHint(R.string.email);
            mBtnForget.setVisibility(View.VISIBLE);
            THStatisticsUtils.recordEventOnlyToFB("signin_page");
        }

        // Wires the clear buttons to the fields, and makes the enter key on either field trigger
        // the main button.
        ViewHelper.setBtnDelete(mForm_email_et, mBtnEmailDelete);
        ViewHelper.setBtnDelete(mForm_pwd_et, mBtnPasswordDelete);
        ViewHelper.bindEnterToButton(mForm_email_et, mBtnLogin);
        ViewHelper.bindEnterToButton(mForm_pwd_et, mBtnLogin);

        mForm_email_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text, and the button state is
                // re-evaluated on every edit.
                mBtnEmailDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                freshButtonState();
            }
        });
        mForm_pwd_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mBtnPasswordDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                freshButtonState();
            }
        });

        // Toggles between plain and masked password text.
        showPwdBtn.setOnClickListener(v -> refreshPwdState());

        initSpannable();

        // Removing the sticky event returns it only if one was posted, and removing it also keeps
        // it from being handled again. The stored user's sign-up type is used, falling back to
        // SNSViaType, and the phone is shown when there is no email.
        if(EventBus.getDefault().removeStickyEvent(DirectToSNSConfirmPage.class) != null) {
            isDirectToConfirmSNS = true;

            User user = UserProvider.getUser();
            showSNSConfirmPage(user.sign_up_type!=null?user.sign_up_type:SNSViaType, user.getName()
                    , TextUtils.isEmpty(user.email)?user.phone:user.email
                    , user.getAvatar());
        }

        mForm_email_et.requestFocus();
        showSoftInput();
    }

    /**
     * Enables the main button only for input that passes the silent validators; spaces are
     * stripped before checking. In set-password mode with the email field hidden, a valid password
     * alone is enough. Otherwise both email and password must pass.
     */
    private void freshButtonState() {
        String email = mForm_email_et.getText().toString().replaceAll(" ", "");
        String pwd = mForm_pwd_et.getText().toString().replaceAll(" ", "");
        if(isSetPWDMode && mForm1_email_root.getVisibility() != View.VISIBLE && ViewHelper.checkPasswordAndToast(pwd, false)) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(ViewHelper.checkEmailAndToast(email, false)
                    && ViewHelper.checkPasswordAndToast(pwd, false));
        }

        // Also restores the button label, which restoreBtnStateAndToast relies on after a request
        // ends.
        if(isSetPWDMode) {
            mBtnLogin.setText(R.string.done);
        } else if(isSignUp) {
            mBtnLogin.setText(R.string.create_a_new_account);
        } else {
            mBtnLogin.setText(Global.getString(R.string.btn_register_email_loagin));
        }
    }

    /**
     * Keeps the current visibility in the button's R.id.tag_first tag. A missing tag counts as
     * hidden, so the first tap reveals the password.
     */
    private void refreshPwdState() {
        if(showPwdBtn.getTag(R.id.tag_first)!=null && (Boolean)showPwdBtn.getTag(R.id.tag_first)){
            showPwdBtn.setTag(R.id.tag_first,false);
            showPwdBtn.setImageResource(R.drawable.pwd_secret);
            mForm_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            showPwdBtn.setTag(R.id.tag_first,true);
            showPwdBtn.setImageResource(R.drawable.pwd_visiable);
            mForm_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        mForm_pwd_et.setSelection(mForm_pwd_et.length());
    }

    /**
     * Builds the agreement line from text pieces, with links to the privacy and terms pages under
     * the web server URL plus the R.string.url_add path segment.
     */
    private void initSpannable() {
        mTvPrivacyAgreement.setText(new SpanUtils()
                .setUrlColor(ResourceUtils.getColorResource( R.color.th_blue))
                .setUrlBold(true)
                .append(ResourceUtils.getString(R.string.login_policy_desc))
                .append(ResourceUtils.getString(R.string.privacy_policy))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/privacy")
                .append(ResourceUtils.getString(R.string.label_register_email_register_privacy3))
                .append(ResourceUtils.getString(R.string.terms_of_use))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/terms")
                .append(ResourceUtils.getString(R.string.label_register_email_register_privacy5))
                .create());
        // A transparent highlight stops a colored flash when a link is tapped, and
        // LinkMovementMethod makes the link spans respond to taps.
        mTvPrivacyAgreement.setHighlightColor(ResourceUtils.getColorResource(R.color.transparent));
        mTvPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_mail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.need_help) {
            // Opens the feedback screen with source "login" and request code 101.
            FeedbackActivity.launchActivity(this, "login", 101);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick({R.id.btn_fb_login, R.id.login_google_btn, R.id.btn_mail_login, R.id.btn_forget, R.id.login_with_mail_form_1_email_tv2, R.id.login_with_mail_form_2_btn})
    void onClick(View v) {
        // Runs before every click is dispatched, whichever button was pressed.
        checkInviteCode();
        switch (v.getId()) {
            case R.id.btn_mail_login:
                if(isSetPWDMode) {
                    changeMailAndPwdViaSNS();
                } else {
                    mailRegiOrLogin();
                }
                break;
            case R.id.btn_forget:
                resetPassword();
                break;
            // Tapping the read-only email text shows the editable email field again, so the user
            // can change the address on the set-password page.
            case R.id.login_with_mail_form_1_email_tv2:
                mForm1_email_tv2.setVisibility(View.GONE);
                mForm1_email_root.setVisibility(View.VISIBLE);
                mForm1_email_tv.setVisibility(View.VISIBLE);
                mForm1_pwd_tv.setVisibility(View.VISIBLE);
                THStatisticsUtils.recordEventOnlyToFB("signup_password_edit_email");
                break;
            case R.id.login_with_mail_form_2_btn:
                // Goes from the social confirm card to the set-password page for the shown email,
                // which may be empty.
                toSetPWDPage(mSNSConfirmMailTV.getText().toString());
                mSNSConfirmRoot.setVisibility(View.GONE);
                THStatisticsUtils.recordEventOnlyToFB("signin_third_confirm_create");
                break;
        }
    }

    /**
     * Returns to the plain email form. It leaves set-password mode, hides the confirm card and
     * clears both fields. Clearing the fields fires the text watchers, which recompute the button
     * state.
     */
    private void showEnterPage() {
        isSetPWDMode = false;
        mSNSConfirmRoot.setVisibility(View.GONE);
        mTvLoginEmailTip.setVisibility(View.GONE);
        mTvPrivacyAgreement.setVisibility(View.VISIBLE);
        mSNSRoot.setVisibility(View.VISIBLE);
        mForm1_email_tv2.setVisibility(View.GONE);
        mForm1_email_root.setVisibility(View.VISIBLE);
        mForm1_email_tv.setVisibility(View.VISIBLE);
        mForm1_pwd_tv.setVisibility(View.VISIBLE);

        mForm_email_et.setText(null);
        mForm_pwd_et.setText(null);

        if (isSignUp) {
            mTitleTips.setText(Global.getString(R.string.btn_register_email_register));
            mBtnLogin.setText(R.string.create_a_new_account);
        } else {
            mTitleTips.setText(Global.getString(R.string.btn_register_email_loagin));
            mBtnLogin.setText(Global.getString(R.string.btn_register_email_loagin));
            mBtnForget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the social-account confirm card. The mail argument may hold a phone number, because
     * callers fall back to it. With no mail, the description names Facebook when type is
     * "facebook" and Google for any other type, and the mail line is hidden.
     */
    private void showSNSConfirmPage(String type, String name, String mail, String avataURL) {
        mTitleTips.setText(Global.getString(R.string.sign_with_wechat, Global.getString(R.string.btn_register_email_loagin)));
        mTvLoginEmailTip.setText(R.string.sns_confirm_desc);
        mTvLoginEmailTip.setVisibility(View.VISIBLE);
        mSNSConfirmRoot.setVisibility(View.VISIBLE);

        ((ImageView)findViewById(R.id.login_with_mail_form_2_iv1)).setImageResource(R.drawable.ic_login_wechat);

        // The avatar is loaded only for a non-empty URL, so the image view keeps whatever it
        // showed before.
        if(!TextUtils.isEmpty(avataURL)) {
            ImageLoaderHelper.getInstance().showCircle(avataURL, mSNSConfirmAvatarIV);
        }
        mSNSConfirmNameTV.setText(name);
        if(TextUtils.isEmpty(mail)) {
            if ("facebook".equals(type)) {
                mTvLoginEmailTip.setText(Global.getString(R.string.sns_confirm_desc2, "Facebook"));
            } else {
                mTvLoginEmailTip.setText(Global.getString(R.string.sns_confirm_desc2, "Google"));
            }
            mSNSConfirmMailTV.setVisibility(View.GONE);
        } else {
            mSNSConfirmMailTV.setText(mail);
            mSNSConfirmMailTV.setVisibility(View.VISIBLE);
        }

        THStatisticsUtils.recordEventOnlyToFB("signin_third_confirm_page");
    }

    /**
     * Switches to set-password mode. With no email, the email field stays editable and the title
     * reads "create account". With an email, it is shown as fixed text and the input row is
     * hidden. changeMailAndPwdViaSNS later tells these two cases apart by the title text.
     */
    private void toSetPWDPage(String mail) {
        isSetPWDMode = true;

        if(TextUtils.isEmpty(mail)) {
            mTitleTips.setText(R.string.create_account);
            THStatisticsUtils.recordEventOnlyToFB("signup_create_account");
        } else {
            mForm1_email_tv2.setText(mail);
            mForm1_email_tv2.setVisibility(View.VISIBLE);
            mForm1_email_root.setVisibility(View.GONE);
            mForm1_email_tv.setVisibility(View.GONE);
            mForm1_pwd_tv.setVisibility(View.INVISIBLE);

            mTitleTips.setText(R.string.password);
            THStatisticsUtils.recordEventOnlyToFB("signup_set_password");
        }
        // The second description is used only for non-email methods that supplied no email.
        if(SNSViaType.equals("EMAIL")) {
            mTvLoginEmailTip.setText(R.string.crate_account_desc);
        } else {
            if(TextUtils.isEmpty(mail)) {
                mTvLoginEmailTip.setText(R.string.crate_account_desc2);
            } else {
                mTvLoginEmailTip.setText(R.string.crate_account_desc);
            }
        }
        mTvLoginEmailTip.setVisibility(View.VISIBLE);
        mBtnLogin.setText(R.string.done);
        mBtnForget.setVisibility(View.INVISIBLE);
        mTvPrivacyAgreement.setVisibility(View.GONE);
        mSNSRoot.setVisibility(View.GONE);
    }

    /**
     * Opens the reset-password screen with source "register", and pre-fills the email when the
     * field is not empty.
     */
    private void resetPassword() {
        Intent intent = new Intent(LoginWithMailActivity.this, ResetPasswordActivity.class);
        intent.putExtra("from", "register");
        if (!TextUtils.isEmpty(mForm_email_et.getText())) {
            intent.putExtra("email", mForm_email_et.getText().toString());
        }
        startActivity(intent);
        THStatisticsUtils.recordEventOnlyToFB("signin_forgot_password");
    }

    @Override
    public void onBackPressed() {
        // On the entry page, or when the screen opened straight to the confirm card, back leaves
        // normally. From the confirm card or the set-password page, back returns to the entry page
        // instead, which clears the form.
        if(isDirectToConfirmSNS || (mSNSConfirmRoot.getVisibility() != View.VISIBLE && !isSetPWDMode)) {
            super.onBackPressed();
        } else {
            showEnterPage();
        }
    }

    /**
     * Binds an email and password to the current account. The email comes from the input field
     * with spaces removed when that field is visible, and from the fixed text otherwise. The
     * password is not trimmed and must be 6 to 128 characters; for example 5 characters gets the
     * too-short toast and 129 the too-long one.
     */
    private void changeMailAndPwdViaSNS() {
        String email, password;
        if(mForm1_email_root.getVisibility() == View.VISIBLE) {
            email = mForm_email_et.getText().toString().replaceAll(" ", "");
        } else {
            email = mForm1_email_tv2.getText().toString();
        }
        if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }

        password = mForm_pwd_et.getText().toString();
        if (TextUtils.isEmpty(password)) {
            THToast.show(R.string.prompt_current_password_empty);
            ViewHelper.setEmailDrawable(mForm_pwd_et, false);
            return;
        } else {
            int pwdLen = password.length();
            if (pwdLen < 6) {
                THToast.show(getString(R.string.prompt_password_too_short, 6));
                return;
            } else if (pwdLen > 128) {
                THToast.show(getString(R.string.prompt_password_too_long, 128));
                return;
            }
        }

        hideSoftInput();
        ViewHelper.setButtonWaitingState(mBtnLogin);
        showDataLoadProgressDialog();
        // The title equals "create account" only when toSetPWDPage got no email, which selects
        // which analytics event is sent.
        if(Global.getString(R.string.create_account).equals(mTitleTips.getText())) {
            THStatisticsUtils.recordEventOnlyToFB("signup_create_account_done");
        } else {
            THStatisticsUtils.recordEventOnlyToFB("signup_password_done");
        }
        // On success the returned user is stored, home is launched, RESULT_OK is set and the
        // screen finishes.
        UserServerFactory.bindPassword(email, password, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int totalCount, User data) {
                UserProvider.setUser(data);

                Global.fastLaunchPigMainActivity(LoginWithMailActivity.this);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // The generic failure text is passed only when the error carries no message. When
                // the server sent a message, null is passed, so no toast is shown here.
                restoreBtnStateAndToast(error != null && !TextUtils.isEmpty(error.error) ? null:Global.getString(R.string.prompt_follow_fail));
            }
        });
    }

    /**
     * Checks the input the same way as the binding path, but trims the email instead of removing
     * all spaces. It then asks the server about the email before registering or logging in.
     */
    private void mailRegiOrLogin() {
        final String email = mForm_email_et.getText().toString().trim();
        if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }

        final String password = mForm_pwd_et.getText().toString();
        if (TextUtils.isEmpty(password)) {
            THToast.show(R.string.prompt_current_password_empty);
            ViewHelper.setEmailDrawable(mForm_pwd_et, false);
            return;
        } else {
            int pwdLen = password.length();
            if (pwdLen < 6) {
                THToast.show(getString(R.string.prompt_password_too_short, 6));
                return;
            } else if (pwdLen > 128) {
                THToast.show(getString(R.string.prompt_password_too_long, 128));
                return;
            }
        }

        hideSoftInput();
        ViewHelper.setButtonWaitingState(mBtnLogin);
        showDataLoadProgressDialog();

        if (isSignUp)
            THStatisticsUtils.recordEventOnlyToFB("signup_create");
        else
            THStatisticsUtils.recordEventOnlyToFB("signin_page_signin");

        // Fixes the method label before the request, so regiOrLoginHandler takes the email branch.
        SNSViaType = "EMAIL";
        UserServerFactory.checkLogin(email, null, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int totalCount, EmailCheckModel data) {
                // A true result means the email is free. Signing up with a taken email, or signing
                // in with a free one, stops here with a toast.
                if (isSignUp && !data.result) {
                    restoreBtnStateAndToast(Global.getString(R.string.account_already_exist));
                } else if (!isSignUp && data.result) {
                    restoreBtnStateAndToast(Global.getString(R.string.account_not_exist));
                } else {
                    //逻辑：如果邮箱没有被注册则是一个注册动作，此时，这里直接按注册处理
                    if(data.result) {
                        serverConfirmedMailIsLogin = false;
                        UserServerFactory.registerWithEmail(email, password, getIntent().getStringExtra("invition"), PushUtils.getToke(), regiOrLoginHandler);
                    } else {
                        serverConfirmedMailIsLogin = true;
                        UserServerFactory.login(email, null, password, getIntent().getStringExtra("invition"), null, PushUtils.getToke(), regiOrLoginHandler);
                    }
                }

            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                restoreBtnStateAndToast(error != null && !TextUtils.isEmpty(error.error) ? null:Global.getString(R.string.prompt_follow_fail));
            }
        });
    }

    /**
     * Ends a request: it hides the progress dialog, shows a toast only for a non-empty message,
     * and re-runs freshButtonState to restore the button's enabled state and label.
     */
    private void restoreBtnStateAndToast(String errorString) {
        hideProgressDialog();

        if (!TextUtils.isEmpty(errorString))
            THToast.show(errorString);

        freshButtonState();
    }

    /**
     * Counts failed register or login attempts over the life of this screen, for the warning
     * dialog.
     */
    private int errorTimes = 0;
    /**
     * Shared result handler for email register/login requests.
     */
    private final THDataCallback<AuthUserModel> regiOrLoginHandler = new THDataCallback<AuthUserModel>() {
        @Override
        public void dataLoadSuccess(int totalCount, AuthUserModel data) {
            hideProgressDialog();

            PushUtils.initPushService();
            // The server's registration flag is the default. In the email flow it is overridden to
            // true when the email was found free, and that choice also updates the model and the
            // global register flag.
            boolean isFact = data.is_registration;
            if("EMAIL".equals(SNSViaType)) {
                if(!serverConfirmedMailIsLogin) {
                    data.is_registration = true;
                    GlobalData.gIsUserRegister = true;
                    isFact = true;
                }
            }
            // A registration marks TMP_IS_REGISTER and starts the background sync. A login instead
            // sets SKIP_CREATE_BABY_IN_REGISTER_LOGIC.
            if (isFact) {
                SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", true);

                ThreadHelper.runOnMinorThread(new BackgroundLoadDataRunnable());
            } else {
                SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
            }

            THStatisticsUtils.recordEventOnlyToFB("sign_up_in", new BundleHelper("type", (isFact? "sign_up":"sign_in"), "method", SNSViaType).getBundle());

            if("EMAIL".equals(SNSViaType)) {
                THStatisticsUtils.userLoginOrRegister(!serverConfirmedMailIsLogin, "email");
            } else {
                postAuthStatistics("oauth_authorized", SNSViaType, isFact ? "register" : "login", null);

                // For non-email methods, a new account created from the sign-in screen stops at
                // the confirm card. Otherwise, an account without a password stops at the
                // set-password page. In both cases home is not opened.
                if (isFact && !isSignUp) {
                    showSNSConfirmPage(SNSViaType, data.user.getName()
                    , TextUtils.isEmpty(data.user.email)?data.user.phone:data.user.email
                    , data.user.getAvatar());

                    return;
                } else {
                    if (!data.user.havePassword()) {
                        toSetPWDPage(data.user.email);
                        return;
                    }
                }
            }

            // With a pending connect id, pre-accepts the invitation and keeps any family
            // invitations, then goes home whether that call succeeds or fails.
            if(!TextUtils.isEmpty(GlobalData.gConnectId)) {
                FamilyServerFactory.preAccepted(GlobalData.gConnectId, new THDataCallback<InvitationForFamiHouse>() {
                    @Override
                    public void dataLoadSuccess(int totalCount, InvitationForFamiHouse data) {
                        if(data != null && data.family_invitations != null) {
                            GlobalData.g_member_application_loading = data.family_invitations;
                        }
                        toHome();
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        toHome();
                    }
                });
            }
            else
                toHome();
        }

        // Opens the main screen, reports RESULT_OK to the caller and closes this screen.
        private void toHome() {
            Global.fastLaunchPigMainActivity(LoginWithMailActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void dataLoadFail(int errorCode, final ServerError error) {
            // No toast text is passed, so this only hides the dialog and restores the button
            // before failure analytics are posted. The failure reason falls back to "server_error"
            // when there is no error object.
            restoreBtnStateAndToast(null);

            if("EMAIL".equals(SNSViaType)) {
                postAuthStatistics("login_fail", SNSViaType, serverConfirmedMailIsLogin?"login":"register", error!=null?error.error:"server_error");
            } else {
                postAuthStatistics("oauth_failed", SNSViaType, null, error!=null?error.error:"server_error");
            }

            // Failures are counted only when isRestricted() returns false. On every third failure
            // (the 3rd, 6th, 9th) the sign-in error warning dialog is shown.
            if(!isRestricted()) {
                errorTimes++;
                if(errorTimes%3 == 0) {
                    SignInErrorWarnDialog.showDialog(getSupportFragmentManager());
                }
            }
        }
    };

    /**
     * Opens this screen for a result with request code 100. It passes on the caller's "invition"
     * extra and sets "tag" to choose sign-up or sign-in.
     */
    public static void launchActivity(Activity activity, boolean isSignUp) {
        Intent intent = new Intent(activity, LoginWithMailActivity.class);
        intent.putExtra("invition", activity.getIntent().getStringExtra("invition"));
        intent.putExtra("tag", isSignUp);
        activity.startActivityForResult(intent, 100);
    }

    private void tipsLatestLoginType() {
    }
}
