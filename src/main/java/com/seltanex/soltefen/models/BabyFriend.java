/*
 * Holds one friend of a baby with the friend's profile fields; isBoy and isGirl match
 * friend_gender ignoring case, so a null or other value makes both false.
 */
package com.seltanex.soltefen.models;

import java.util.Date;

public class BabyFriend {
    public long id;
    public long baby_id;
    public long friend_id;
    public String friend_avatar;
    public String friend_name;
    public String friend_gender;
    public String creator;
    public Date created_at;
    public Date friend_birthday;
    public String friend_relation_type;
    public String friend_background;

    public boolean isBoy(){
        return "boy".equalsIgnoreCase(friend_gender);
    }

    public boolean isGirl(){
        return "girl".equalsIgnoreCase(friend_gender);
    }
}
