/*
 * A list row that suggests possible family members. The constructor binds the views, sets a fixed
 * avatar and title, drops the left content's end margin and sets the row to 90dp tall. refresh
 * fills the unread badge and the subtitle count from the Pig2019InviteMsgHelper singleton, and
 * setPosition hides the top divider on the first row. Clicking the row opens
 * FamilyMemberManagementActivity.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;

public class Pig2019ChatFamilyRecommendVH extends RecyclerView.ViewHolder {
    @BindView(R.id.conversation_left)
    ViewGroup leftContent;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDesc)
    TextView subTitle;
    @BindView(R.id.tvBadge)
    TextView mBadge;
    @BindView(R.id.layoutItem)
    ViewGroup bg;
    @BindView(R.id.pig_chat_conversation_divider)
    View topDivider;

    public Pig2019ChatFamilyRecommendVH(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        ivAvatar.setImageResource(R.drawable.avatar_male);
        tvTitle.setText(R.string.maybe_your_family);

        // Must come after ButterKnife.bind, because leftContent and bg are null until then;
        // requestLayout makes the new params take effect.
        ViewHelper.resetLayoutParams(leftContent).setEndMargin(0).requestLayout();
        ViewHelper.resetLayoutParams(bg).setHeight(DeviceUtils.dpToPx(90)).requestLayout();
    }

    public void refresh(){
        // The count is read again after the check. Examples: 5 shows "5", 150 shows "99+", and 0
        // or less hides the badge.
        if(Pig2019InviteMsgHelper.getInstance().getUnreadMsgCount() > 0) {
            int count = Pig2019InviteMsgHelper.getInstance().getUnreadMsgCount();
            if(count > 99) {
                mBadge.setText("99+");
            } else {
                mBadge.setText(String.valueOf(count));
            }
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }

        int youMayKnow = Pig2019InviteMsgHelper.getInstance().getWaiting4ProcessItemCount();
        // The subtitle is filled from a format string with the pending count, and it is set even
        // when that count is zero.
        subTitle.setText(Global.getString(R.string.maybe_your_family_content, youMayKnow));
    }

    @OnClick(R.id.layoutItem)
    void clickItem(View v){
        FamilyMemberManagementActivity.launchActivity(v.getContext(), true, "family_recommend");
    }

    public void setPosition(int position) {
        // Position 0 gives GONE and any other position gives VISIBLE, so the first row has no line
        // above it.
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }
}
