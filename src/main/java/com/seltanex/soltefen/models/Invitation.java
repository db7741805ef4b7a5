/*
 * Adds an invitation status and its message to RelationshipModel.
 */
package com.seltanex.soltefen.models;

public class Invitation extends RelationshipModel {
    public String status;
    public InviteMessage invite_message;
}
