/*
 * Phone-number login screen. As the user types, each change recomputes the phone and code values
 * and enables the login button only when StringHelper.isChinaPhoneNumber accepts the number. The
 * country code can be changed through GetCountryCodeActivity, whose result rewrites the code
 * label. Login goes ahead to LoginVerifyActivity only after the user has tapped the privacy text;
 * otherwise the privacy row shakes. The screen registers with EventBus during view setup and
 * unregisters in onDestroy, so a LoginFinishEvent posted while it is open closes it.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.soltefen.thcommon.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginWithPhoneActivity extends SNSBaseActivity {

    /**
     * Request code for the country-code picker. It is matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvPhoneCode)
    TextView tvPhoneCode;
    @BindView(R.id.tvPrivacy)
    TextView tvPrivacy;
    @BindView(R.id.btnTxtDelete)
    ImageButton btnTxtDelete;
    @BindView(R.id.btnPhoneLogin)
    View btnPhoneLogin;
    /**
     * phoneCode and phone are read from the views by freshButtonState, and phoneCode is also set
     * by freshAreaCode. These are the exact values passed on to the verify screen.
     */
    private String phoneCode;
    private String phone;
    /**
     * Only confirmPrivacy sets this, and nothing in this class sets it back. It gates the login
     * click.
     */
    private boolean isUserConfirmPrivacy = false;

    public static void launchActivity(Activity context, boolean tag) {
        Intent intent = new Intent(context, LoginWithPhoneActivity.class);
        // Copies the caller's "invition" extra through to this screen, then starts it for a result
        // with request code 100.
        intent.putExtra("invition", context.getIntent().getStringExtra("invition"));
        intent.putExtra("tag", tag);
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_login_with_phone;
    }

    @Override
    protected void initActivityBaseView() {
        // Needed for onEvent to receive LoginFinishEvent. It is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Lets the window draw under the status bar. The next lines therefore push the back button
        // down by the status bar height so it is not covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        hideActionBar();

        ViewUtils.setViewMargin(ivBaseBack, 0, DeviceUtils.statusBarHeight, 0, 0);

        initSpannable();

        ViewHelper.setBtnDelete(etPhone, btnTxtDelete);

        etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text. Every edit also
                // rechecks whether login is allowed.
                btnTxtDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                freshButtonState();
            }
        });

        // Sets the login button's state once before any typing happens.
        freshButtonState();
        // Opens the keyboard on the phone field 200 ms later through the view's message queue,
        // after this setup has returned.
        etPhone.postDelayed(() -> {
            KeyboardUtil.showKeyboard(etPhone);
        }, 200);

        THStatisticsUtils.recordEvent("login_enter_phone_page");
    }

    /**
     * Re-reads both values from the views on every call. The code label is the source of
     * phoneCode, so a code set by freshAreaCode is read back unchanged. An invalid number dims the
     * button to 30% opacity and disables it.
     */
    private void freshButtonState() {
        phoneCode = tvPhoneCode.getText().toString();
        phone = etPhone.getText().toString();
        if (!StringHelper.isChinaPhoneNumber(phone)) {
            btnPhoneLogin.setEnabled(false);
            btnPhoneLogin.setAlpha(0.3f);
        } else {
            btnPhoneLogin.setEnabled(true);
            btnPhoneLogin.setAlpha(1f);
        }
    }

    /**
     * Stores and displays the code with a leading "+", matching the label text that
     * freshButtonState reads into phoneCode.
     */
    private void freshAreaCode(String cc) {
        phoneCode = "+" + cc;
        tvPhoneCode.setText("+" + cc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSpannable() {
        // Builds the policy sentence from five string resources. Two of them carry links: the web
        // server URL plus the url_add string plus "/privacy" or "/terms".
        CharSequence spanString = new SpanUtils()
                .setUrlColor(Global.getColor(R.color.bb_pink))
                .setUrlBold(true)
                .append(ResourceUtils.getString(R.string.login_policy_desc))
                .append(ResourceUtils.getString(R.string.privacy_policy))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/privacy")
                .append(ResourceUtils.getString(R.string.label_register_email_register_privacy3))
                .append(ResourceUtils.getString(R.string.terms_of_use))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/terms")
                .append(ResourceUtils.getString(R.string.label_register_email_register_privacy5))
                .create();
        tvPrivacy.setText(spanString);
        // LinkMovementMethod marks a tapped link as selected text. A transparent highlight keeps a
        // tapped link from leaving a colored background.
        tvPrivacy.setHighlightColor(ResourceUtils.getColorResource(R.color.transparent));

        // hyperlinks are made clickable with a call to setMovementMethod()
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A tap on either the text or its surrounding row counts as accepting the policy.
        tvPrivacy.setOnClickListener(view -> confirmPrivacy());
        findViewById(R.id.tvPrivacyRoot).setOnClickListener(view -> confirmPrivacy());
    }

    private void confirmPrivacy() {
        // Acceptance works one way: the checkbox image is switched to checked and later taps do
        // not uncheck it.
        isUserConfirmPrivacy = true;
        ((ImageView)findViewById(R.id.tvPrivacyCB)).setImageResource(R.drawable.cb_c_square);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFinishEvent event) {
        // Delivered on the main thread. It closes this screen once login has finished elsewhere.
        finish();
    }

    @OnClick({R.id.btnPhoneCode, R.id.btnPhoneLogin, R.id.tvNeedHelp})
    void onClick(View v) {
        // Runs before every branch, including the help and country-code buttons.
        checkInviteCode();
        switch (v.getId()) {
            case R.id.btnPhoneCode:
                THStatisticsUtils.recordEvent("login_phone_choose_code");
                GetCountryCodeActivity.launchActivityForResult(this, REQUEST_CODE_GET_COUNTRY_CODE);
                break;
            case R.id.btnPhoneLogin:
                // Without acceptance, the privacy row shakes and the method returns, so the verify
                // screen is not opened.
                if(!isUserConfirmPrivacy) {
                    findViewById(R.id.tvPrivacyRoot).startAnimation(shakeAnimation(1));
                    return;
                }

                THStatisticsUtils.recordEvent("login_phone_next");
                // Passes the values last stored by freshButtonState or freshAreaCode.
                LoginVerifyActivity.launchActivity(this, phone, phoneCode);
                break;
            case R.id.tvNeedHelp:
                // Opens feedback with the "login" source and request code 101.
                FeedbackActivity.launchActivity(this, "login", 101);
                break;
        }
    }

    /**
     * Moves the view up to 12 px along x. CycleInterpolator(1) runs one sine cycle, so the offset
     * goes 0 to 12 to 0 to -12 to 0 in 300 ms. repeatCount adds extra runs, so counts = 1 plays
     * twice, 600 ms in all.
     */
    public static Animation shakeAnimation(int counts){
        Animation translateAnimation = new TranslateAnimation(0,12,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setRepeatCount(counts);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful country-code result is handled. Any other request or a cancelled pick
        // leaves the code as it was.
        if(requestCode == REQUEST_CODE_GET_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryNumber = bundle.getString("countryNumber");
                if (!TextUtils.isEmpty(countryNumber)) {
                    // Drops the first character, and freshAreaCode then adds "+" in front. For
                    // example, "+86" becomes "86" and is shown as "+86".
                    freshAreaCode(countryNumber.substring(1));
                }
            }
        }
    }
}
