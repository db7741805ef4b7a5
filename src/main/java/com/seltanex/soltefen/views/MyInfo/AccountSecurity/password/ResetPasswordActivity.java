/*
 * Hosts the email reset fragment declared in its layout and passes the launching intent's from and
 * email extras to it after creation.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

public class ResetPasswordActivity extends BaseActivityV2 {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {
        // The fragment is found by its layout id and cast to the reset type; missing extras arrive
        // as null.
        ResetPasswordWithEmailFragment fragment = (ResetPasswordWithEmailFragment) getSupportFragmentManager().findFragmentById(R.id.reset_pwd_fragment);
        // setFrom returns the fragment, so setEmail can be chained on it.
        fragment
                .setFrom(getIntent().getStringExtra("from"))
                .setEmail(getIntent().getStringExtra("email"));

    }
}
