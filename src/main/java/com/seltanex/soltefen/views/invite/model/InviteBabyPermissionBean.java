/*
 * Baby entry used in invitation requests and replies. It holds a relation, a permission and baby
 * details, and can carry a nested list of babies.
 */
package com.seltanex.soltefen.views.invite.model;

import com.seltanex.soltefen.models.IMember;

import java.util.Date;
import java.util.List;

public class InviteBabyPermissionBean {
    public String relation;
    public String permission;

    public long id;
    public String profile_picture;
    public Date birthday;
    public String name;
    public List<InviteBabyPermissionBean> babies;

    public InviteBabyPermissionBean(String permission){
        this.permission = permission;
    }

    public InviteBabyPermissionBean(String permission, List<InviteBabyPermissionBean> babies){
        this(permission);
        this.babies = babies;
    }

    public InviteBabyPermissionBean(List<InviteBabyPermissionBean> babies){
        this.babies = babies;
    }

    /**
     * The id comes from getIMId. If reading or converting that value throws anything, getMId is
     * used instead, and a failure there propagates.
     */
    public InviteBabyPermissionBean(IMember bean){
        this(bean.getPermission());

        try {
            id = Long.valueOf(bean.getIMId());
        } catch (Throwable e){
            id = Long.valueOf(bean.getMId());
        }
    }

    public InviteBabyPermissionBean(){

    }
}
