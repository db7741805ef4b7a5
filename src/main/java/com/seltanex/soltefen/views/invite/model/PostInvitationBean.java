/*
 * Request body for sending an invitation. The phone fields and user ids sit at the top level,
 * while the relation, permission and shared baby lists go inside family_invitation.
 */
package com.seltanex.soltefen.views.invite.model;

import java.util.List;

public class PostInvitationBean {
    public String phone;
    public String phone_code;
    public InnerFamilyInvitation family_invitation;

    public String user_id;
    public String del_user_id;
    public String from;


    public static class InnerFamilyInvitation {
        public String invitee_id;
        public String relation;
        public String note;
        public String family_relation_id;
        /**
         * family is a boxed Boolean, so it can stay null as well as be true or false.
         */
        public Boolean family;
        public String permission;

        public boolean permission_nil;
        public boolean only_share_babies;
        /**
         * source starts as "common" unless the caller overwrites it.
         */
        public String source = "common";

        public List<InviteBabyPermissionBean> babies;
        public List<InviteBabyPermissionBean> invitee_babies;
    }
}
