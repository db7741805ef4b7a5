/*
 * Offers a choice of what to create: a pet member, a lover, or a common group album, each opened
 * in its own screen with from passed along. When from is "register", the screen is part of
 * sign-up: back is disabled, and skip records a flag and goes home. Returning with more than one
 * direct-line family member also goes home. The screen closes itself on HomeEnteredEvent, and on
 * MemberAddEvent outside the register flow.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumActivity;
import com.seltanex.soltefen.views.mice2020.events.HomeEnteredEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupCreateGuideActivity extends BaseActivityV2 {

    /**
     * Origin tag from the intent; only "register" changes behaviour, and null counts as not
     * register.
     */
    private String from;

    private boolean isRegister() {
        return "register".equals(from);
    }

    public static void launchActivity(Context context, String from) {
        Intent i = new Intent(context, GroupCreateGuideActivity.class);
        i.putExtra("from", from);
        context.startActivity(i);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
    }

    @Override
    public int onCreateBase() {
        return R.layout.group_create_guide_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // Must be registered to receive the two events below; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        hideActionBar();
        if (isRegister()) {
            // In the register flow the back arrow is hidden and skip is the only way out.
            ivBaseBack.setVisibility(View.GONE);

            tvBaseOp.setVisibility(View.VISIBLE);
            tvBaseOp.setText(R.string.skip);
        } else {
            ivBaseBack.setVisibility(View.VISIBLE);
            tvBaseOp.setVisibility(View.GONE);
        }

    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent e) {
        // In the register flow the screen stays open after a member is added, and onResume decides
        // whether to go home.
        if (!isRegister())
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEnteredEvent e) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from a create screen after adding a member goes
        // home; a count of 1 stays, 2 leaves.
        if (isRegister() && MemberProvider.getInstance().getMyDirectLineFamilyCount() > 1) {
            toHome();
        }
    }

    @OnClick({R.id.tvBaseOp, R.id.bgLover, R.id.bgPet, R.id.bgCommon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bgPet:
                CreateMemberActivity.launchActivity(this, isRegister(), true);
                break;
            case R.id.bgLover:
                CreateLoverActivity.launchActivity(this, from);
                break;
            case R.id.bgCommon:
                CreateGroupAlbumActivity.launchActivity(this, from);
                break;
            case R.id.tvBaseOp:
                // Stores the skip choice in per-user preferences before leaving.
                SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
                toHome();
                break;
        }
    }

    private void toHome() {
        Global.fastLaunchPigMainActivity(this);
        // Finishing keeps this guide from staying beneath the main screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing in the register flow; outside it, back behaves normally.
        if (!isRegister())
            super.onBackPressed();
    }
}
