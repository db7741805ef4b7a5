/*
 * Sign-up guide with one create button, which opens group album creation tagged "register", and a
 * skip item in the options menu. Skipping, or resuming while the user has more than one
 * direct-line family member, records the skip flag per user, opens the main screen and finishes.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class GroupRegisterGuideActivity extends BaseActivityV2 {

    @Override
    public int onCreateBase() {
        return R.layout.group_register_guide_activity;
    }

    public static void launchActivity(Context context) {
        Intent i = new Intent(context, GroupRegisterGuideActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        // Clears the title and hides the back button, so skip and create are the only ways
        // forward.
        setTitle(null);
        hideBackBtn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skip_menu, menu);
        // The skip item's action view is cast to TextView, so the menu layout must supply one; the
        // click listener goes on that view.
        View v = menu.findItem(R.id.skip_btn).getActionView();
        TextView skipButton = (TextView) v;

        skipButton.setText(R.string.skip);
        skipButton.setTextColor(Global.getColor(R.color.grey_23));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHome();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void toHome() {
        // Writes the per-user skip flag before launching the main screen, on both the skip path
        // and the resume path.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so a user with two or more members is sent
        // home at once.
        if (MemberProvider.getInstance().getMyDirectLineFamilyCount() > 1) {
            toHome();
        }
    }

    @OnClick(R.id.btnCreate)
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreate:
                // Passes the same "register" tag that GroupCreateGuideActivity checks for.
                CreateGroupAlbumActivity.launchActivity(this, "register");
                break;
        }
    }

    @Override
    protected void loadDataOnCreate() {
    }
}
