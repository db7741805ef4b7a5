/*
 * Keeps one static instance tied to a home View through a SoftReference, so the view can still be
 * collected under memory pressure; destroy clears both the reference and the static slot.
 */
package com.seltanex.soltefen.views.home.MainHome.helper;

import com.seltanex.soltefen.views.home.MainHome.contract.NewMainHomeContract;

import java.lang.ref.SoftReference;

public class SolteFenTipsHelper {

    private static SolteFenTipsHelper me;

    private SoftReference<NewMainHomeContract.View> mSView;

    private SolteFenTipsHelper(NewMainHomeContract.View view) {
        mSView = new SoftReference<>(view);
    }

    private NewMainHomeContract.View getView() {
        if(mSView == null || mSView.get() == null)
            return null;
        return mSView.get();
    }

    public static SolteFenTipsHelper getInstance(NewMainHomeContract.View view) {
        // Comparison is by identity; once the reference is cleared getView yields null, so any
        // non-null view then forces a new instance.
        if(me == null || me.getView() != view)
            me = new SolteFenTipsHelper(view);
        return me;
    }

    public void destroy() {
        mSView = null;
        me = null;
    }
}
