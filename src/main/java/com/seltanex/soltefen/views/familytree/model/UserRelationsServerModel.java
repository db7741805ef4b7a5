/*
 * Holds one server response: family invitations, relations, a user and partner relations.
 */
package com.seltanex.soltefen.views.familytree.model;

import java.util.List;

public class UserRelationsServerModel {

    public List<FamilyInvitation> familyInvitations;
    public List<UserRelation> list;
    public UserEntity user;
    public List<UserRelation> partners;

}
