/*
 * Full-screen host for SimpleMapFragment. It has two ways to start: by notification id or by user
 * id. The chosen intent extra is passed unchanged to the fragment, which picks its data source
 * from it.
 */
package com.seltanex.soltefen.views.pig2019.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

public class THSimpleMapActivity extends BaseActivityV2 {

    @Override
    public int onCreateBase() {
        return R.layout.a_simple_map;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {

    }

    /**
     * All setup happens here, and the two earlier hooks stay empty. Title, transparent navigation
     * bar and an analytics event come first, then the fragment is placed in fragment_container.
     */
    @Override
    protected void loadDataOnCreate() {
        setTitle(R.string.maps);
        setNavBarTransparent();
        THStatisticsUtils.recordEventOnlyToFB("map_tag_enter");

        // The fragment reads the extra keys "id" and "user_id", which match the ones the launch
        // methods set. An extra that was never set arrives as null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SimpleMapFragment.newInstance(getIntent().getStringExtra("id"), getIntent().getStringExtra("user_id")))
                .commit();
    }

    /**
     * Sets only "id", so the fragment loads moments through the notification path. The returned
     * intent lets callers start it themselves.
     */
    public static Intent getLaunchActivity(Context context, String notification_map_id) {
        Intent intent = new Intent(context, THSimpleMapActivity.class);
        intent.putExtra("id", notification_map_id);
        return intent;
    }

    public static void launchActivity(Context context, String notification_map_id) {
        context.startActivity(getLaunchActivity(context, notification_map_id));
    }

    /**
     * Sets only "user_id", so the fragment pages that member's moments and may show the upload
     * button.
     */
    public static void launchActivityByUserId(Context context, String user_id) {
        Intent intent = new Intent(context, THSimpleMapActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }
}
