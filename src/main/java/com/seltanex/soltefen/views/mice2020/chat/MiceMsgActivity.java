/*
 * Hosts a chat fragment for one remote id. launchActivity puts the id in the intent extra "id",
 * and loadDataOnCreate reads it back and adds the chat fragment into the empty_fl container, after
 * hiding the action bar and making the nav bar transparent.
 */
package com.seltanex.soltefen.views.mice2020.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.pig2019.chat.Pig2019ChatFragment;

public class MiceMsgActivity extends BaseActivityV2 {

    @BindView(R.id.empty_fl)
    FrameLayout mRoot;

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
    }

    @Override
    protected void loadDataOnCreate() {
        setNavBarTransparent();

        // The extra key must match the one written in launchActivity; if the extra is absent,
        // getStringExtra gives null and that null is passed to newInstance.
        getSupportFragmentManager().beginTransaction().add(R.id.empty_fl,Pig2019ChatFragment.newInstance(getIntent().getStringExtra("id"))).commit();
    }

    public static void launchActivity(Context context,String remoteId){
        Intent msgIntent = new Intent(context,MiceMsgActivity.class);
        msgIntent.putExtra("id",remoteId);
        context.startActivity(msgIntent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.mice_setting_activity;
    }


}
