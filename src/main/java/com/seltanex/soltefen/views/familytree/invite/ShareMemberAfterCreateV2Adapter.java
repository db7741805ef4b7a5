/*
 * Displays the candidate relatives in two sections, family and friends, with one check mark per
 * row. The candidate list must already be ordered with family first. setData marks every row as
 * checked, finds the boundary between the two sections, and stores both section sizes. Each
 * ViewHolder receives a reference to the same selected set, so tapping a row changes the set that
 * the activity later reads when sending.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;

import java.util.HashSet;
import java.util.List;

public class ShareMemberAfterCreateV2Adapter extends BaseRecycleViewAdapter<IMember, ShareMemberAfterCreateV2Adapter.ViewHolder> {

    private final boolean isPet;
    private final ShareMemberAfterCreateActivity.EnterBean enterBean;
    /**
     * The index of the first friend row, which is also the number of family rows. It stays -1
     * until data arrives.
     */
    private int familyCount = -1;
    private int friendsCount = -1;
    /**
     * Holds the IMIds of checked rows. It is shared with every ViewHolder, and the activity reads
     * it directly.
     */
    public HashSet<String> selected = new HashSet<>();

    public ShareMemberAfterCreateV2Adapter(boolean isPet, ShareMemberAfterCreateActivity.EnterBean enterBean) {
        this.isPet = isPet;
        this.enterBean = enterBean;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.share_member_after_create_v2_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        // The section sizes and the shared set are passed on every bind, because holders are
        // recycled between positions.
        holder.bindData(getDataWithPosition(position), position, familyCount, friendsCount, isPet, enterBean, selected);
    }

    @Override
    public void setData(List<IMember> data) {
        // Resets everything before counting, so calling setData again never keeps old selections
        // or counts.
        super.setData(data);
        // 先把selected加好了
        selected.clear();
        familyCount = -1;
        friendsCount = -1;
        if(data != null) {
            for(int index = 0; index < data.size(); index ++) {
                // Only the first non-family index is recorded. With three family rows followed by
                // two friends, familyCount becomes 3.
                if(!data.get(index).isOurFamily() && familyCount < 0) {
                    familyCount = index;
                }
                selected.add(data.get(index).getIMId());
            }
            // With no friends at all, the boundary is set to getItemCount(), so no row after
            // position 0 opens a friends section.
            if(familyCount < 0) {
                familyCount = getItemCount();
            }
            // Continuing the example with five items, friendsCount is 5 - 3 = 2.
            friendsCount = getItemCount() - familyCount;
        }
    }

    public static class ViewHolder extends BaseViewHolder<IMember> {
        @BindView(R.id.share_member_after_create_item_divider)
        View divider;
        @BindView(R.id.share_member_after_create_item_title)
        TextView title;
        @BindView(R.id.share_member_after_create_item_sub_title)
        TextView subTitle;
        @BindView(R.id.member_authorized_share_member_item_divider)
        View itemDivider;
        @BindView(R.id.member_authorized_share_member_item_avatar)
        ImageView avatar;
        @BindView(R.id.member_authorized_share_member_item_cb)
        ImageView cb;
        @BindView(R.id.member_authorized_share_member_item_name)
        TextView name;
        @BindView(R.id.member_authorized_share_member_item_relation)
        TextView relation;

        /**
         * Kept so clickRoot can toggle the entry without going back to the adapter.
         */
        HashSet<String> selected;
        boolean isPet;
        ShareMemberAfterCreateActivity.EnterBean enterBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(IMember mData
                , int position
                , int familyCount
                , int friendsCount
                , boolean isPet
                , ShareMemberAfterCreateActivity.EnterBean enterBean
                , HashSet<String> selected) {
            super.bindData(mData);
            this.selected = selected;
            this.isPet = isPet;
            this.enterBean = enterBean;

            // Every bind first resets the header views, so a recycled row that once showed a
            // header does not keep it.
            itemDivider.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
            // A header is shown on the first row and on the first friend row. When there are no
            // family rows, familyCount is 0 and both conditions mark the same row.
            if(position == 0 || position == familyCount) {
                // 显示title和分割线
                if(mData.isOurFamily()) {
                    title.setText(Global.getString(R.string.family_has_relation, "" + familyCount));
                    subTitle.setText(Global.getString(R.string.family_permission_tips, StringHelper.getSomebodysStr(enterBean.member.getMDisplayName())));
                } else {
                    // The divider above the friends header appears only when a family section sits
                    // above it.
                    if(position != 0) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    title.setText(Global.getString(R.string.friend) + " （" + friendsCount + "）");
                    subTitle.setText(Global.getString(R.string.friends_permission_tips, StringHelper.getSomebodysStr(enterBean.member.getMDisplayName())));
                }
                title.setVisibility(View.VISIBLE);
                subTitle.setVisibility(View.VISIBLE);
                itemDivider.setVisibility(View.GONE);
            }
            // The check icon comes from the shared set, not from the member, so it stays correct
            // after recycling.
            cb.setImageResource(selected.contains(mData.getIMId()) ? R.drawable.icon_cartoon_avatar_saved : R.drawable.hollow_gray);
            name.setText(mData.getMDisplayName());
            mData.showMemberAvatar(avatar);
        }

        @OnClick(R.id.member_authorized_share_member_item_root)
        void clickRoot(View v) {
            // Toggles this member's id in the shared set and redraws only this row's icon.
            if(selected.contains(mData.getIMId())) {
                selected.remove(mData.getIMId());
            } else {
                selected.add(mData.getIMId());
            }
            cb.setImageResource(selected.contains(mData.getIMId()) ? R.drawable.icon_cartoon_avatar_saved : R.drawable.hollow_gray);
        }
    }
}
