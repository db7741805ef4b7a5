/*
 * Holds two counts: invitations and requests.
 */
package com.seltanex.soltefen.repository.server.model;

public class SocialNews {
    public int invitations;
    public int requests;
}
