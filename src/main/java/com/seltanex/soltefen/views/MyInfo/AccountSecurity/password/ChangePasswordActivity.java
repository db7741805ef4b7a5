/*
 * Lets the user change their password, or set one when the account has none; the mode is chosen
 * once from the current user when the screen starts. Change mode asks for the old password and
 * offers a link to the email reset screen, while set mode hides both and shows a tip. Done checks
 * the fields in order (old password present, new password rule, confirmation match), puts the
 * button into a waiting state and calls the matching server request. Either success stores the
 * returned auth token, shows a toast and closes. A keyboard listener lifts the bottom bar above
 * the keyboard and is removed in onDestroy.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthTokenModel;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.ViewUtils;

import velvenor.freedom.tools.KeyboardUtil;

public class ChangePasswordActivity extends BaseActivityV2 {

    @BindView(R.id.tips_layout)
    LinearLayout tipsLayout;
    @BindView(R.id.current_layout)
    RelativeLayout currentPwdLayout;
    @BindView(R.id.txtCurrentPassword)
    EditText txtCurrentPassword;
    @BindView(R.id.txtPassword)
    EditText txtPassword;
    @BindView(R.id.txtConfirmPassword)
    EditText txtConfirmPassword;
    @BindView(R.id.btnForget)
    TextView btnForget;
    @BindView(R.id.btnDone)
    View btnDone;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.show_pwd)
    TextView showPwdTV;
    /**
     * True when the user is unknown or already has a password; set once at start and never
     * rechecked.
     */
    boolean hasPassword = false;
    /**
     * Current visibility of all three fields, toggled by the show button; starts hidden.
     */
    boolean showPassword = false;

    /**
     * Kept so onDestroy can detach the same listener that was attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A null user counts as having a password, so change mode is the fallback.
        hasPassword = UserProvider.getUser() == null || UserProvider.getUser().havePassword();
    }

    @Override
    public int onCreateBase() {
        return R.layout.change_password;
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarColorRes(R.color.soltefen_pageBGGray);
        // Starts the bar at the last known keyboard height, because showInputForView opens the
        // keyboard right below.
        ViewUtils.setViewMargin(bottomLayout, 0, 0, 0, KeyboardUtil.getKeyboardHeight());
        // Each open or close moves the bar by the keyboard height, or back to 0 when closed.
        mLayoutListener = KeyboardUtil.setKeyboardListerToView(this, findViewById(R.id.layoutContent), (open, keyboardHeight) -> {
            ViewUtils.setViewMargin(bottomLayout, 0, 0, 0, open ? keyboardHeight : 0);
        });

        setTitle(Global.getString(hasPassword? R.string.setting_change_password : R.string.set_pwd));

        // Only change mode needs the old password row and the forget link; the tip replaces them
        // in set mode.
        currentPwdLayout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        btnForget.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        tipsLayout.setVisibility(hasPassword ? View.GONE : View.VISIBLE);

        ViewHelper.bindEnterToButton(txtConfirmPassword, btnDone);
        // Focuses the first field the user must fill in, which depends on the mode.
        showInputForView(hasPassword ? txtCurrentPassword : txtPassword);
    }

    @OnClick({R.id.btnDone, R.id.btnForget, R.id.show_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                doneClick();
                break;
            case R.id.btnForget:
                toForget();
                break;
            case R.id.show_pwd:
                showPassword();
                break;
        }
    }

    private void showPassword(){
        // Flips the flag once and applies it to all three fields so they stay in sync.
        showPassword = !showPassword;
        if(showPassword){
            showPwdTV.setText(R.string.hide_pwd);
            txtCurrentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            // Swapping the transformation moves the cursor; this puts it back after the last
            // character.
            txtCurrentPassword.setSelection(txtCurrentPassword.getText().toString().length());
            txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            txtPassword.setSelection(txtPassword.getText().toString().length());
            txtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            txtConfirmPassword.setSelection(txtConfirmPassword.getText().toString().length());
        }else{
            showPwdTV.setText(R.string.show_pwd);
            txtCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCurrentPassword.setSelection(txtCurrentPassword.getText().toString().length());
            txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtPassword.setSelection(txtPassword.getText().toString().length());
            txtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtConfirmPassword.setSelection(txtConfirmPassword.getText().toString().length());
        }
    }

    private void doneClick() {
        // Closes the keyboard before any validation toast is shown.
        ActivityBaseHelper.hideSoftInput(this, txtConfirmPassword);

        String oldPwd = txtCurrentPassword.getText().toString();
        // The old password is required only in change mode; in set mode its hidden field is
        // ignored.
        if (hasPassword && TextUtils.isEmpty(oldPwd)) {
            THToast.show(R.string.prompt_old_password_error);
            return;
        }

        String pwd = txtPassword.getText().toString();
        // The helper shows its own toast when the rule fails.
        if (!ViewHelper.checkPasswordAndToast(pwd))
            return;

        // Exact comparison with no trimming, so "abc1" and "abc1 " count as a mismatch.
        if (!pwd.equals(txtConfirmPassword.getText().toString())) {
            THToast.show(R.string.prompt_password_mismatch);
            return;
        }

        // The button waits from here on, and each failure callback returns it to normal.
        ViewHelper.setButtonWaitingState(btnDone);

        if (hasPassword){
            // Change mode uses the shared handler field and shows no progress dialog.
            UserServerFactory.changePassword(oldPwd, pwd, handler);
        }else{
            // Set mode shows a dialog the user cannot cancel, which the failure path hides again.
            showWaitingUncancelDialog();
            UserServerFactory.resetPassword(pwd, new THDataCallback<AuthUserModel>() {
                @Override
                public void dataLoadSuccess(int requestId, AuthUserModel data) {
                    // Stores the token from the response before closing the screen.
                    THNetworkHelper.setAuthToken(data.auth_token);
                    THToast.show(R.string.prompt_update_password_successfully);
                    finish();
                }

                @Override
                public void dataLoadFail(int requestId, ServerError error) {
                    if (error != null)
                        LogForServer.e("重置密码错误", "resetPWDERROR1:" + error.error);
                    hideProgressDialog();
                    ViewHelper.setButtonNormalState(btnDone);
                }
            });
        }
    }

    /**
     * Callback for the change request: success behaves like set-mode success, while failure only
     * restores the button, with no toast or log.
     */
    private final THDataCallback<AuthTokenModel> handler = new THDataCallback<AuthTokenModel>() {
        @Override
        public void dataLoadSuccess(int requestId, AuthTokenModel data) {
            THNetworkHelper.setAuthToken(data.auth_token);
            THToast.show(R.string.prompt_update_password_successfully);
            finish();
        }

        @Override
        public void dataLoadFail(int requestId, ServerError error) {
            ViewHelper.setButtonNormalState(btnDone);
        }
    };

    private void showInputForView(EditText txt) {
        // Makes the field focusable in both modes so that requestFocus can take effect before the
        // keyboard opens.
        txt.setFocusable(true);
        txt.setFocusableInTouchMode(true);
        txt.requestFocus();
        showSoftInput();
    }

    private void toForget() {
        // Opens the reset screen with no email extra and closes this one, so going back from reset
        // does not return here.
        startActivity(new Intent(this, ResetPasswordActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the same root view it was attached to.
        KeyboardUtil.recycleKeyboardListener(findViewById(R.id.layoutContent), mLayoutListener);
    }

    @Override
    protected void loadDataOnCreate() {

    }
}
