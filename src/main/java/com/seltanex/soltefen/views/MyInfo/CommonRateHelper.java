/*
 * Decides when to prompt for an app rating and routes the answer, keeping per-user flags in shared
 * preferences. showRateDialog shows the prompt only to users older than one week who have not
 * rated and have closed it at most once. A second prompt after one close waits at least three
 * days. Low ratings lead to feedback, high ratings to the store, and either answer marks the user
 * as rated. Each close increments a counter and stores a timestamp.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.widgets.CommonRateDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class CommonRateHelper {
    /**
     * Both keys get the user id appended, so close counts and timestamps are kept per user.
     */
    public static final String APP_RATE_CLOSE_FLAG = "APP_RATE_CLOSE_FLAG";
    public static final String APP_RATE_CLOSE_STAMP_FLAG = "APP_RATE_CLOSE_STAMP_FLAG";

    private CommonRateHelper() {

    }
    /**
     * Holds the currently shown dialog; both listener callbacks reset it to null once the user
     * answers or closes.
     */
    private CommonRateDialog dialog;

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation ensures only one is built.
     */
    private static class SingleTon {
        public static CommonRateHelper instance = new CommonRateHelper();
    }

    public static CommonRateHelper getInstance() {
        return SingleTon.instance;
    }

    /**
     * The checks run in order and stop at the first failure. The age check reads the current
     * user's creation time, so a user must be loaded. The return value tells whether the dialog
     * was shown.
     */
    public boolean showRateDialog(FragmentActivity context) {
        //老用户版本弹出
        if (!hasUseMoreThanOneWeek()
                || hasRate()
                || !showByCheckCloseTimes()) {
            return false;
        }

        // Tagged "old_version", so listener statistics separate this automatic prompt from direct
        // callers that pass their own source.
        showRateDialogDirect(context,"old_version");

        return true;
    }

    public void showRateDialogDirect(final FragmentActivity context, String fromWhere) {
        dialog = new CommonRateDialog();
        dialog.setListener(new CommonRateDialog.OnRateClickListener() {
            @Override
            public void onComplete(float rating, String fromWhere) {
                jumpWithRate(context, rating,fromWhere);
                dialog = null;
            }

            @Override
            public void onClose(String fromWhere) {
                THStatisticsUtils.recordEventOnlyToOurServer("rating_dialog_close",fromWhere);
                // Only closing counts toward the two-close limit; completing a rating instead sets
                // the rated flag through jumpWithRate.
                recordCloseCount();
                dialog = null;
            }
        });
        dialog.setFromWhere(fromWhere);
        dialog.show(context.getSupportFragmentManager());
        THStatisticsUtils.recordEvent("rating_dialog_show");
        // This app-wide flag is set whenever the dialog is shown, whatever the user then does.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("evaluated_dialog", true);
    }

    public void jumpWithRate(Context context, float rating, String fromWhere) {
        // The cut-off is inclusive: 3.0 opens feedback while 3.5 opens the store. The rated flag
        // is set on both paths.
        if(rating<=3){
            THStatisticsUtils.recordEventOnlyToOurServer("rating_to_feedback", fromWhere);
            FeedbackActivity.launchActivity(context,-1);
        }
        else{
            THStatisticsUtils.recordEventOnlyToOurServer("rating_to_store", fromWhere,""+rating);
            jumpToMarket(context);
        }

        setRated();
    }

    public boolean hasRate() {
        return SharedPreferenceProvider.getInstance().getAppSPBoolean("APP_RATE_FLOAG" + UserProvider.getUserId(), false);
    }

    public void setRated() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("APP_RATE_FLOAG" + UserProvider.getUserId(), true);
        // Besides the local flag, the server is told that the evaluation dialog was read.
        UserServerFactory.setEvaluatedDialogRead();
    }

    /**
     * A count of 0 allows the prompt. A count of 1 allows it only when a timestamp exists and more
     * than 259,200,000 ms (3 × 24 × 3600 × 1000) have passed since the close. A count of 2 or more
     * never allows it.
     */
    private boolean showByCheckCloseTimes() {
        int count = SharedPreferenceProvider.getInstance().getAppSPInt(APP_RATE_CLOSE_FLAG + UserProvider.getUserId(), 0);
        if (count == 1) { //展示过一次，3天后展示
            long preStamp = SharedPreferenceProvider.getInstance().getAppSPLong(APP_RATE_CLOSE_STAMP_FLAG + UserProvider.getUserId(), -1);
            return preStamp > 0 && System.currentTimeMillis() - preStamp > 3 * 24 * 3600 * 1000L;
        }
        return count < 2; //总共展示两次，展示过两次后，不再展示
    }

    private void recordCloseCount() {
        int count = SharedPreferenceProvider.getInstance().getAppSPInt(APP_RATE_CLOSE_FLAG + UserProvider.getUserId(), 0);
        // A pre-increment, so the value stored is the old count plus one; the timestamp beside it
        // is what the three-day wait is measured from.
        SharedPreferenceProvider.getInstance().putAppSPInt(APP_RATE_CLOSE_FLAG + UserProvider.getUserId(), ++count);
        SharedPreferenceProvider.getInstance().putAppSPLong(APP_RATE_CLOSE_STAMP_FLAG + UserProvider.getUserId(), System.currentTimeMillis());
    }

    private boolean hasUseMoreThanOneWeek() {
        // 7 × 24 × 3600 × 1000L = 604,800,000 ms. The long literal makes the last multiply use
        // long arithmetic.
        return System.currentTimeMillis() - UserProvider.getUser().created_at.getTime() > 7 * 24 * 3600 * 1000L;
    }

    private void jumpToMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + DeviceUtils.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            THToast.show("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }
}
