/*
 * Request body pairing an op string and user_id with a family_relation that carries relation,
 * status, permission and the baby list.
 */
package com.seltanex.soltefen.views.invite.model;

import java.util.List;

public class PostRecommendBean {
    public InnerFamilyRelation family_relation;
    public String op;
    public String user_id;

    public static class InnerFamilyRelation{
        public String relation;
        public String status;
        public List<InviteBabyPermissionBean> babies;
        public String permission;
    }
}
