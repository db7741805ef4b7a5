/*
 * Holds one family invitation and converts it into a UserRelation. convert maps id to invitationId
 * and invitee to withUser, and copies relation, generation, status and createdAt across. The
 * family, updatedAt and invitation_message fields are not carried into the result.
 */
package com.seltanex.soltefen.views.familytree.model;

import java.util.Date;

public class FamilyInvitation {

    public String id;
    public UserEntity invitee;
    public String status;
    public String relation;
    public int generation;
    public Boolean family;
    public Date createdAt;
    public Date updatedAt;

    public MemberInvitationBean invitation_message;

    public UserRelation convert() {
        UserRelation userRelation = new UserRelation();

        userRelation.invitationId = id;
        userRelation.withUser = invitee;
        userRelation.relation = relation;
        userRelation.generation = generation;
        userRelation.status = status;
        userRelation.created_at = createdAt;

        return userRelation;
    }
}
