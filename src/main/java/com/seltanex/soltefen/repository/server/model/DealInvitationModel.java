/*
 * Invitation reply data: whether it was accepted, and the baby involved.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;

public class DealInvitationModel {
    public boolean accepted;
    public Baby baby;
}
