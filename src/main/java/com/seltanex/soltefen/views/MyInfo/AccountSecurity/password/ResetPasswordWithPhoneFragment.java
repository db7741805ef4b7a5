/*
 * Drives a reset-password-by-phone screen. It pre-fills the phone and country calling code from
 * its arguments and lets the user pick another code through a result-returning activity. It asks
 * the server for a verification code only after a server check on the number, then runs a
 * 60-second countdown through a handler that ticks once a second and keeps the send button
 * disabled until zero. Submitting checks the code length, password and phone, then posts them to
 * the server and, on success, hands off to Global.setUserAndRedirect. areaCode is the shared state
 * read by every server call and validation.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.login.GetCountryCodeActivity;
import com.seltanex.soltefen.views.auth.login.area.CountryCodeUtil;
import com.seltanex.soltefen.widgets.THToast;

import java.lang.ref.WeakReference;

public class ResetPasswordWithPhoneFragment extends FragmentBase {

    /**
     * Matched in onActivityResult to tell the country-code picker's result apart from other
     * requests.
     */
    private static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;
    /**
     * Calling code stored without a leading plus, e.g. "44", which freshAreaCode shows as "+44".
     */
    private String areaCode;

    @BindView(R.id.layout_input)
    ScrollView mLayoutInput;
    @BindView(R.id.layout_done)
    View mLayoutDone;
    @BindView(R.id.edit_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.edit_password)
    EditText mEditPassword;
    @BindView(R.id.send_verification_code)
    TextView mSendCode;

    @BindView(R.id.tv_area_code)
    TextView areaCodeTv;

    /**
     * Both values travel as arguments under the keys "phone" and "areaCode", which
     * initActivityBaseView reads back.
     */
    public static ResetPasswordWithPhoneFragment newInstance(String phone, String code) {
        ResetPasswordWithPhoneFragment f = new ResetPasswordWithPhoneFragment();

        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("areaCode", code);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_reset_password_with_phone;
    }

    @Override
    protected void initActivityBaseView() {
        String phone = getArguments().getString("phone");
        areaCode = getArguments().getString("areaCode");

        mEditPhone.setText(phone);
        mEditPhone.setPadding(DeviceUtils.dpToPx(1), 0, DeviceUtils.dpToPx(16), 0);
        mEditCode.setPadding(DeviceUtils.dpToPx(1), 0, DeviceUtils.dpToPx(80), 0);
        mEditPassword.setPadding(DeviceUtils.dpToPx(1), 0, DeviceUtils.dpToPx(16), 0);

        // Created here, before any send can happen, because sendCode posts to this handler.
        mCountdownHandler = new CountdownHandler(this);

        // Falls back to the code CountryCodeUtil derives from the activity when the caller passed
        // a null or empty one.
        if(TextUtils.isEmpty(areaCode)){
            areaCode = CountryCodeUtil.GetCountryZipCode(getActivity());
        }

        freshAreaCode(areaCode);
    }

    private void freshAreaCode(String code){
        areaCode = code;
        areaCodeTv.setText("+" + code);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    /**
     * One handler for all three views; the binding class routes each click here and the view id
     * picks the action.
     */
    @OnClick({R.id.send_verification_code, R.id.btn_submit, R.id.tv_area_code})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_verification_code:
                verifyPhone();
                break;
            case R.id.btn_submit:
                checkCodeAndPassword();
                break;
            case R.id.tv_area_code:
                GetCountryCodeActivity.launchActivityForResult(getActivity(), REQUEST_CODE_GET_COUNTRY_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker's value starts with a plus, so substring(1) drops the first character: "+44"
        // becomes "44" and the label shows "+44". An empty or absent value leaves the current code
        // in place.
        if (requestCode == REQUEST_CODE_GET_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            String countryNumber = intent
                    .getExtras().getString("countryNumber");
            if(!TextUtils.isEmpty(countryNumber))
                freshAreaCode(countryNumber.substring(1)); //exclude the plus sign
        }
    }

    private void verifyPhone() {
        final String phone = mEditPhone.getText().toString().trim();

        // Invalid input stops here with no request; otherwise an uncancelable dialog covers the
        // server check until either callback hides it.
        if(ViewHelper.checkPhoneAndToast(areaCode, phone)){
            showWaitingUncancelDialog();

            UserServerFactory.checkLogin(phone, areaCode, new THDataCallback<EmailCheckModel>() {
                @Override
                public void dataLoadSuccess(int errorCode, EmailCheckModel object) {
                    hideProgressDialog();

                    // A true result shows the not-registered toast and sends nothing; only a false
                    // result goes on to request the code.
                    if (object.result) {
                        THToast.show(R.string.phone_is_not_register);
                    }else{
                        sendCode(phone);
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError e) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Re-validates the number, then fires the send request without a callback and starts the
     * countdown at once, without waiting for the server.
     */
    private void sendCode(String phone) {
        if(!ViewHelper.checkPhoneAndToast(areaCode, phone))
            return;

        UserServerFactory.sendVerifyCode(phone, areaCode, true, null);
        mSendCode.setEnabled(false);
        // Worked count: the label shows 60 now, the first tick a second later shows 59, and the
        // sixtieth tick reaches 0 and restores the button, about 60 seconds in all.
        mCountdown = 60;
        mSendCode.setText(getString(R.string.get_verification_code_after, mCountdown));
        mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private int mCountdown;

    private void checkCodeAndPassword() {
        String code = mEditCode.getText().toString();
        // Codes shorter than four characters are rejected before the password and phone checks
        // run.
        if (code.length() < 4) {
            THToast.show(R.string.prompt_input_verification_code);
            return;
        }

        String password = mEditPassword.getText().toString();

        String phone = mEditPhone.getText().toString().trim();

        // The phone check runs only if the password check passes, because of the short-circuit &&.
        if (ViewHelper.checkPasswordAndToast(password) && ViewHelper.checkPhoneAndToast(areaCode, phone)) {
            resetPassword(code, password);
        }
    }

    private void resetPassword(String code, String password) {
        showWaitingUncancelDialog();

        String phone = mEditPhone.getText().toString().trim();

        UserServerFactory.resetPassword(phone, areaCode, password, code, new THDataCallback<AuthUserModel>() {
            @Override
            public void dataLoadSuccess(int errorCode, AuthUserModel object) {
                Global.setUserAndRedirect(SolteFenApplication.getInstance());
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError e) {
                hideProgressDialog();
            }
        });
    }

    private CountdownHandler mCountdownHandler;

    /**
     * Holds the fragment weakly so queued delayed messages do not keep a destroyed fragment in
     * memory.
     */
    static class CountdownHandler extends Handler {
        private final WeakReference<ResetPasswordWithPhoneFragment> mFragment;

        public CountdownHandler(ResetPasswordWithPhoneFragment f) {
            mFragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordWithPhoneFragment f = mFragment.get();
            if (f == null) {
                return;
            }

            // Once the binding's unbind has nulled mSendCode, the tick returns without
            // rescheduling, which ends the countdown.
            if (f.mSendCode == null)
                return;

            f.mCountdown--;
            f.mSendCode.setText(f.getString(R.string.get_verification_code_after, f.mCountdown));
            // At zero the count text just set is replaced by the plain label and no further tick
            // is queued.
            if (f.mCountdown == 0) {
                f.mSendCode.setEnabled(true);
                f.mSendCode.setText(R.string.get_verification_code);
            } else {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
