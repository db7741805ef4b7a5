/*
 * Carries a user and baby pair with relation fields, show, favorite and family flags, and a friend
 * name.
 */
package com.seltanex.soltefen.repository.server.model;

/**
 * 通用模型，用于处理用户对宝宝的控制
 */
public class MoveBabyModel {
    public long baby_id;
    public long user_id;
    public String relation;
    public String relation_type;

    public boolean show;
    public boolean favorite;
    public boolean family;
    public String friend_name;
}
