/*
 * Verifies a phone number with a four-digit SMS code, then signs the user up or in. launchActivity
 * posts a sticky PhoneVerifyInfo that the new screen reads back; without it, the screen finishes.
 * Opening the screen sends a code and starts a 30-second countdown before resend is allowed. Typed
 * digits go into etFake and are mirrored into four boxes, and the fourth digit starts a chain:
 * verifySMSCode, then checkLogin, then registerWithPhone or login, both answered by
 * regiOrLoginHandler. The progress dialog shown at the start stays up across the chain until a
 * callback hides it.
 */
package com.seltanex.soltefen.views.auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.seltanex.soltefen.views.auth.login.widget.SignInErrorWarnDialog;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginVerifyActivity extends SNSBaseActivity {

    /**
     * Handed from launchActivity through EventBus; verifyCode is filled in from the input before
     * the check.
     */
    private static class PhoneVerifyInfo{
        String phone;
        String phoneCode;
        int type;
        String verifyCode;
    }

    private PhoneVerifyInfo vm;
    private static final int GAP_SEND = 30;

    /**
     * The dialing code is stored without any plus sign, so "+44" becomes "44". The description
     * text adds one plus back.
     */
    public static void launchActivity(Context context, String phone, String phoneCode){
        PhoneVerifyInfo vm = new PhoneVerifyInfo();
        vm.type = 1;
        vm.phone = phone;
        if (phoneCode != null) {
            phoneCode = phoneCode.replace("+", "");
        }
        vm.phoneCode = phoneCode;

        // Posted before startActivity so it is waiting when getIntentDataInActivityBase runs.
        // A later launch posts again, replacing it, so it gets fresh data.
        EventBus.getDefault().postSticky(vm);
        Intent intent = new Intent(context, LoginVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // getStickyEvent returns the last PhoneVerifyInfo posted and leaves it in place. Null
        // means none was posted or it was already removed, so the screen finishes.
        vm = EventBus.getDefault().getStickyEvent(PhoneVerifyInfo.class);
        if (vm == null) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Guards the reads of vm below when getIntentDataInActivityBase found none.
        if (vm == null) {
            return;
        }
        hideActionBarShadow();
        setNavBarColorRes(R.color.white);

        setTitle(null);
        etFake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows character i, and the line under the box at index len marks the next
                // one to fill. With "27" typed, boxes 0 and 1 show 2 and 7, boxes 2 and 3 are
                // empty, and only lines[2] is visible. At four characters no line shows.
                int len = s.length();
                for (int i = 0; i < edtArr.length; i++) {
                    if (i < len) {
                        edtArr[i].setText(String.valueOf(s.charAt(i)));
                    } else {
                        edtArr[i].setText(null);
                    }
                    if (i == len) {
                        lines[i].setVisibility(View.VISIBLE);
                    } else {
                        lines[i].setVisibility(View.INVISIBLE);
                    }
                }
                // Only exactly four characters submit the code; the boxes show at most the first
                // four.
                if (len == 4) {
                    completeInput();
                }
            }
        });
        // Setting null runs the watcher once with an empty string, so every box is cleared and the
        // first line is shown.
        etFake.setText(null);
        etFake.requestFocus();
        etFake.postDelayed(() -> KeyboardUtil.showKeyboard(etFake), 100);

        tvResend.setOnClickListener(null);
        tvConfirmationDesc.setText("请输入 +" + vm.phoneCode + " " + vm.phone + " 收到的4位短信验证码");
        // Sends the first code as soon as the screen opens and starts the countdown.
        doResend();
    }

    /**
     * Used after a failed check: the watcher wipes the boxes and the user types the code again.
     */
    private void clearAllCode() {
        etFake.setText(null);
        etFake.requestFocus();
        etFake.postDelayed(() -> KeyboardUtil.showKeyboard(etFake), 100);
    }

    private void refreshResendBtn(){
        String s = "重新获取(" + second + "s)";
        tvResend.setText(s);
    }

    /**
     * Cancels any earlier timer first, so only one countdown ticks. Each tick on the main thread
     * takes one second off. Starting from 30, ticks 1 to 29 show 29s down to 1s. Tick 30 reaches
     * 0, shows the resend text in black, stops the timer and makes the label clickable.
     */
    private void initInterval(){
        if(intervalSubscription != null){
            intervalSubscription.unsubscribe();
        }
        intervalSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if(isDestroyed()){
                    return ;
                }
                second -= 1;
                if(second <= 0){
                    tvResend.setText("重新发送");
                    tvResend.setTextColor(ResourceUtils.getColorResource(R.color.black));
                    intervalSubscription.unsubscribe();
                    tvResend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            THStatisticsUtils.recordEvent("login_verify_code_resend");
                            doResend();
                        }
                    });
                }else{
                    // Keeps the value within 0 to GAP_SEND before it is shown.
                    second = Math.max(0, second);
                    second = Math.min(GAP_SEND, second);
                    refreshResendBtn();
                }
            }
        });
    }

    /**
     * The request is sent asynchronously. The countdown restarts from GAP_SEND at once, whether or
     * not the request succeeds, with the label grey and not clickable.
     */
    private void doResend() {
        sendCode();

        second = GAP_SEND;
        tvResend.setOnClickListener(null);
        tvResend.setTextColor(ResourceUtils.getColorResource(R.color.grey_23));
        refreshResendBtn();
        initInterval();
    }

    /**
     * Seconds left before resend, shared by doResend, the timer and refreshResendBtn.
     */
    private int second = GAP_SEND;
    private Subscription intervalSubscription;

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick runs after the screen is gone.
        if (intervalSubscription != null) {
            intervalSubscription.unsubscribe();
        }
        // Kept through a recreation; released once the screen is left for good.
        if (isFinishing() && vm != null) {
            EventBus.getDefault().removeStickyEvent(vm);
        }
    }

    private void completeInput() {
        vm.verifyCode = etFake.getText().toString();
        // StringUtils.length guards against a short code. The progress dialog shown next stays up
        // until a callback in the chain hides it.
        if (StringUtils.length(vm.verifyCode) < 4) {
            return ;
        }
        showDataLoadProgressDialog();
        checkVerifyCode();
    }

    private void checkVerifyCode() {
        // Only a 204 reply counts as a correct code. Any other success status is handed to
        // dataLoadFail with a null error, which clears the boxes, shows a debug toast and hides
        // the progress dialog.
        UserServerFactory.verifySMSCode(vm.phone, vm.phoneCode, vm.verifyCode, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int statusCode, ResponseBody responseBody) {
                //204
                if (statusCode == 204) {
                    checkPhoneAvailable();
                } else {
                    dataLoadFail(statusCode, null);
                }
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError e) {
                if (e != null) {
                    int code = e.code;
                    String type = e.type;
                    String error = e.error;
                }
                clearAllCode();
                THToast.debugShow("验证失败");
                hideProgressDialog();
            }
        });
    }

    private void checkPhoneAvailable() {
        // On success the dialog is left showing, since register or login carries the chain on.
        UserServerFactory.checkLogin(vm.phone, vm.phoneCode, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int statusCode, EmailCheckModel emailCheckModel) {
                if (emailCheckModel.result) {
                    //未注册
                    register();
                    THStatisticsUtils.recordEvent("signup_create");
                } else {
                    //已注册
                    login();
                    THStatisticsUtils.recordEvent("signin_page_signin");
                }
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError e) {
                clearAllCode();
                THToast.show(R.string.apply_request_failed);
                hideProgressDialog();
            }
        });
    }

    /**
     * Counts failed register and login replies on this screen. Every third one (3, 6, 9 and so on)
     * shows SignInErrorWarnDialog, and only while isRestricted() is false.
     */
    private int errorTimes = 0;
    /**
     * Shared by register and login. It tells the two apart by serverConfirmedPhoneIsLogin, which
     * each sets just before its request.
     */
    private final THDataCallback<AuthUserModel> regiOrLoginHandler= new THDataCallback<AuthUserModel>(){

        @Override
        public void dataLoadSuccess(int statusCode, AuthUserModel authUserModel) {
            hideProgressDialog();
            PushUtils.initPushService();
            boolean isRegister = authUserModel.is_registration;
            if (!serverConfirmedPhoneIsLogin) {
                //走的是注册接口，一律按注册处理
                isRegister = true;
                authUserModel.is_registration = true;
                GlobalData.gIsUserRegister = true;
            }
            // A new account stores TMP_IS_REGISTER and starts the background loader nested in
            // LoginWithMailActivity on a minor thread.
            if(isRegister){
                SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", true);
                ThreadHelper.runOnMinorThread(new LoginWithMailActivity.BackgroundLoadDataRunnable());
            }else{
                //已有账号登录，跳过注册流程中的创建宝宝
                SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);

            }
            THStatisticsUtils.userLoginOrRegister(isRegister, "phone");
            // With a pending invite id, preAccepted runs first, and any family_invitations it
            // returns are kept in GlobalData. Home is opened whether that call succeeds or fails.
            if (!TextUtils.isEmpty(GlobalData.gConnectId)) {
                FamilyServerFactory.preAccepted(GlobalData.gConnectId,
                        new THDataCallback<InvitationForFamiHouse>() {
                    @Override
                    public void dataLoadSuccess(int statusCode, InvitationForFamiHouse inviteModel) {
                        if(inviteModel!=null && inviteModel.family_invitations!=null) {
                            GlobalData.g_member_application_loading = inviteModel.family_invitations;
                        }

                        toHome();
                    }

                    @Override
                    public void dataLoadFail(int statusCode, ServerError e) {
                        toHome();
                    }
                });
            }else
                toHome();
        }

        // Opens the main screen, posts LoginFinishEvent for any subscribers, and closes this
        // screen.
        private void toHome() {
            Global.fastLaunchPigMainActivity(LoginVerifyActivity.this);
            EventBus.getDefault().post(new LoginFinishEvent());
            finish();
        }

        @Override
        public void dataLoadFail(int statusCode, ServerError e) {
            restoreBtnStateAndToast(null);

            // Records the failure with the server's error text, or "server_error" when there is
            // none.
            postAuthStatistics("oauth_failed", "phone", null, e!=null?e.error:"server_error");
            if (!isRestricted()) {
                errorTimes++;
                if (errorTimes % 3 == 0) {
                    SignInErrorWarnDialog.showDialog(getSupportFragmentManager());
                }
            }
        }
    };

    /**
     * True only after login() was chosen; register() resets it to false.
     */
    private boolean serverConfirmedPhoneIsLogin = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a screen started from here is passed on to this screen's caller, and
        // this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({
            2131366039, 2131366165
    })
    public void onClick(View view) {
        // Only R.id.vBlock is handled: it refocuses etFake and shows the keyboard. A click on any
        // other bound view does nothing.
        switch (view.getId()) {
            case R.id.vBlock:
                etFake.requestFocus();
                KeyboardUtil.showKeyboard(etFake);
                break;
        }
    }


    private void sendCode() {
        UserServerFactory.sendVerifyCode(vm.phone, vm.phoneCode, false, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int statusCode, ResponseBody responseBody) {
                THStatisticsUtils.recordEvent("login_enter_verify_code_page");
                THToast.show("验证码已发送");
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError e) {
                THToast.show("验证码发送失败" + (e != null ? ", " + e.error : ""));
            }
        });
    }

    private void register() {
        // Set before the request so regiOrLoginHandler treats the reply as a new account.
        serverConfirmedPhoneIsLogin = false;
        UserServerFactory.registerWithPhone(vm.phone, vm.phoneCode, null
                , null, PushUtils.getToke(), vm.verifyCode, null, null, regiOrLoginHandler);
    }

    private void login() {
        serverConfirmedPhoneIsLogin = true;
        UserServerFactory.login(vm.phone, vm.phoneCode, null, null, vm.verifyCode, PushUtils.getToke(), regiOrLoginHandler);
    }

    private void restoreBtnStateAndToast(String message){
        hideProgressDialog();
        if(!TextUtils.isEmpty(message)){
            THToast.show(message);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_login_verify;
    }

    public static class BackgroundLoadDataRunnable implements Runnable{

        @Override
        public void run() {
            // Stores the login time, then fetches and uploads the photo sync marks, in that order.
            Global.setLastLoginTime(System.currentTimeMillis());
            NormalServerFactory.getPhotoSyncMarks();
            NormalServerFactory.uploadPhotoSyncMarks();
        }
    }

    @BindView(R.id.tv_confirmation_desc)
    TextView tvConfirmationDesc;
    /**
     * Index i shows the i-th typed character. lines holds the marker under each box in the same
     * order, so both arrays must keep four entries in step.
     */
    @BindViews({R.id.edt_1, R.id.edt_2, R.id.edt_3, R.id.edt_4})
    public EditText[] edtArr;

    @BindViews({R.id.line1, R.id.line2, R.id.line3, R.id.line4})
    public View[] lines;

    @BindViews({R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4})
    public View[] cardViews;

    /**
     * Receives the actual typing; edtArr only mirrors it.
     */
    @BindView(R.id.etFake)
    EditText etFake;
    @BindView(R.id.tv_resend)
    TextView tvResend;

}
