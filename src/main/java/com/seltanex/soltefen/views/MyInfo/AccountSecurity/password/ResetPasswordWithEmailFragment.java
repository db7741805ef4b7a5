/*
 * Requests a password reset email. When the signed-in user has an email, the field is disabled
 * with that email as its hint, and Send requests the reset for it at once. Otherwise Send trims
 * the typed address, checks that it is non-empty and well formed, shows a confirmation dialog and
 * sends the request. The email can come from arguments through newInstance or from the host
 * through setEmail, and setFrom marks the register entry point for a statistics event. Both paths
 * close the host activity, the second one when the dialog button is pressed.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.dialog.SimpleDialog;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.AntiShakeUtils;

public class ResetPasswordWithEmailFragment extends BaseFragmentV2 {
    @BindView(R.id.email)
    TextView mEmail;
    @BindView(R.id.edit_email)
    EditText mEditEmail;
    @BindView(R.id.layout_done)
    View mLayoutDone;
    /**
     * Entry point label; the value "register" triggers an extra statistics event.
     */
    private String mFrom;

    public static ResetPasswordWithEmailFragment newInstance(String email) {
        ResetPasswordWithEmailFragment fragment = new ResetPasswordWithEmailFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // Arguments exist only when the fragment comes from newInstance; a fragment declared in a
        // layout receives its email through setEmail instead.
        if (getArguments() != null) {
            setEmail(getArguments().getString("email"));
        }
    }

    public ResetPasswordWithEmailFragment setFrom(String from) {
        this.mFrom = from;
        return this;
    }

    public void setEmail(String email) {
        // In the signed-in case the passed email is ignored.
        if (isAlreadySignIn()){
            // Clears the text so the account email shows as a hint in a field that cannot be
            // edited.
            mEditEmail.setText(null);
            mEditEmail.setHint(UserProvider.getUser().email);
            mEditEmail.setEnabled(false);
        }else{
            mEditEmail.setText(email);
            // An empty address focuses the field and opens the keyboard; a filled one puts the
            // cursor at its end.
            if (TextUtils.isEmpty(email)) {
                mEditEmail.requestFocus();
                showSoftInput();
            } else {
                mEditEmail.setSelection(mEditEmail.getText().length());
            }
        }

    }

    private boolean isAlreadySignIn(){
        // Needs both a user and a non-empty email; a user without an email gets the manual path.
        return UserProvider.hasUser() && !TextUtils.isEmpty(UserProvider.getUser().email);
    }

    @OnClick(R.id.layout_done)
    void onClickSend(View v) {
        // Ignores taps that come too quickly after the last one.
        if (AntiShakeUtils.isInvalidClick(v))
            return;

        if (isAlreadySignIn()) {
            // The callback is null, so the success toast is shown without waiting for the
            // response.
            UserServerFactory.findPassword(UserProvider.getUser().email, null);
            THToast.show(R.string.send_email_succeed);
            getActivity().finish();
        } else {
            verifyEmail();
        }
    }

    private void verifyEmail() {
        // Trimmed, so spaces around the address do not fail the format check.
        String email = mEditEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        } else if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.prompt_invalid_email_format);
            return;
        }
        // Calling equals on the literal also handles a null mFrom.
        if ("register".equals(mFrom)) {
            THStatisticsUtils.recordEventOnlyToFB("signin_forgot_password_send");
        }

        findPassword(email);
    }

    private void findPassword(String email) {

        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitle(Global.getString(R.string.check_forgot_pwd_title), R.color.soltefen_txt_darkGray);
        // The dialog text includes the address entered.
        dialog.setContent(Global.getString(R.string.check_forgot_pwd_desc, email), R.color.soltefen_txt_darkGray);
        dialog.setCanCancel(true);
        // A single OK button; pressing it closes the host activity.
        dialog.setBtns(new String[]{Global.getString(R.string.ok)}, new boolean[]{true}, new int[]{R.color.soltefen_txt_darkGray})
                .setDialogListener((dialog1, which) -> getActivity().finish())
                .showIt(getFragmentManager());

        // The request is sent right after the dialog appears, without waiting for OK.
        UserServerFactory.findPassword(email, null);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_reset_password_with_email;
    }


}
