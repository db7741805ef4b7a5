/*
 * Abstract VIP status from the server: flags, messages, an expiration timestamp and three baby
 * lists, with every accessor left to subclasses.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;

import java.util.List;

public abstract class VipStateBean {
    public boolean current_vip;
    public String message;//服务器返回的提示语(原文)
    public String current_user_message;
    public String current_baby_message;
    public long current_vip_expiration;//时间戳

    public int rest_binded_count;
    public List<Baby> allBabies;
    public List<Baby> unbindedBabies;//"current_vip": false 时，这里是未购买VIP的宝宝列表
    public List<Baby> bindedBabies;//"current_vip": true 时， 这里是已购买VIP的宝宝列表

    /**
     * Each group of abstract methods covers one list (all, unbound and bound babies) and gives its
     * count, the list and an item by position.
     */
    public abstract int getAllCount();
    public abstract List<Baby> getAllBabies();
    public abstract Baby getAllBabyByPosition(int position);

    public abstract boolean isUnbindedEmpty();
    /**
     * Kept separate from isUnbindedEmpty, so callers can tell a null list from an empty one.
     */
    public abstract boolean isUnbindedNull();
    public abstract int getUnbindedCount();
    public abstract List<Baby> getUnbindedBabies();
    public abstract Baby getUnbindedBabyByPosition(int position);

    public abstract int getBindedCount();
    public abstract List<Baby> getBindedBabies();
    public abstract Baby getBindedBabyByPosition(int position);
    public abstract List getBinded();
    public abstract boolean positionLessBindedCount(int position);



}
