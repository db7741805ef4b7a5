/*
 * Shows a sign-in error dialog that offers a password reset. initView sets a width of 280 dp and
 * wires two buttons. The first opens ResetPasswordActivity, records a statistics event and closes
 * the dialog; the second only closes it. showDialog builds a fresh instance and shows it through
 * the given FragmentManager, so callers need no reference to the dialog.
 */
package com.seltanex.soltefen.views.auth.login.widget;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;

public class SignInErrorWarnDialog extends BaseDialog
{
    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.sign_in_error_warn_dialog;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);

        view.findViewById(R.id.sign_in_error_warn_dialog_btn1).setOnClickListener(view1->{
            startActivity(new Intent(getContext(),ResetPasswordActivity.class));
            THStatisticsUtils.recordEventOnlyToFB("login_via_mail_click","event","reset_pwd");
            dismiss();
        });
        view.findViewById(R.id.sign_in_error_warn_dialog_btn2).setOnClickListener(view1 -> {
            dismiss();
        });
    }

    public static void showDialog(FragmentManager fManager)
    {
        new SignInErrorWarnDialog().show(fManager);
    }
}
