/*
 * Sends both the guide overlay's click and the highlighted target's click to the wrapped view's
 * performClick, so tapping the guide acts exactly like tapping the target.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;

import com.seltanex.soltefen.views.home.list.views.GuideView;

class GuideTargetClickCallback implements GuideView.OnClickCallback {
    final FamilyDetailActivity activity;
    final View target;

    GuideTargetClickCallback(FamilyDetailActivity act, View tar) {
        activity = act;
        target = tar;
    }

    @Override
    public void onClickedGuideView() {
        target.performClick();
    }

    @Override
    public void onClickedTargetView() {
        target.performClick();
    }
}
