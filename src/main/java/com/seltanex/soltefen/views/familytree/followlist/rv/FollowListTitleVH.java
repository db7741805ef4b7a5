/*
 * View holder for a section title row. isDirect selects the our_family or other_family title. It
 * also hides the top divider for the direct section and shows it for the other. Views are bound in
 * the constructor, so setData can use them right away.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;

public class FollowListTitleVH extends RecyclerView.ViewHolder {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.top_divide)
    View topDivide;

    public FollowListTitleVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(FollowListModel followListModel) {
        titleTv.setText(followListModel.isDirect ? R.string.our_family : R.string.other_family);
        topDivide.setVisibility(followListModel.isDirect ? View.GONE : View.VISIBLE);
    }
}
