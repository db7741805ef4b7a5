/*
 * Holds the share text, title, link, content, avatar and nested family invitation of a member
 * invitation.
 */
package com.seltanex.soltefen.views.familytree.model;

import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

public class MemberInvitationBean {
    public String short_message;
    public String title;
    public String url;
    public String content;
    public String avatar;

    public InvitationForFamiHouse.Invitation family_invitation;
}
