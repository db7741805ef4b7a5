/*
 * Screen for the tag list. launchActivity starts it from a Context, onCreateBase supplies its
 * layout, and the base-view setup hides the action bar. It reads no intent data and loads nothing
 * in its own on-create hook.
 */
package com.seltanex.soltefen.views.ImageTag.taglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

public class NTagListActivity extends BaseActivityV2 {
    @Override
    protected void initActivityBaseView() {
        hideActionBar();
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, NTagListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.n_tag_list_activity;
    }

    @Override
    protected void loadDataOnCreate() {

    }
}
