/*
 * View model for one recommended entry. It is built from either a family member or an invitation,
 * and each constructor sets just one of the two. show draws the avatar and name from whichever
 * source is set. onClick opens FamilyRecommendActivity with the whole model.
 */
package com.seltanex.soltefen.views.familytree.circle.recommend;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

public class RecommendModel {
    public IMember member;
    public InvitationForFamiHouse.Invitation invitation;

    public RecommendModel(IMember member) {
        this.member = member;
    }

    public RecommendModel(InvitationForFamiHouse.Invitation invitation) {
        this.invitation = invitation;
    }

    public void show(ImageView ivAvatar, TextView tvName) {
        // The member is checked first, so it wins if both fields were set later. If neither is
        // set, both views are left unchanged.
        if (member != null) {
            member.showMemberAvatar(ivAvatar);
            // The display name is passed through processSpecialRelation before it is shown. The
            // invitation branch shows display_name with no such step.
            tvName.setText(StringHelper.processSpecialRelation(member.getMDisplayName()));
        } else if (invitation != null) {
            // An invitation whose user is null still gets an avatar: the loader is asked for a
            // circle with a null source. The name is then set to an empty string.
            if (invitation.user != null)
                new UserEntity(invitation.user).showMemberAvatar(ivAvatar);
            else
                ImageLoaderHelper.getInstance().showCircle(null, ivAvatar);
            tvName.setText(invitation.user != null ? invitation.user.display_name : "");
        }
    }

    public void onClick(Context context) {
        // The model itself goes into the EnterBean, so the activity receives whichever of member
        // or invitation is set.
        FamilyRecommendActivity.launchActivity(context, new FamilyRecommendActivity.EnterBean(this));
    }

    public static final String RECOMMEND_ACCEPT = "checked";
    public static final String RECOMMEND_REJECT = "unchecked";
}
