/*
 * Binds one follow-list row from one of three payloads: a FamilyInvitation shown as pending, a
 * UserFollow, or a UserRelation. A click opens the page that matches the payload. setData keeps
 * the payload in one of three fields and clears the other two. This matters because holders are
 * reused across rows, and onClick picks its target by which field is non-null.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.views.familytree.circle.MemberPendingPageActivity;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.model.FamilyInvitation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.relation.RelationProvider;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;

public class FollowListItemVH extends RecyclerView.ViewHolder {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.R.id.tvRelation)
    TextView tvRelation;
    @BindView(com.seltanex.soltefen.R.id.tvRemark)
    TextView tvRemark;
    @BindView(com.seltanex.soltefen.R.id.tvTag)
    TextView tvTag;
    @BindView(R.id.tvPending)
    TextView tvPending;

    /**
     * After a bind with non-null data, only one of these three fields is non-null.
     */
    private UserFollow userFollow;
    private UserRelation userRelation;
    private FamilyInvitation familyInvitation;

    public FollowListItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(FollowListModel followListModel) {
        // A null model or null data returns before anything is reset, so the views and click
        // target from the previous bind stay in place.
        if (followListModel == null || followListModel.data == null) {
            return;
        }
        if (followListModel.data instanceof FamilyInvitation) {
            familyInvitation = (FamilyInvitation) followListModel.data;
            // 复用时清除上次绑定的成员，避免点击跳错页面
            userFollow = null;
            userRelation = null;
            setPending();
            return;
        } else if (followListModel.data instanceof UserFollow) {
            userFollow = (UserFollow) followListModel.data;
            userRelation = null;
        } else {
            // Any data that is neither an invitation nor a UserFollow is cast to UserRelation
            // here.
            userRelation = (UserRelation) followListModel.data;
            userFollow = null;
        }
        // Undoes what an earlier pending bind on this reused holder may have changed: the pending
        // label is hidden and the remark is shown again.
        familyInvitation = null;
        tvPending.setVisibility(View.GONE);
        tvRemark.setVisibility(View.VISIBLE);

        if (userRelation != null) {
            userRelation.showMemberAvatar(ivAvatar);
            tvRelation.setText(userRelation.getMName());
            tvRemark.setText(userRelation.getDisplayRelation());
            tvTag.setVisibility(View.GONE);
        } else {
            // Avatar and name are set only when a follow user is present; the remark and tag are
            // set either way.
            if (userFollow.follow != null) {
                ImageLoaderHelper.getInstance().showCircle(
                        userFollow.follow.profile_picture, ivAvatar,
                        com.seltanex.soltefen.R.drawable.avatar_male);
                tvRelation.setText(userFollow.follow.getCustomName());
            }
            tvRemark.setText(userFollow.getRelationChain());
            // The tag follows UserFollow.showNewTag: it shows only for a record under 24 hours old
            // that has not been clicked.
            tvTag.setVisibility(userFollow.showNewTag() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Shows the pending label and hides the new tag. The relation text always comes from the
     * invitation's relation through RelationProvider. The remark shows the invitee's display name
     * only when there is an invitee with a non-empty name.
     */
    private void setPending() {
        tvPending.setVisibility(View.VISIBLE);
        tvTag.setVisibility(View.GONE);
        if (familyInvitation.invitee != null) {
            ImageLoaderHelper.getInstance().showCircle(
                    familyInvitation.invitee.profile_picture, ivAvatar,
                    com.seltanex.soltefen.R.drawable.avatar_male);
            if (TextUtils.isEmpty(familyInvitation.invitee.display_name)) {
                tvRemark.setVisibility(View.GONE);
                tvRelation.setText(RelationProvider.getInstance().getRelativeDisplay(familyInvitation.relation));
            } else {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(familyInvitation.invitee.display_name);
                tvRelation.setText(RelationProvider.getInstance().getRelativeDisplay(familyInvitation.relation));
            }
        } else {
            tvRemark.setVisibility(View.GONE);
            tvRelation.setText(RelationProvider.getInstance().getRelativeDisplay(familyInvitation.relation));
        }
    }

    /**
     * Checks UserFollow first, then UserRelation, then the invitation. A UserFollow without a
     * follow user matches no branch, because setData cleared the other two fields, so the click
     * does nothing.
     */
    @OnClick
    void onClick(View view) {
        if (userFollow != null && userFollow.follow != null) {
            // Stores the click and hides the tag at once, since nothing rebinds the row here.
            userFollow.setClick();
            tvTag.setVisibility(View.GONE);
            // Both ids are turned into strings by concatenation, so a null userFollow.id is passed
            // as the text "null".
            MemberDetailActivity.launchActivity(view.getContext(),
                    userFollow.follow.id + "", userFollow.id + "", userFollow.status);
        } else if (userRelation != null) {
            MemberDetailActivity.launchActivity(view.getContext(), userRelation);
        } else if (familyInvitation != null) {
            MemberPendingPageActivity.launchActivity(view.getContext(),
                    familyInvitation.convert(), familyInvitation.invitation_message);
        }
    }
}
