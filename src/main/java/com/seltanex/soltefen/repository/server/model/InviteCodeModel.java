/*
 * Holds a server invite code with its url, avatar, family flag and expires_in.
 */
package com.seltanex.soltefen.repository.server.model;

public class InviteCodeModel {
    public String code;
    public String url;
    public String avatar;
    public boolean family;
    public long expires_in;
}
