/*
 * Shows exactly one of three states in a list cell: a loading indicator, a no-more-data panel, or
 * an empty-list text. The drawable on that text depends on the age of the member found by
 * memberId. setData makes one view VISIBLE and sets the other two to GONE in every branch.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

public class NTagListEmptyVH extends RecyclerView.ViewHolder {
    @BindView(R.id.n_all_tag_empty_view)
    TextView tv;
    @BindView(R.id.n_all_tag_empty_loading)
    View pb;
    @BindView(R.id.n_all_tag_empty_no_more)
    ViewGroup nomore;

    public NTagListEmptyVH(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    /**
     * isLoading takes priority over hasMoreData, and memberId is only looked up in the final
     * branch, when loading is done and more data is expected.
     */
    public void setData(boolean isLoading, boolean hasMoreData, String memberId) {
        if(isLoading){
            pb.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            nomore.setVisibility(View.GONE);
        }else if(!hasMoreData){
            nomore.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }else{
            IMember member = MemberProvider.getInstance().getMemberById(memberId);
            // A missing member, an unknown age, or an age of 14 or more gets the default drawable;
            // for example, age 10 gets the young variant.
            if(null == member || null == member.getMAge() || member.getMAge() >= 14)
                ViewHelper.setTextViewDrawable(tv, 0, 0, 0, R.drawable.image_tag_empty_alpha);
            else
                ViewHelper.setTextViewDrawable(tv, 0, 0, 0, R.drawable.image_tag_empty_young_alpha);
            pb.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            nomore.setVisibility(View.GONE);
        }
    }
}
