/*
 * Wraps a list of FamilyInvitation objects in one public field named family_invitations.
 */
package com.seltanex.soltefen.views.familytree.followlist.model;

import com.seltanex.soltefen.views.familytree.model.FamilyInvitation;

import java.util.List;

public class FamilyInvitationModel {
    public List<FamilyInvitation> family_invitations;
}
