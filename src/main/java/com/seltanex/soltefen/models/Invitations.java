/*
 * Describes one invitation with its baby, invitor, invitee, acceptance counters and attached
 * moments. init initializes the nested baby when present, and getInviteeRelationship turns the
 * invitee's relation key into display text.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;

import java.util.Date;
import java.util.List;

public class Invitations {
    public long baby_id;
    public boolean family;
    public boolean accepted;
    public boolean active;
    public String code;
    public Date updated_at;
    public Date created_at;
    public long id;
    public Baby baby;
    public String name;
    public String type;
    public String message;
    public String uid;
    public String provider;
    public Baby baby_friend;
    public String request_id;
    public String profile_picture;
    public UserForInvition invitee;//邀请对象
    public UserForInvition invitor;//操作邀请的人

    public int accepted_count;  //已接受邀请的人数量
    public int[] accepted_ids;  //已接受邀请的人ID列表

    public int view_count;
    public List<NMoment> moments;

    public boolean isChecked;
    public static final String OP_ACCEPT = "accept";
    public static final String OP_DENY = "deny";

    public void init(){
        if(baby != null)
            baby.init();
    }

    /**
     * Falls back to the localized family string when invitee is null or its relation is empty;
     * otherwise StringHelper maps the relation key to its visible text.
     */
    public String getInviteeRelationship() {
        return invitee != null && !TextUtils.isEmpty(invitee.relation)?
                StringHelper.getRelationVisibleByKey(invitee.relation):
                Global.getString(R.string.family);
    }
}
