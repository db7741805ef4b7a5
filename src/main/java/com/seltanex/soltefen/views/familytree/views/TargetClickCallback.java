/*
 * Forwards both guide-overlay taps, on the overlay and on the highlighted view, as a click on the
 * target view.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.view.View;

import com.seltanex.soltefen.views.home.list.views.GuideView;

class TargetClickCallback implements GuideView.OnClickCallback{
    final MemberDetailActivity activity;
    final View target;

    TargetClickCallback(MemberDetailActivity c, View t){
        activity = c;
        target = t;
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
