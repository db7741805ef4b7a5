/*
 * Runs a screen that binds, verifies and changes the account email. An int status picks which
 * views freshView shows and what the bind button does. On start, freshUserInfo reloads the user
 * and then getEmailStatus derives the status from the server's email activation state. Binding
 * validates the input, asks for confirmation, then sends a verification email. Changing first
 * checks the login password in verifyUser, then checks the new address and binds it with that
 * password. sendEmail, its retry label and a one-minute countdown share the hasSend flag and
 * mVCodeSubscriber, which block repeat sends until the countdown ends or a send fails.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.EmailVerifyResult;
import com.seltanex.soltefen.repository.server.model.PasswordVerifyResult;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BindEmailFragment extends BaseFragmentV2 implements View.OnClickListener{

    /**
     * Screen states held in status; freshView switches layouts on them and onClick switches
     * actions on them. The value given to newInstance is replaced once getEmailStatus derives a
     * state from the server.
     */
    public static final int STATUS_BIND=1;
    public static final int STATUS_BIND_RESULT=2;
    public static final int STATUS_NEW_EMAIL=3;
    public static final int STATUS_VERIFY_USER=4;
    public static final int STATUS_SUCCESS=5;

    /**
     * Stores the state under the "status" key, which getIntentDataInActivityBase reads back.
     */
    public static BindEmailFragment newInstance(int status){
        BindEmailFragment fragment=new BindEmailFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * True after a successful send; sendEmail returns at once while it is set, until the
     * countdown, a send failure or a changed address clears it.
     */
    boolean hasSend=false;
    private int status;
    /**
     * Address being bound or changed to; when null, sendEmail reads the email field directly, and
     * verifyUser fills it from the profile when empty.
     */
    String needEmail;
    /**
     * Address shown on screen: first the cached one, then the one from the server status or from a
     * successful bind.
     */
    private String email;
    /**
     * Running resend countdown, or null when none is active.
     */
    private Subscriber mVCodeSubscriber;
    /**
     * Password that verifyUser last read; changeEmailToServer binds the new address with it, so it
     * is null unless verifyUser ran first.
     */
    private String latestInputPWD;

    @BindView(R.id.email)
    EditText etEmail;
    @BindView(R.id.password)
    EditText etPassword;
    @BindView(R.id.email_state_tv)
    TextView emailStateTv;
    @BindView(R.id.tipsTv)
    TextView tipsTv;
    @BindView(R.id.bind)
    TextView bindTv;
    @BindView(R.id.email_layout)
    RelativeLayout emailLayout;
    @BindView(R.id.password_layout)
    RelativeLayout pwdLayout;
    @BindView(R.id.change_email_layout)
    LinearLayout changeEmailLayout;
    @BindView(R.id.current_email_tv)
    TextView currentEmailTv;
    @BindView(R.id.send_email_tips_tv)
    TextView sendTipsTv;
    @BindView(R.id.send_email_retry_tv)
    TextView sendRetryTv;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Without arguments status stays 0, which matches no state, so the bind button does
        // nothing until the server status arrives.
        if(getArguments()!=null){
            status=getArguments().getInt("status");
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Seeds the address from the cached user; no views change until freshUserInfo and then
        // getEmailStatus complete.
        email= UserProvider.getUser().getEmail();

        freshUserInfo();

    }
    
    private void freshView(){
        
        // Also called from network callbacks after the views may have been unbound, when the bound
        // fields are null.
        if (etEmail == null) return;
        
        etEmail.setText(email);

        tipsTv.setVisibility(View.VISIBLE);
        bindTv.setVisibility(View.VISIBLE);

        // Each state sets only some views, and the rest keep whatever an earlier state left, so
        // each case hides what the previous state may have shown.
        switch (status){
            case STATUS_BIND:
                tipsTv.setText(R.string.bind_email_message);
                showEmail();
                emailLayout.setVisibility(View.VISIBLE);
                // A user with no password must set one while binding; bind() validates the field
                // only in this case.
                if(UserProvider.getUser().havePassword()){
                    pwdLayout.setVisibility(View.GONE);
                }else{
                    pwdLayout.setVisibility(View.VISIBLE);
                }
                bindTv.setText(R.string.btn_setting_sns_connect);
                getActivity().setTitle(R.string.bind_email);
                changeEmailLayout.setVisibility(View.GONE);

                showInputForView(etEmail);
                break;
            case STATUS_BIND_RESULT:
                getActivity().setTitle(R.string.email);
                emailStateTv.setText(R.string.unverified_email);
                showEmail();

                changeEmailLayout.setVisibility(View.VISIBLE);
                sendTipsTv.setVisibility(View.VISIBLE);
                sendRetryTv.setVisibility(View.VISIBLE);
                // The retry text is HTML from resources, so it is rendered through Html.fromHtml.
                sendRetryTv.setText(Html.fromHtml(ResourceUtils.getString(R.string.send_email_retry_tips)));
                break;
            case STATUS_NEW_EMAIL:
                getActivity().setTitle(R.string.change);
                changeEmailLayout.setVisibility(View.GONE);
                tipsTv.setText(R.string.change_email_tips);
                emailLayout.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
                bindTv.setText(R.string.btn_setting_sns_connect);

                showInputForView(etEmail);
                break;
            case STATUS_VERIFY_USER:
                getActivity().setTitle(R.string.verify_user);
                changeEmailLayout.setVisibility(View.GONE);
                tipsTv.setText(R.string.email_verify);
                emailLayout.setVisibility(View.GONE);
                etPassword.setHint(R.string.input_login_pwd);
                pwdLayout.setVisibility(View.VISIBLE);
                bindTv.setText(R.string.next);

                // The password field gets the keyboard here and again through showInputForView,
                // which also makes it focusable first.
                ActivityBaseHelper.showInput(getContext(),etPassword);
                showInputForView(etPassword);
                break;
            case STATUS_SUCCESS:
                getActivity().setTitle(R.string.email);
                changeEmailLayout.setVisibility(View.VISIBLE);

                showEmail();
                emailStateTv.setText(R.string.current_email);
                break;
        }
    }

    private void showEmail() {
        String text=null;
        if(email!=null)
            if (email.length()>20){
                text=email.replace("@","\n@");
            }else{
                text=email;
            }

        currentEmailTv.setText(text);
    }

    @Override
    protected void loadDataOnCreate() {
        // Larger tips and email text (16sp) and 20dp top padding, only on Pixel devices when the
        // app language is Chinese.
        if (DeviceUtils.isPixel() && Global.isChinese()) {
            tipsTv.setPadding(0, DeviceUtils.dpToPx(20.0), 0, 0);
            tipsTv.setTextSize(16);
            etEmail.setTextSize(16);
        }
    }

    @Override
    @OnClick({R.id.send_email_retry_tv,R.id.bind,R.id.change_email_tv})
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any action runs.
        if(AntiShakeUtils.isInvalidClick(v)){
            return;
        }
        switch (v.getId()){
            case R.id.bind:
                // The bind button's action depends on the state; in BIND_RESULT and SUCCESS it
                // does nothing.
                switch (status){
                    case STATUS_BIND:
                        bind();
                        break;
                    case STATUS_NEW_EMAIL:
                        changeEmailToServer();
                        break;
                    case STATUS_VERIFY_USER:
                        verifyUser();
                        break;
                }
                break;
            case R.id.send_email_retry_tv:
                sendEmail();
                break;
            case R.id.change_email_tv:
                getView().findViewById(R.id.password_layout).setVisibility(View.GONE);
                // The change link leads through password verification; freshView then shows the
                // password field again with the login-password hint.
                status=STATUS_VERIFY_USER;
                freshView();
                break;
        }
    }

    private void bind() {

        // Checks run in order (empty, email format, then the password only if none is set), and
        // each failure shows a toast and stops.
        needEmail = etEmail.getText().toString();
        String pwd = etPassword.getText().toString();

        if (TextUtils.isEmpty(needEmail)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }
        if (!StringHelper.isEmail(needEmail)) {
            THToast.show(R.string.prompt_invalid_email_format);
            return;
        }

        if(!UserProvider.getUser().havePassword() && !ViewHelper.checkPasswordAndToast(pwd)){
            return;
        }

        // Nothing is sent until the user confirms; confirm shows progress and calls sendEmail,
        // which uses needEmail set above.
        SimpleDialogTwoBtn otherDialog = new SimpleDialogTwoBtn((ActivitySolteFenInterface) getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataLoadProgressDialog();
                sendEmail();
            }
        });

        // Cancel puts focus back on the email field with its text selected so the address can be
        // retyped.
        otherDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.requestFocus();
                etEmail.selectAll();
            }
        });

        otherDialog.setTitle(R.string.note);
        otherDialog.setCancelContent(getString(R.string.change));
        otherDialog.setConfirmContent(getString(R.string.confirm));
        // The dialog message shows the entered address formatted into dlg_sign_up.
        otherDialog.setDefMsgContent(getString(R.string.dlg_sign_up, needEmail));
        otherDialog.show();
    }
    
    private void bindSucceed(){
        // The result screen shows the address just bound, as changeEmailToServer already does.
        if(needEmail!=null) email=needEmail;
        status=STATUS_BIND_RESULT;
        freshView();
    }

    /**
     * freshView fills the field with the current address, so it is cleared afterward to take the
     * new one.
     */
    private void changeEmail(){
        status=STATUS_NEW_EMAIL;
        freshView();
        etEmail.setText(null);
    }

    private void verifyUser() {
        // The password is kept before any check so changeEmailToServer can reuse it once the
        // server accepts it.
        latestInputPWD = etPassword.getText().toString();
        if(!ViewHelper.checkPasswordAndToast(latestInputPWD)) return;

        showWaitingUncancelDialog();

        // Falls back to the profile address when nothing was typed yet.
        if(TextUtils.isEmpty(needEmail)) needEmail=UserProvider.getUser().email;

        UserServerFactory.verifyPassword(latestInputPWD, new THDataCallback<PasswordVerifyResult>() {
            @Override
            public void dataLoadSuccess(int responseCode, PasswordVerifyResult results) {
                hideProgressDialog();
                // A null or false result gets the same toast as a network failure, and the state
                // stays unchanged.
                if(results!=null && results.isTrue()){
                    etPassword.setText(null);
                    // A user who already has an address goes on to enter a new one (NEW_EMAIL);
                    // one without an address goes to binding (BIND).
                    if(!TextUtils.isEmpty(email)){
                        changeEmail();
                    }else{
                        getView().findViewById(R.id.password_layout).setVisibility(View.GONE);
                        status=STATUS_BIND;
                        freshView();
                    }
                }else{
                    THToast.show(R.string.verify_pwd_failed);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
                THToast.show(R.string.verify_pwd_failed);
            }
        });
    }

    private void sendEmail(){
        // While a send or its countdown is active, both the retry label and the dialog confirm do
        // nothing.
        if(hasSend) return;

        sendRetryTv.setEnabled(false);
        showWaitingUncancelDialog();
        // Sends needEmail, or the field text if it is null, along with the password field's
        // content, which stays empty when that field was hidden.
        UserServerFactory.sendEmail((needEmail==null)?etEmail.getText().toString():needEmail, etPassword.getText().toString(), new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody s) {
                hideProgressDialog();
                THToast.show(R.string.send_email_succeed);
                // Leaves sends blocked until the countdown ends, then moves to the unverified
                // result state.
                hasSend=true;
                bindSucceed();
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
                // On failure the label is restored and the countdown stopped, so the user can
                // retry at once.
                sendRetryTv.setEnabled(true);
                hasSend=false;
                sendRetryTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                sendRetryTv.setText(Html.fromHtml(ResourceUtils.getString(R.string.send_email_retry_tips)));

                if(mVCodeSubscriber!=null){
                    mVCodeSubscriber.unsubscribe();
                    mVCodeSubscriber=null;
                }
            }
        });

        // Stops any earlier countdown so only one ever updates the label.
        if(mVCodeSubscriber!=null) mVCodeSubscriber.unsubscribe();

        // 60-second countdown before the email can be resent
        mVCodeSubscriber=new BaseRxSubscriber<Long>(){
            @Override
            public void onNext(Long time) {
                super.onNext(time);
                // The views are unbound once the screen is gone, so the countdown ends here.
                if(sendRetryTv==null){
                    hasSend=false;
                    unsubscribe();
                    mVCodeSubscriber=null;
                    return;
                }
                // Each tick emits 0, 1, … 59 after one second each, so left counts 60 down to 2 on
                // the label. At time 59 (left 1, sixty seconds in) it resets and re-enables resend.
                int left=(int)(60-time);
                if(left>1) {
                    sendRetryTv.setText(getString(R.string.get_verification_code_after, left));
                    sendRetryTv.setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
                }else{
                    hasSend=false;
                    sendRetryTv.setEnabled(true);
                    mVCodeSubscriber.unsubscribe();
                    mVCodeSubscriber=null;

                    sendRetryTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                    sendRetryTv.setText(Html.fromHtml(ResourceUtils.getString(R.string.send_email_retry_tips)));
                }
            }
        };
        // Ticks on the main thread so onNext can touch views; take(60) limits it to ticks 0 to 59,
        // the last of which resets the label.
        Observable.interval(1,TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(60).subscribe(mVCodeSubscriber);
    }
    
    private void changeEmailToServer(){
        // Same address checks as bind(), but no password check, because the password was verified
        // earlier.
        needEmail = etEmail.getText().toString();
        if (TextUtils.isEmpty(needEmail)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }
        if (!StringHelper.isEmail(needEmail)) {
            THToast.show(R.string.prompt_invalid_email_format);
            return;
        }

        SimpleDialogTwoBtn otherDialog = new SimpleDialogTwoBtn((ActivitySolteFenInterface) getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataLoadProgressDialog();

                // The check must return result true before binding; false shows the address-exists
                // toast.
                UserServerFactory.checkLogin(needEmail, null, new THDataCallback<EmailCheckModel>() {
                    @Override
                    public void dataLoadSuccess(int responseCode, EmailCheckModel responseData) {

                        if (responseData != null && responseData.result) {
                            // Binds the new address with the password from verifyUser; on success
                            // the new address is shown, sends are allowed again, the state becomes
                            // BIND_RESULT and the returned user replaces the cached one.
                            UserServerFactory.bindPassword(needEmail, latestInputPWD, new THDataCallback<User>() {
                                @Override
                                public void dataLoadSuccess(int responseCode, User user) {
                                    hideProgressDialog();
                                    THToast.show(R.string.send_email_succeed);
                                    hasSend=false;
                                    email=needEmail;
                                    bindSucceed();
                                    UserProvider.setUser(user);
                                }

                                @Override
                                public void dataLoadFail(int code, ServerError error) {
                                    // On failure only the dialog closes, and the screen stays in
                                    // NEW_EMAIL for another try.
                                    hideProgressDialog();
                                }
                            });

                        } else {
                            THToast.show(R.string.mail_aleardy_exist);
                            hideProgressDialog();
                        }

                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        hideProgressDialog();
                    }
                });
            }
        });

        otherDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.requestFocus();
                etEmail.selectAll();
            }
        });

        otherDialog.setTitle(R.string.note);
        otherDialog.setCancelContent(getString(R.string.change));
        otherDialog.setConfirmContent(getString(R.string.confirm));
        otherDialog.setDefMsgContent(getString(R.string.dlg_sign_up, needEmail));
        otherDialog.show();
    }
    
    /**
     * Picks the screen state from the server's activation status and hides the progress dialog
     * that freshUserInfo opened.
     */
    private void getEmailStatus() {
        UserServerFactory.getEmailActiveStatus(new THDataCallback<EmailVerifyResult>() {
            @Override
            public void dataLoadSuccess(int responseCode, EmailVerifyResult responseData) {
                hideProgressDialog();
                // The cached verified flag follows the server: it is set only when the status
                // string equals "verified".
                UserProvider.getUser().verified = "verified".equals(responseData.status);

                // Either the server result or the cached flag counts as verified.
                if (responseData.isVerified() || UserProvider.getUser().isEmailVerified()) {
                    //已验证
                    status=STATUS_SUCCESS;

                    // If the profile has no address, the server's address is copied into it and
                    // saved.
                    if(TextUtils.isEmpty(UserProvider.getUser().getEmail())){
                        email=responseData.email;

                        UserProvider.getUser().email=email;
                        UserProvider.setUser(UserProvider.getUser());

                    }else{
                        email=UserProvider.getUser().email;
                    }

                } else {
                    // For an unverified address, a non-empty server address overrides the cached
                    // one.
                    if(!TextUtils.isEmpty(responseData.email)){
                        email=responseData.email;
                    }
                    // With a password and no address (say, an empty server address and an empty
                    // profile), the user must verify first (VERIFY_USER). With an address it shows
                    // BIND_RESULT, and with no password it shows BIND.
                    if (UserProvider.getUser().havePassword()) {
                        if(TextUtils.isEmpty(email)){
                            status=STATUS_VERIFY_USER;
                        }else{
                            status=STATUS_BIND_RESULT;
                        }
                    } else {
                        status=STATUS_BIND;
                    }
                }
                freshView();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.prompt_loading_failed);
                hideProgressDialog();
            }
        });
    }

    private void freshUserInfo(){
        // The progress dialog stays open across both requests; getEmailStatus closes it on
        // success.
        showDataLoadProgressDialog();
        UserServerFactory.getUserInfo(new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(final int responseCode, User user) {
                UserProvider.setUser(user);
                getEmailStatus();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the views are not refreshed, so the screen keeps its initial layout.
                THToast.show(R.string.prompt_loading_failed);
                hideProgressDialog();
            }
        });
    }
    
    private void showInputForView(View v) {
        
        // Makes the view focusable before requesting focus so the keyboard can attach to it.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        ActivityBaseHelper.showInput(getContext(), v);
    }

    @Override
    public int onCreateBase() {
        // Layout the base class inflates for this fragment.
        return R.layout.fragment_bind_email;
    }
}
