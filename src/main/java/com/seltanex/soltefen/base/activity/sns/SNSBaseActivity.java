/*
 * Base activity whose lifecycle hooks do nothing and whose onCreateBase returns 0, plus a helper
 * that records authentication events with a provider and optional type and reason.
 */
package com.seltanex.soltefen.base.activity.sns;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

public abstract class SNSBaseActivity extends BaseActivityV2 {
    @Override
    public int onCreateBase() {
        return 0;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    /**
     * provider is always sent; type and reason are added only when non-empty, so null and "" both
     * leave their key out of the event bundle.
     */
    public void postAuthStatistics(String event, String provider, String type, String reason) {
        BundleHelper bundle = new BundleHelper("provider", provider);
        if(!TextUtils.isEmpty(type)) {
            bundle.addString("type", type);
        }
        if(!TextUtils.isEmpty(reason)) {
            bundle.addString("reason", reason);
        }
        THStatisticsUtils.recordEventOnlyToFB(event, bundle.getBundle());
    }
}
