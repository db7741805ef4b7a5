/*
 * Shows the settings screen by hosting Mice2020MeFragment inside an empty FrameLayout. The base
 * activity calls the hooks: onCreateBase supplies the layout, initActivityBaseView sets a white
 * navigation bar and the title, and loadDataOnCreate adds the fragment.
 */
package com.seltanex.soltefen.views.mice2020.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.pig2019.timeline.Mice2020MeFragment;

public class MiceSettingActivity extends BaseActivityV2 {

    @BindView(R.id.empty_fl)
    FrameLayout mRoot;

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {

    }

    @Override
    protected void initActivityBaseView() {
        setNavBarColorRes(R.color.white);
        setTitle(R.string.settings);
    }

    @Override
    public int onCreateBase() {
        return R.layout.mice_setting_activity;
    }

    @Override
    protected void loadDataOnCreate() {
        // Uses add rather than replace, so each run of this hook places one more fragment instance
        // into the container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.empty_fl, Mice2020MeFragment.Companion.newInstance())
                .commit();
    }

    public static void launchActivity(Context context) {
        // Starts the screen with a plain intent that carries no data.
        Intent intent = new Intent(context, MiceSettingActivity.class);
        context.startActivity(intent);
    }

}
