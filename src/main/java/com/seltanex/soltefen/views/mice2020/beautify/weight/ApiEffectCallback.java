/*
 * Parses a cached effect-list JSON string and, only when the effect list is still empty, hands the
 * parsed response to processTransData on the UI thread; empty strings and load failures are
 * ignored.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.soltefen.thcommon.thread.ThreadHelper;

class ApiEffectCallback implements DataCallback<String>{

    final BeautifyEffectProcessView processView;

    ApiEffectCallback(BeautifyEffectProcessView processView) {
        this.processView = processView;
    }

    @Override
    public void dataLoadSuccess(String fromCache, Object... objects) {
        if(TextUtils.isEmpty(fromCache)) return;
        BBResServerAPI response = Global.getGson().fromJson(fromCache, BBResServerAPI.class);
        if (response != null && response.getList() != null) {
            // Skips the cached copy once the adapter has items, so it never replaces a list
            // already shown from the network fetch.
            if(processView.mRV.getAdapter().getItemCount() < 1) {
                ThreadHelper.runOnUIThread(() -> processView.processTransData(response));
            }
        }
    }

    @Override
    public void dataLoadFail(Object... objects) {}
}
