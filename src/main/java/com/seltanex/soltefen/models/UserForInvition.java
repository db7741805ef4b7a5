/*
 * Adds invitation details to User: relation, provider, baby and family flag.
 */
package com.seltanex.soltefen.models;

public class UserForInvition extends User{
    public String relation;
    public String provider;
    public long baby_id;
    public boolean family;
}
