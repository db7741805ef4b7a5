/*
 * Row for a member whose invitation is pending. setData stores the view model and fills the avatar
 * and relation title from its member. The description shows a pending status unless the member is
 * an assistant, in which case it is cleared. Clicks open ChatActivity for that member. The
 * imported R is the llxj one, so the other ids are written with the full app R path.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatVM;
import com.soltefen.thcommon.util.AntiShakeUtils;

class Pig2019ChatInvitationVH extends RecyclerView.ViewHolder {
    @BindView(com.seltanex.soltefen.R.id.pig_chat_conversation_divider)
    View topDivider;

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.seltanex.soltefen.R.id.tvDesc)
    TextView tvDesc;

    /**
     * Set by setData and read by onClick, so setData must run before the row can be clicked.
     */
    private Pig2019ChatVM vm;

    Pig2019ChatInvitationVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The badge is hidden once, at creation; it is not a bound field.
        itemView.findViewById(com.seltanex.soltefen.R.id.tvBadge).setVisibility(View.GONE);
    }

    public void setData(Pig2019ChatVM vm){
        this.vm = vm;
        this.vm.member.showMemberAvatar(ivAvatar);
        tvTitle.setText(vm.member.getDisplayRelation());
        if(vm.member.isAssistant()){
            // For an assistant the description is emptied, so a recycled row keeps no earlier
            // status text.
            tvDesc.setText(null);
        }else{
            tvDesc.setText(com.seltanex.soltefen.R.string.family_tree_status_pending2);
        }
    }

    @OnClick(com.seltanex.soltefen.R.id.layoutItem)
    public void onClick(View view) {
        if(AntiShakeUtils.isInvalidClick(view))return;
        ChatActivity.launchActivity(view.getContext(), vm.member);
    }

    public void setPosition(int position) {
        // Position 0 hides the divider, and any later position shows it.
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }
}
