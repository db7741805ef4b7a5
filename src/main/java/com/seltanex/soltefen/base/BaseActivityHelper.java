/*
 * Lets helper objects reach their host through a SoftReference, so the helper does not keep the
 * host reachable, and forwards progress-dialog calls to it. Each method checks the reference and
 * its referent first, so once onDestroy clears it or the referent is collected, calls do nothing
 * and getActivity returns null.
 */
package com.seltanex.soltefen.base;

import android.app.Activity;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;

import java.lang.ref.SoftReference;

public abstract class BaseActivityHelper<T extends ActivitySolteFenInterface> {
    protected SoftReference<T> mActivity;

    public BaseActivityHelper(final T activity) {
        mActivity = new SoftReference<T>(activity);
    }

    /**
     * Also returns null when the host does not extend Activity.
     */
    public Activity getActivity() {
        return mActivity != null && mActivity.get() != null && mActivity.get() instanceof Activity
                ? (Activity) mActivity.get() : null;
    }

    public void onDestroy() {
        this.mActivity = null;
    }

    public void hideProgressDialog() {
        if (mActivity != null && mActivity.get() != null)
            mActivity.get().hideProgressDialog();
    }

    public void showWaitingUncancelDialog() {
        if (mActivity != null && mActivity.get() != null)
            mActivity.get().showWaitingUncancelDialog();
    }

    public void showDataLoadProgressDialog() {
        if (mActivity != null && mActivity.get() != null)
            mActivity.get().showDataLoadProgressDialog();
    }
}
