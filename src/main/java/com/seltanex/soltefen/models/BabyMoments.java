/*
 * Flags whether a baby has unread moments; init turns has_unread into an unread count of 1 or 0,
 * and setUnread resets it to 0.
 */
package com.seltanex.soltefen.models;

public class BabyMoments extends Model {
    public long baby_id;
    public boolean has_unread;

    private int num;
    private int unread;

    public long getId(){
        return baby_id;
    }

    public int getUnread(){
        return unread;
    }

    public void setUnread(){
        this.unread = 0;
    }
    @Override
    public void init(){
        unread = has_unread?1:0;
    }
}
