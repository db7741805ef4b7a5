/*
 * Data holder for a list of family invitations. Each Invitation carries the people involved,
 * relation text, permission strings and shared baby lists, and derives display values from them: a
 * capitalized pronoun from the user's gender, and a cached member object that reports the
 * permission the other side holds. GroupSummary gathers a group's type, name, members, count,
 * creation time and moments into one record.
 */
package com.seltanex.soltefen.views.invite.beans;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.BabyMomentsModel;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;

import java.util.Date;
import java.util.List;

public class InvitationForFamiHouse {
    public List<Invitation> family_invitations;

    public static final String OP_ACCEPTED  = "accepted";
    public static final String OP_REJECTED  = "rejected";


    public static class Invitation{
        public long id;
        public String source;
        public User user;
        public User from_user;
        public User invitee;
        public String message;
        public String relation;
        public String reason;
        public String note;
        public String permission;
        public Date created_at;
        public Date updated_at;
        public List<NMoment> moments;
        public List<InviteBabyPermissionBean> babies;
        public List<InviteBabyPermissionBean> invitee_babies;
        public boolean l_is_read;
        public boolean family;
        public boolean permission_nil;
        public boolean only_share_babies;
        public String long_message;
        public List<String> user_family_relation_ids;
        public GroupSummary groupSummary;
        public String peer_relation;
        public String peer_permission;
        public boolean is_child;

        public boolean isFamily(){
            return family;
        }

        /**
         * Returns the babies list itself, not a copy, so changes made through it affect this
         * invitation.
         */
        public List<InviteBabyPermissionBean> getAuthorizedToMeMembers() {
            return babies;
        }

        public String getAlbumPermissionTo() {
            return permission;
        }

        /**
         * Picks cap_she when the user's gender is "female" or "girl". Any other value, a null
         * gender or a null user gives cap_he.
         */
        public String getGenderObject() {
            return Global.getString(user != null && ("female".equals(user.gender) || "girl".equals(user.gender)) ? R.string.cap_she : R.string.cap_he);
        }

        /**
         * Reads the permission from the cached member, so it follows the same fallback chain as
         * getPermissionWithMeFakeMember.
         */
        public String getAlbumPermissionWithMe() {
            return getPermissionWithMeFakeMember().getPermission();
        }

        private IMember permissionWithMeFakeMember;

        /**
         * The member is built on the first call and then reused, so later changes to user,
         * peer_permission or family are not reflected. Gender defaults to "male" when there is no
         * user. Permission is peer_permission when it is set, else "can_upload" for a family
         * invitation and "can_view_latest" otherwise. For example, a null peer_permission with
         * family true gives "can_upload".
         */
        public IMember getPermissionWithMeFakeMember() {
            if (permissionWithMeFakeMember == null) {
                permissionWithMeFakeMember = new UserEntity();
                permissionWithMeFakeMember.setMGender(user != null ? user.gender : "male");
                permissionWithMeFakeMember.setPermission(peer_permission != null ? peer_permission : family ? "can_upload" : "can_view_latest");
            }
            return permissionWithMeFakeMember;
        }
    }

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing
     * InvitationForFamiHouse instance.
     */
    public class GroupSummary {
        public String  groupType;
        public String name;
        public List<String> members;
        public int membersCount;
        public Date createdAt;
        public BabyMomentsModel moments;
    }
}
