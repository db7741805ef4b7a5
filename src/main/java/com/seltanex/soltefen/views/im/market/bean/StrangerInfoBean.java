/*
 * Serializable holder of a user's id, IM account, nickname and avatar, without chat state.
 */
package com.seltanex.soltefen.views.im.market.bean;

import java.io.Serializable;

/**
 * 陌生人基本信息
 */
public class StrangerInfoBean implements Serializable {
    public String userId;
    public String imAccount;
    public String nickName;
    public String avatar;
}
