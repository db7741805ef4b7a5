/*
 * Groups a list of invitations and a list of relationship records in one object.
 */
package com.seltanex.soltefen.models;

import java.util.List;

public class RelationshipsAndInvitations {
    public List<Invitation> invitations;
    public List<RelationshipModel> relations;
}
