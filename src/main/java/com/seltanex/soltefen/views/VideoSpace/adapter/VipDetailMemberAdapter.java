/*
 * Supplies one pager page that sums up VIP and storage state for a single baby. setData stores the
 * baby id and state and notifies the pager. Because getItemPosition returns POSITION_NONE, that
 * notification destroys and rebuilds the page, so instantiateItem inflates and binds again. With
 * no state, the page shows a gray waiting layout. For the user's own member record, the page also
 * lists children and pets, and a tap opens a screen that depends on current_vip.
 */
package com.seltanex.soltefen.views.VideoSpace.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig.FamilyMemberStatusListActivity;
import com.seltanex.soltefen.views.familytree.widgets.FamilyMemberAvatarListView;

import java.util.List;

public class VipDetailMemberAdapter extends PagerAdapter {
    /**
     * This is -1 when the caller has no baby.
     */
    private long mBabyId;
    private VipStateBean mData;

    public void setData(long babyId, VipStateBean mData) {
        mBabyId = babyId;
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The pager always has exactly one page.
        return 1;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.vipdetail_policyc2_vp_item_member, container, false);
        ViewHolder holder = new ViewHolder(view);
        if (mData != null) {
            // The baby is looked up again by id on every rebuild, so BabyProvider's current record
            // is shown.
            holder.setData(mData, BabyProvider.getInstance().getBabyById(mBabyId));
        } else {
            holder.setWaitData();
        }
        // The view itself is returned as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild the page, so it never keeps
        // showing stale state.
        return POSITION_NONE;
    }

    static class ViewHolder {
        View view;
        ImageView ivAvatar;
        TextView tvMemberName;
        SeekBar seekBarUsage;
        TextView tvUsage;
        ImageView ivVip;
        ConstraintLayout clManagerMember;
        FamilyMemberAvatarListView memberAvatarListView;
        TextView tvManagerTip;

        private VipStateBean vipStateData;


        ViewHolder(View view) {
            this.view = view;
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivVip = view.findViewById(R.id.iv_vip);
            tvMemberName = view.findViewById(R.id.tv_member_name);
            seekBarUsage = view.findViewById(R.id.seek_usage);
            // The seek bar only shows usage, so touch input is turned off.
            seekBarUsage.setEnabled(false);
            tvUsage = view.findViewById(R.id.tv_usage);
            clManagerMember = view.findViewById(R.id.cl_manager_member);
            tvManagerTip = view.findViewById(R.id.tv_manager_tip);
            memberAvatarListView = view.findViewById(R.id.lv_member_avatar);
            memberAvatarListView.setShowMoreAvatar(false);
        }

        public void setData(VipStateBean data, Baby babyById) {
            vipStateData = data;
            ViewHelper.showBabyCircleAvatar(babyById, ivAvatar);
            // There are three badge cases: a VIP account shows the VIP icon with a tip that
            // depends on current_vip; a positive vip_expiration shows the expired icon; otherwise
            // the icon is cleared and set to GONE.
            if (babyById.isVipAccount()) {
                if (data.current_vip) {
                    tvManagerTip.setText(R.string.label_vip_policy_manager_vip_children);
                } else {
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                }
                ivVip.setImageResource(R.drawable.timeline_member_vip);
                ivVip.setVisibility(View.VISIBLE);
            } else {
                if (babyById.vip_expiration > 0){
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                    ivVip.setImageResource(R.drawable.bb_vip_expired);
                    ivVip.setVisibility(View.VISIBLE);
                }else{
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                    ivVip.setImageBitmap(null);
                    ivVip.setVisibility(View.GONE);
                }
            }
            tvMemberName.setText(babyById.getDisplayName());

            IMember memberByBabyId = MemberProvider.getInstance().getMemberByBabyId(babyById.id);
            // Without a member record, binding stops here, so the usage text, progress and seek
            // bar visibility stay as inflated.
            if (memberByBabyId == null) return;
            boolean visible = false;
            // For the user's own record, the manage row and click handler are set only if children
            // or pets exist. visible becomes true either way, and that later hides the seek bar.
            if (memberByBabyId.isMyself()) {
                List childListIMembers = MemberProvider.getInstance().getMyChildrenAndPets();
                if (childListIMembers != null && !childListIMembers.isEmpty()) {
                    clManagerMember.setVisibility(View.VISIBLE);
                    memberAvatarListView.setData((IMember[]) childListIMembers.toArray(new IMember[childListIMembers.size()]));
                    // The whole page is clickable: current_vip opens VIPSelectBabyActivity,
                    // otherwise FamilyMemberStatusListActivity opens, and both get the bound
                    // state.
                    view.setOnClickListener(v -> {
                        if (data.current_vip) {
                            VIPSelectBabyActivity.launchActivity((Activity) v.getContext(), vipStateData, false, 798);
                        } else {
                            FamilyMemberStatusListActivity.launchActivity(v.getContext(), vipStateData);
                        }
                    });
                }
                visible = true;
            }

            // Your own record shows current_user_message, while another baby's record shows
            // current_baby_message. If the matching message is empty, the text is cleared.
            if (vipStateData != null) {
                if (memberByBabyId.isMyself() && !TextUtils.isEmpty(vipStateData.current_user_message)) {
                    tvUsage.setText(vipStateData.current_user_message);
                } else if (!memberByBabyId.isMyself() && !TextUtils.isEmpty(vipStateData.current_baby_message)) {
                    tvUsage.setText(vipStateData.current_baby_message);
                } else {
                    tvUsage.setText("");
                }
            } else {
                tvUsage.setText("");
            }

            // Progress is the used-to-total ratio, computed in float and multiplied by 1000; for
            // example, 250 used of 1000 gives 0.25*1000 = 250.
            seekBarUsage.setProgress((int) (((float) babyById.space_used / babyById.total_space) * 1000));


            // INVISIBLE hides the bar for VIP babies and for your own record but keeps the row
            // height.
            if(babyById.isVipAccount() || visible){
                seekBarUsage.setVisibility(View.INVISIBLE);
            }else{
                seekBarUsage.setVisibility(View.VISIBLE);
            }
        }

        public void setWaitData() {
            // The label text and background use the same gray, so the name and usage show as gray
            // blocks; progress is reset to 0 and the VIP icon is hidden.
            tvUsage.setBackgroundResource(R.color.gray_efefef);
            tvUsage.setText("I'm use all storage space");
            tvUsage.setTextColor(Global.getColor(R.color.gray_efefef));
            tvMemberName.setText("I'm Name");
            tvMemberName.setTextColor(Global.getColor(R.color.gray_efefef));
            tvMemberName.setBackgroundResource(R.color.gray_efefef);
            seekBarUsage.setProgress(0);

            ivVip.setVisibility(View.GONE);
        }
    }
}
