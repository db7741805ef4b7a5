/*
 * Serializable holder pairing a user's id, IM account, nickname and avatar with a NIM
 * RecentContact, last-message time and digest.
 */
package com.seltanex.soltefen.views.im.market.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class StrangerBeanVM implements Serializable {
    public String userId;
    public String imAccount;
    public String nickName;
    public String avatar;
    public RecentContact recentContact;
    public long lastMsgTime;
    public String lastMsgDigest;
}
