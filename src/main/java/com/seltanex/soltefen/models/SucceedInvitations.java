/*
 * Holds a list of invitations together with one invite message.
 */
package com.seltanex.soltefen.models;

import java.util.List;

public class SucceedInvitations {
    public List<Invitation> invitations;
    public InviteMessage invite_message;
}
