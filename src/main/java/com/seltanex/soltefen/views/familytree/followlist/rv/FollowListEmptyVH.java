/*
 * View holder for the empty-state row. It shows has_no_family when the row's isDirect is set and
 * has_no_relatives otherwise.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;

public class FollowListEmptyVH extends BaseHolder {

    @BindView(R.id.empty_tv)
    TextView emptyTv;

    public FollowListEmptyVH(View itemView) {
        super(itemView);
    }

    public void setData(FollowListModel followListModel) {
        emptyTv.setText(followListModel.isDirect? R.string.has_no_family:R.string.has_no_relatives);
    }
}
