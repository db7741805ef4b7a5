/*
 * Shows the account and security screen, whose content comes entirely from the layout id returned
 * by onCreateBase. loadDataOnCreate only sets the title and the navigation bar colour, and the
 * activity reads no intent data.
 */
package com.seltanex.soltefen.views.pig2019.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;

/**
 * 账号与安全页面
 */

public class AccountSecurityActivity extends SNSBaseActivity {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle(R.string.setting_account);
        setNavBarColorRes(R.color.soltefen_pageBGGray);
    }

    @Override
    public int onCreateBase() {
        return R.layout.account_security_activity;
    }

    @Override
    protected void initActivityBaseView() {
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the caller is expected to pass an Activity context.
     */
    public static void launchActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, AccountSecurityActivity.class));
    }
}
