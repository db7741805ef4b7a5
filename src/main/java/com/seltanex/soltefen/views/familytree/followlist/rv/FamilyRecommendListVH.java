/*
 * View holder for the recommendation row. It casts its item view to FamilyRecommendView, so the
 * inflated layout's root must be that view, and it passes the row model straight to it.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.view.View;

import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;
import com.seltanex.soltefen.views.familytree.followlist.widget.FamilyRecommendView;

public class FamilyRecommendListVH extends BaseHolder {

    public FamilyRecommendListVH(View itemView) {
        super(itemView);
    }

    public void setData(FollowListModel followListModel){
        ((FamilyRecommendView)itemView).setData(followListModel);
    }
}
