/*
 * Footer row that fills the space below the chat list. bindData hides the manage button, shows the
 * no-member area and gives that area a height. The height is the screen height minus the rows
 * above, fixed bars, the notification hint when it is visible, and pending invite rows. onClick
 * opens FamilyMemberManagementActivity with a preset title string.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.soltefen.thcommon.util.AntiShakeUtils;

public class Pig2019ChatFooterVH extends RecyclerView.ViewHolder {
    @BindView(R.id.timeline_manage_btn)
    View btnManage;
    @BindView(R.id.chat_no_member)
    LinearLayout chatNoMember;

    /**
     * May be null. Its height is subtracted only while it is VISIBLE.
     */
    private final NotificationHintView mHintView;

    Pig2019ChatFooterVH(View itemView, NotificationHintView hint) {
        super(itemView);
        mHintView = hint;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.timeline_manage_btn)
    public void onClick(View v) {
        // Returns without launching when AntiShakeUtils.isInvalidClick reports true.
        if(AntiShakeUtils.isInvalidClick(v))return;
        FamilyMemberManagementActivity.launchActivity(v.getContext(), false, "family_manage", ResourceUtils.getString(R.string.add_my_family_relative));

    }

    public void bindData(int invite_len, int chatFooterGap) {
        MemberProvider.getInstance().getTimelineShowAllMembers();

        btnManage.setVisibility(View.GONE);
        chatNoMember.setVisibility(View.VISIBLE);

        // Height taken by the list items above the footer
        int itemHeight = (chatFooterGap - (invite_len > 0 ? 2 : 1)) * DeviceUtils.dpToPx(90);
        // Example: with chatFooterGap 4 and invite_len 0, itemHeight is 3 × 90dp = 270dp. emptyTop
        // is then the screen height minus 270dp, 70dp, 60dp, the status bar and the action bar.
        int emptyTop = DeviceUtils.screenHPixels - itemHeight - DeviceUtils.dpToPx(70) - DeviceUtils.dpToPx(60)
                - DeviceUtils.statusBarHeight - DeviceUtils.getActionBarHeight();

        if (mHintView != null && mHintView.getVisibility() == View.VISIBLE) {
            // getHeight is 0 until the hint view has been laid out, so a hint that is not yet
            // measured subtracts nothing.
            int h = mHintView.getHeight();
            emptyTop -= h;
        }

        // Example: invite_len 2 takes off a further 10dp + 180dp, on top of the extra row already
        // dropped from itemHeight.
        if (invite_len > 0)
            emptyTop = emptyTop - DeviceUtils.dpToPx(10) - DeviceUtils.dpToPx(invite_len * 90);

        ViewHelper.resetLayoutParams(chatNoMember).setHeight(emptyTop).requestLayout();
    }
}
