/*
 * Shows the stored signature, or the display name if there is none, in an edit field. save trims
 * the text, rejects it if empty, and sends it through updateUserExtra under an uncancellable
 * dialog, then stores the returned User in UserProvider. The "from" extra matters only when it
 * equals "register": the back button is then hidden, the system back key is ignored and success
 * relaunches the main screen. Any other value, or none, just finishes on success.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

/**
 * Asks for the user's signature (User.sign), which the camera's signature sticker shows, and saves
 * it. Opened from sign-up ("register") it then hands back to the main screen for the next step.
 */
public class InputSignActivity extends BaseActivityV2 {
    private EditText mSignET;
    private String mFrom;

    /**
     * from may be null; only the value "register" changes behaviour.
     */
    public static void launchActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, InputSignActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.input_sign_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mFrom = getIntent().getStringExtra("from");
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.input_sign_title);
        if (isFromRegister())
            hideBackBtn();
        mSignET = findViewById(R.id.input_sign_et);
        findViewById(R.id.input_sign_done_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void loadDataOnCreate() {
        User user = UserProvider.getUser();
        // The name is offered as a first signature.
        mSignET.setText(TextUtils.isEmpty(user.sign) ? user.display_name : user.sign);
        // Puts the cursor after the prefilled text.
        mSignET.setSelection(mSignET.length());
    }

    private boolean isFromRegister() {
        // The constant goes first, so a missing extra (null) compares false instead of throwing.
        return "register".equals(mFrom);
    }

    private void save() {
        // Trimmed, so text of only spaces counts as empty.
        String sign = mSignET.getText().toString().trim();
        if (TextUtils.isEmpty(sign)) {
            THToast.show(R.string.input_sign_empty);
            return;
        }

        // The dialog cannot be dismissed, so the done button cannot be pressed again while the
        // request is pending.
        showWaitingUncancelDialog();
        // updateUserExtra sends its first value as user[sign].
        UserServerFactory.updateUserExtra(sign, null, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int code, User user) {
                hideProgressDialog();
                // The server's User replaces the stored one, so later getUser calls see the new
                // sign.
                UserProvider.setUser(user);
                if (isFromRegister())
                    Global.fastLaunchPigMainActivity(InputSignActivity.this);
                // The screen finishes in both cases; outside sign-up this returns to whatever
                // screen opened it.
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the screen and its text stay for a retry; the server's message is
                // shown if it has one, otherwise the generic one.
                hideProgressDialog();
                THToast.show(error != null && !TextUtils.isEmpty(error.error) ? error.error : Global.getString(R.string.request_failed));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From sign-up the main screen would only send the user back here.
        if (!isFromRegister())
            super.onBackPressed();
    }
}
