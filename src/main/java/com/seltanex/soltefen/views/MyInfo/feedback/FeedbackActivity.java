/*
 * Screen that hosts FeedbackFragment in fragment_container. It passes the fragment the default
 * category from the intent and whether uninstall reasons should be shown. That choice comes from
 * the "show_uninstall" extra but is forced on for guests and new users. The launchers start it for
 * a result when given an Activity and record where it was launched from, which loadDataOnCreate
 * logs.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;

public class FeedbackActivity extends BaseActivityV2 {
    public static final String KEY_DEFAULT_CATEGORY = "category";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.feedback);
        String category = getIntent().getStringExtra(KEY_DEFAULT_CATEGORY);
        // Defaults to false when the extra is absent.
        boolean showUninstallReason = getIntent().getBooleanExtra("show_uninstall", false);
        // guests and users registered less than a week ago always see the uninstall reasons
        if(!UserProvider.hasUser()
                || (UserProvider.getUser().getRegistrationDays()>=0
                && UserProvider.getUser().getRegistrationDays() < 7)) {
            // A negative day count does not force it. For example, 3 days forces true, while 10 or
            // -1 keeps the extra's value.
            showUninstallReason = true;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, FeedbackFragment.newInstance(category, showUninstallReason))
                .commit();
    }

    @Override
    protected void loadDataOnCreate() {
        setNavBarColorRes(R.color.white);
        THStatisticsUtils.recordEventOnlyToFB("launch_feedback", "from", getIntent().getStringExtra("from"));
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_feedback;
    }

    @Deprecated
    public static void launchActivity(Context context, int launchType) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, launchType);
        else
            context.startActivity(intent);
    }

    public static void launchActivity(Context context, String from, int launchType) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // An empty source falls back to the caller's simple class name.
        intent.putExtra("from", TextUtils.isEmpty(from)?context.getClass().getSimpleName():from);
        // Only an Activity can receive a result; other contexts start it plainly and launchType
        // goes unused.
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, launchType);
        else
            context.startActivity(intent);
    }
}
