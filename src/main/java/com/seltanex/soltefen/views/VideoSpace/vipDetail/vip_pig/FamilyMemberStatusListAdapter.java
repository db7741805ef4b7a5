/*
 * Lists babies as RecyclerView rows showing avatar, name with VIP badge, storage state text and an
 * optional action button. The adapter keeps showBtn, a VipStateBean and a listener, and passes all
 * three to each ViewHolder in onBaseBindViewHolder. Taps on a row or its more button go back
 * through that listener with the row's baby. Each bind sets every badge, visibility and colour
 * again, so recycled rows do not keep a previous baby's look.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.VipStateBean;

public class FamilyMemberStatusListAdapter extends BaseRecycleViewAdapter<Baby, FamilyMemberStatusListAdapter.ViewHolder> {
    public static class ViewHolder extends BaseViewHolder<Baby> {
        @BindView(R.id.vip_member_detail_item_avatar_iv)
        ImageView avatarIV;
        @BindView(R.id.vip_member_detail_item_name_tv)
        TextView nameTV;
        @BindView(R.id.vip_member_detail_item_desc_tv)
        TextView descTV;
        @BindView(R.id.vip_member_detail_item_btn)
        TextView btn;
        @BindView(R.id.btn_vip_baby_more)
        ImageView btnVipBabyMore;

        FamilyMemberStatusListListener mL;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(Baby data, boolean showBtn, VipStateBean vipStateBean, FamilyMemberStatusListListener l) {
            super.bindData(data);
            this.mL = l;
            ViewHelper.showBabyCircleAvatar(mData, avatarIV);
            // The member record's name is used only for the user's own baby; otherwise, or when
            // there is no record, the baby's own display name is used.
            IMember member = MemberProvider.getInstance().getMemberByBabyId(data.id);
            if (member != null && member.isMyself()) {
                nameTV.setText(member.getMDisplayName());
            } else {
                nameTV.setText(data.getDisplayName());
            }
            // Right-hand badge: active VIP, expired VIP (any positive vip_expiration) or none; the
            // none case clears a drawable left from recycling.
            if(data.isVipAccount()) {
                ViewHelper.setTextViewDrawable(this.nameTV, 0, 0, R.drawable.timeline_member_vip, 0);
            } else if(data.vip_expiration > 0) {
                ViewHelper.setTextViewDrawable(this.nameTV, 0, 0, R.drawable.bb_vip_expired, 0);
            } else {
                ViewHelper.setTextViewDrawable(nameTV, 0, 0, 0, 0);
            }
            // Shown only when the adapter enables it, the baby can be bound, a VIP state is known
            // and bind slots remain; for example, rest_binded_count 0 hides it.
            btn.setVisibility(showBtn && data.can_bind
                    && vipStateBean != null && vipStateBean.rest_binded_count > 0
                    ? View.VISIBLE : View.GONE);
            descTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            descTV.setText(data.getVIPStateDesc());
            // Red warning only for babies that never had VIP: over quota, or above 90% used. 950
            // of 1000 gives 0.95 and turns red, while 900 of 1000 is exactly 0.9 and stays
            // hint-coloured.
            if(!data.isVipAccount() && data.vip_expiration <= 0) {
                if(data.space_used > data.total_space) {
                    descTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_red_light));
                } else if((float) data.space_used / data.total_space > 0.9f) {
                    descTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_red_light));
                }
            }
        }

        @OnClick(R.id.btn_vip_baby_more)
        void clickMoreBtn(View v) {
            // Taps are ignored until a listener is supplied through the adapter.
            if(mL != null) {
                mL.clickMoreBtn(mData);
            }
        }

        @OnClick(R.id.vip_member_detail_item_root)
        void clickBtn(View v) {
            if(mL != null) {
                mL.clickItemBtn(mData);
            }
        }
    }

    public interface FamilyMemberStatusListListener {
        void clickItemBtn(Baby baby);
        void clickMoreBtn(Baby baby);
    }
    /**
     * These adapter-level settings are read at bind time, and their setters do not notify, so rows
     * already on screen keep their old state until the data is refreshed.
     */
    private boolean showBtn;

    public void setShowBtn(boolean show) {
        showBtn = show;
    }

    private FamilyMemberStatusListListener mL;

    public void setListener(FamilyMemberStatusListListener l) {
        mL = l;
    }

    @Override
    public ViewHolder createNewViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(getDataWithPosition(position), showBtn, vipStateBean, mL);
    }

    private VipStateBean vipStateBean;

    public void setVIPState(VipStateBean bean) {
        vipStateBean = bean;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.vip_member_detail_item;
    }
}
