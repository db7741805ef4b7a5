/*
 * Holds one home-screen tip about a baby, such as a birthday or a yesteryear memory, and tracks
 * whether the user has seen it. Read state is kept in the per-user shared preferences. Each key is
 * built from a type prefix, a baby id and the tip id, and only the key's presence matters, not its
 * stored value. The member getters look up userId through MemberProvider on every call.
 */
package com.seltanex.soltefen.views.babybook.beans;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Date;

public class BabyBookHomeTipsBean {
    public String id;
    public String userId;
    public String type;//		String		birthday-宝贝生日


    public String message;//		String		弹窗消息
    public String picture_url;//		String		宝贝大头像
    public String open_url;
    public long babyId;
    public long taken_at_gmt;

    public boolean isBirthday(){
        return "birthday".equals(type);
    }

    public boolean isYesterYear(){
        return "yesteryear".equals(type);
    }

    /**
     * Empty or unknown types never count as read. The key uses the babyId field, so babyId 5 and
     * id "a1" give "bir_5_a1".
     */
    public boolean isReaded(){
        if(TextUtils.isEmpty(type)) return false;
        switch (type){
            case "birthday":
                return SharedPreferenceProvider.getInstance().getUserSP().contains("bir_"+ babyId +"_"+ id);
            case "yesteryear":
                return SharedPreferenceProvider.getInstance().getUserSP().contains("yes_"+ babyId +"_"+ id);
        }
        return false;
    }

    public void setRead(long bId){
        // A bId of -1 writes nothing. The key is built from bId, not from the babyId field.
        if(TextUtils.isEmpty(type) || bId == -1) return ;
        switch (type){
            case "birthday":
                SharedPreferenceProvider.getInstance().putUserSPString("bir_"+ bId +"_"+ id, "x");
                break;
            case "yesteryear":
                SharedPreferenceProvider.getInstance().putUserSPString("yes_"+ bId +"_"+ id, "x");
                break;
        }
    }

    public void open(Context context){
        if(!TextUtils.isEmpty(open_url)) {
            SwitchToUriHelper.switchTo(context, open_url, "main_webview");
        }
    }

    /**
     * Returns null when the member is unknown or has no birthday; otherwise the value is taken as
     * epoch milliseconds.
     */
    public Date getBirthday(){
        Long birthday = null;
        IMember member = MemberProvider.getInstance().getMemberById(userId);
        if(member != null){
            birthday = member.getMBirthday();
        }
        return birthday != null ? new Date(birthday) : null;
    }

    public String getDisplayName(){
        String name = null;
        IMember member = MemberProvider.getInstance().getMemberById(userId);
        if(member != null){
            name = member.getMDisplayName();
        }
        return  name;
    }
}
