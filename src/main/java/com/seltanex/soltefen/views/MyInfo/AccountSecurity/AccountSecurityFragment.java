package com.seltanex.soltefen.views.MyInfo.AccountSecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ChangePasswordActivity;
import com.soltefen.thcommon.util.AntiShakeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account and security rows: the bound phone, the e-mail and the password. Each row shows the
 * current state of the signed-in user and opens the screen that changes it. The user is fetched
 * again on every return, since those screens change it on the server.
 */
public class AccountSecurityFragment extends BaseFragmentV2 {

    private TextView mPhoneTV;
    private TextView mEmailTV;
    private TextView mPasswordTV;

    @Override
    public int onCreateBase() {
        return R.layout.account_security_fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        View root = getView();
        mPhoneTV = root.findViewById(R.id.account_security_phone_tv);
        mEmailTV = root.findViewById(R.id.account_security_email_tv);
        mPasswordTV = root.findViewById(R.id.account_security_password_tv);
        root.findViewById(R.id.account_security_phone_layout).setOnClickListener(this::onClick);
        root.findViewById(R.id.account_security_email_layout).setOnClickListener(this::onClick);
        root.findViewById(R.id.account_security_password_layout).setOnClickListener(this::onClick);
        EventBus.getDefault().register(this);
        refreshView();
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        UserServerFactory.getUserInfo(new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int code, User user) {
                if (user != null) {
                    UserProvider.setUser(user);
                }
                refreshView();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mPhoneTV = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindPhoneEvent event) {
        refreshView();
    }

    private void refreshView() {
        if (mPhoneTV == null) {
            return;
        }
        User user = UserProvider.getUser();
        if (user != null && !TextUtils.isEmpty(user.phone)) {
            mPhoneTV.setText(TextUtils.isEmpty(user.phone_code) ? user.phone : "+" + user.phone_code + " " + user.phone);
        } else {
            mPhoneTV.setText(R.string.unbound);
        }
        if (user != null && !TextUtils.isEmpty(user.email)) {
            mEmailTV.setText(user.email);
        } else {
            mEmailTV.setText(R.string.unbound);
        }
        mPasswordTV.setText(user == null || user.havePassword() ? R.string.setting_change_password : R.string.set_pwd);
    }

    private void onClick(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.account_security_phone_layout:
                Intent intent = new Intent(getContext(), BindAccountActivity.class);
                intent.putExtra("bind", BindAccountActivity.BIND_PHONE);
                intent.putExtra("unbindShow", true);
                startActivity(intent);
                break;
            case R.id.account_security_email_layout:
                BindAccountActivity.launchEmailActivity(getActivity(), true, false, "Setting");
                break;
            case R.id.account_security_password_layout:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
        }
    }
}
