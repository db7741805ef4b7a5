/*
 * Opens the VIP detail page for one baby and records the source that led there. The static starter
 * puts the baby id and source into the intent, posts the source as a sticky VIPBuyFromEvent, and
 * starts the page for a result when given an Activity. The intent hook copies both extras into
 * fields that the statistics and data-loading hooks read, and page content is left to a
 * VIP_PolicyV2_DetailView.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.VideoSpace.models.VIPBuyFromEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailView;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class VIPDetail_PolicyV2_Activity extends BaseActivityV2 {

    /**
     * Request code used when the page starts from an Activity, so that Activity can recognise the
     * reply.
     */
    public static final int PURCHASE_VIP_PRODUCT = 10010;

    /**
     * Assigned only in loadDataOnCreate, so the result and destroy callbacks check it for null.
     */
    private VIP_PolicyV2_DetailView mViewHelper;
    private long babyId;
    private String actionFrom;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // -1 is stored when the intent has no id; actionFrom is null when no source was passed.
        babyId = getIntent().getLongExtra("id", -1);
        actionFrom = getIntent().getStringExtra("action_from");
    }

    @Override
    protected void initActivityBaseView() {
        postStatistics();
    }

    @Override
    protected void loadDataOnCreate() {
        setStatusBarTransparent();
        hideActionBar();

        // With no baby for this id, VIP status falls back to the current user's member record, and
        // a missing member counts as not VIP.
        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        boolean isVIP = false;
        if(baby != null) {
            isVIP = baby.isVipAccount();
        }else {
            IMember m = MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId()));
            isVIP = m != null && m.isMVIP();
        }

        if(isVIP) {
            setTitle(R.string.VIPDetailTitle);
        }else {
            setTitle(R.string.storage);
        }

        mViewHelper = new VIP_PolicyV2_DetailView(this, baby);
    }

    private void postStatistics() {
        // Records the visit with its source, then hands the payment-page report, including the
        // baby's VIP state, to runOnPrimeThread.
        THStatisticsUtils.recordEvent(babyId, "vip_page", "source", actionFrom);

        ThreadHelper.runOnPrimeThread(() -> {
            StatisticsProcesser.getInstance().postPaymentShowStatistics(actionFrom, babyId, BabyProvider.getVIPState(babyId));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mViewHelper != null) {
            mViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mViewHelper != null) {
            mViewHelper.destory();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.vipdetail_policyv2_layout;
    }

    public static boolean startVIPDetail_PolicyV2_Activity(Context c, long baby_id, String action_from) {
        if(c == null)
            return false;

        Intent intent = new Intent(c, VIPDetail_PolicyV2_Activity.class);
        intent.putExtra("id", baby_id);
        intent.putExtra("action_from", action_from);

        // Sticky, so the source stays available to subscribers that register after the page
        // starts.
        EventBus.getDefault().postSticky(new VIPBuyFromEvent(action_from));

        // From an Activity the page runs for a result under PURCHASE_VIP_PRODUCT; any other
        // context needs FLAG_ACTIVITY_NEW_TASK and gets no result back.
        if(c instanceof Activity) {
            ((Activity)c).startActivityForResult(intent, PURCHASE_VIP_PRODUCT);
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
        return true;
    }
}
