/*
 * Lays out the members area of a VIP detail screen from a VipStateBean. For a current VIP it shows
 * the bound babies, then empty placeholder slots up to the remaining bind count (or at least four
 * when that count is unknown), then one fold row previewing unbound babies; otherwise it shows
 * every baby. getItemCount, getItemViewType and onBindViewHolder must agree on this layout, and
 * every setter calls notifyDataSetChanged so the layout is recomputed.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class VIPDetailMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for the last row: up to three unbound baby avatars plus a more marker; a tap opens
     * the baby picker.
     */
    public class FoldVH extends RecyclerView.ViewHolder {
        private VipStateBean vipStateData;

        @BindViews({R.id.family_header_fold_iv1, R.id.family_header_fold_iv2, R.id.family_header_fold_iv3})
        ImageView[] as;
        @BindView(R.id.family_header_fold_more)
        ImageView moreView;

        public FoldVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(VipStateBean vipStateData) {
            this.vipStateData = vipStateData;
            // When the unbound list is absent, the views keep whatever a previous bind left.
            if(this.vipStateData.isUnbindedNull()) {
                return;
            }
            moreView.setVisibility(this.vipStateData.isUnbindedEmpty() ? View.GONE : View.VISIBLE);
            // Fills the three slots in order and hides the rest; two unbound babies show slots 0
            // and 1 and hide slot 2.
            for(int i = 0; i < 3; i++) {
                if(i < this.vipStateData.getUnbindedCount()) {
                    ViewHelper.showBabyCircleAvatar(this.vipStateData.getUnbindedBabyByPosition(i), as[i]);
                    as[i].setVisibility(View.VISIBLE);
                } else {
                    as[i].setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.vip_detail_member_fold_root)
        void clickRoot(View v) {
            // The context is cast to Activity, so the row must be inflated from an activity
            // context.
            VIPSelectBabyActivity.launchActivity(((Activity) v.getContext()), vipStateData, false, 798);
        }
    }

    /**
     * Holder for one baby slot; with a null baby it becomes an empty placeholder inviting the user
     * to authorize an existing baby or add one.
     */
    public class NormalVH extends RecyclerView.ViewHolder {
        @BindView(R.id.vip_detail_member_normal_pb)
        RingProgressBar pb;
        @BindView(R.id.vip_detail_member_normal_avatar_iv)
        ImageView avatar;
        @BindView(R.id.vip_detail_member_normal_vip_iv)
        ImageView vip;
        @BindView(R.id.vip_detail_member_normal_name_tv)
        TextView name;
        @BindView(R.id.vip_detail_member_normal_desc_tv)
        TextView desc;

        Baby baby;
        VipStateBean vipStateData;

        boolean isSingleBabyMode;

        public NormalVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(boolean isSingleMode, VipStateBean vipStateData, Baby data) {
            baby = data;
            this.vipStateData = vipStateData;
            this.isSingleBabyMode = isSingleMode;

            // Placeholder: resets progress, avatar and badge. It needs a non-null VipStateBean,
            // whose unbound list decides between the authorize and add labels.
            if(baby == null) {
                pb.setProgress(0);
                avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                vip.setImageBitmap(null);
                if(!vipStateData.isUnbindedEmpty()) {
                    name.setText(R.string.authorize_baby);
                } else {
                    name.setText(R.string.add);
                }
                desc.setText(null);
                return;
            }

            ViewHelper.showBabyCircleAvatar(baby, avatar);
            if(baby.isVipAccount()) {
                vip.setImageResource(R.drawable.timeline_member_vip);
                vip.setVisibility(View.VISIBLE);
            } else if(baby.vip_expiration > 0) {
                vip.setImageResource(R.drawable.bb_vip_expired);
                vip.setVisibility(View.VISIBLE);
            } else {
                vip.setImageBitmap(null);
                vip.setVisibility(View.GONE);
            }
            // Without a member record, the name, progress and description are left as they were.
            IMember member = MemberProvider.getInstance().getMemberByBabyId(baby.id);
            if(member == null) {
                return;
            }
            if (member.isMyself()) {
                name.setText(member.getMDisplayName());
            } else {
                name.setText(member.getMName());
            }
            // Progress is the used share in percent, truncated: 455 of 1000 gives 45. It is then
            // zeroed for active VIPs.
            pb.setProgress((int) ((float) baby.space_used / baby.total_space * 100));
            // Description precedence: active VIP, expired VIP, over quota, above 90% as a bare
            // percentage (950 of 1000 shows 95%), else the used-percentage string.
            if(baby.isVipAccount()) {
                pb.setProgress(0);
                desc.setText(R.string.vip_state_viped_desc);
            } else if(baby.vip_expiration > 0) {
                desc.setText(R.string.vip_state_exvip_desc);
            } else if(baby.space_used > baby.total_space) {
                desc.setText(R.string.vip_state_over);
            } else if((float) baby.space_used / baby.total_space > 0.9f) {
                desc.setText((int) ((float) baby.space_used / baby.total_space * 100) + "%");
            } else {
                desc.setText(Global.getString(R.string.vip_state_used, (int) ((float) baby.space_used / baby.total_space * 100)));
            }
            if(isSingleBabyMode) {
                desc.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.vip_detail_member_normal_root)
        void clickRoot(View v) {
            // Single-baby rows ignore taps. An empty slot with nothing left to authorize leads to
            // creating a new member; other taps open the baby picker for a current VIP and the
            // family status list otherwise.
            if(isSingleBabyMode) {
                return;
            }
            if((baby == null
                    && (vipStateData == null || vipStateData.isUnbindedEmpty()))) {
                CreateMemberActivity.launchActivity(v.getContext(), false);
                return;
            }
            if(vipStateData.current_vip) {
                VIPSelectBabyActivity.launchActivity(((Activity) v.getContext()), vipStateData, false, 798);
            } else {
                FamilyMemberStatusListActivity.launchActivity(v.getContext(), vipStateData);
            }
        }
    }

    /**
     * data drives the multi-baby layout and tmpSingleBaby the single-baby one. rest_binded_count
     * stays null until setUnbindCount, which switches placeholder counting from the fixed minimum
     * to bound plus remaining.
     */
    private VipStateBean data;
    private Baby tmpSingleBaby;
    private Integer rest_binded_count;
    /**
     * Minimum number of bound-plus-placeholder slots shown to a current VIP while the remaining
     * bind count is unknown.
     */
    private final int ADD_BABY_ZHANWEI_COUNT = 4;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot;
        // View type 1 is the fold row; any other type gets a normal slot.
        if(viewType == 1) {
            viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_detail_member_fold_vh, null);
            return new FoldVH(viewRoot);
        }
        viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_detail_member_normal_vh, null);
        return new NormalVH(viewRoot);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder casts below match getItemViewType: only the last row of a current VIP with
        // unbound babies is a FoldVH.
        if(isSingleBabyMode()) {
            ((NormalVH) holder).setData(isSingleBabyMode(), data, tmpSingleBaby);
        } else {
            if(data.current_vip) {
                if(data.positionLessBindedCount(position)) {
                    ((NormalVH) holder).setData(isSingleBabyMode(), data, data.getBindedBabyByPosition(position));
                } else {
                    // Slots past the bound babies become placeholders up to bound plus remaining,
                    // or up to four if that count is unset, and the next position is the fold.
                    // With two bound and the count unset, positions 2 and 3 are placeholders and 4
                    // is the fold.
                    if(position < (rest_binded_count != null ? (rest_binded_count + data.getBindedCount()) : ADD_BABY_ZHANWEI_COUNT)) {
                        ((NormalVH) holder).setData(isSingleBabyMode(), data, null);
                    } else {
                        ((FoldVH) holder).setData(data);
                    }
                }
            } else {
                ((NormalVH) holder).setData(isSingleBabyMode(), data, data.getAllBabyByPosition(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        if(isSingleBabyMode()) {
            return 1;
        }
        if(data != null) {
            // With 2 bound, rest_binded_count 3 and unbound babies present, the count is 2+3+1 =
            // 6; with the count unset, 2 is raised to 4 and the fold makes 5. Six bound with the
            // count unset stays 6, plus the fold.
            if(data.current_vip) {
                int count = data.getBindedCount();
                if(rest_binded_count != null) {
                    count += rest_binded_count;
                } else if(count < ADD_BABY_ZHANWEI_COUNT) {
                    count = ADD_BABY_ZHANWEI_COUNT;
                }
                count += (data.isUnbindedEmpty() ? 0 : 1);
                return count;
            } else {
                return data.getAllCount();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(isSingleBabyMode()) {
            return 0;
        }
        // The fold row exists only when getItemCount added it, so this must use the same
        // conditions.
        if(data != null && data.current_vip && !data.isUnbindedEmpty() && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    public void setData(VipStateBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setData(Baby data) {
        this.tmpSingleBaby = data;
        notifyDataSetChanged();
    }

    /**
     * Once set, the slot count is exactly bound plus this value, even when that is below the
     * four-slot minimum.
     */
    public void setUnbindCount(int count) {
        rest_binded_count = count;
        notifyDataSetChanged();
    }

    /**
     * When true, every adapter method switches to a single slot built from setData(Baby); here it
     * returns false.
     */
    public boolean isSingleBabyMode() {
        return false;
    }
}
