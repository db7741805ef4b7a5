/*
 * Models one relation between the owner and a relative, filled from server fields, and presents it
 * as an IMember. Most getters and setters pass through to the nested withUser entity. When
 * withUser is absent they return null, 0, -1 or false, or do nothing. The IM id and IM account are
 * the exception: they are parked in private fields until withUser exists. Status strings decide
 * validity and invitation acceptance, while the family flag, the relation string and isMyself
 * decide family membership. Equality and hashing rest on withUser's member id, so separate
 * relation objects for the same user compare equal.
 */
package com.seltanex.soltefen.views.familytree.model;

import android.text.TextUtils;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;

import java.util.Date;
import java.util.List;

/**
 * 主人和血缘亲属的关系
 */
public class UserRelation implements IMember, Cloneable {

    public long id;
    public String invitationId;
    public long userId;
    public long withUserId;
    public String relation;
    public String reason;
    public String long_reason;//原因的解释
    public int generation;
    public String status;//典型的值：pending
    @Deprecated
    public int family_relations_count;
    public List<String> with_user_family_relation_ids;
    /**
     * Most IMember calls below delegate to this entity, so whether it is set changes nearly every
     * result.
     */
    public UserEntity withUser;
    public String invite_relation;

    public String peerRelation;//需要关系的人的关系

    /**
     * Boxed so that null means unknown; in that case isOurFamily falls back to the relation
     * string.
     */
    public Boolean family;
    /**
     * Makes isChild true even when withUser is null or does not report a child.
     */
    public boolean is_baby;
    /**
     * Takes precedence over withUser's own value in getAccountCreateTime.
     */
    public Date created_at;

    public List<RecentVisitBean> baby_foots;//孩子最近被签到的记录

    public CustomLocation im_location;//定位位置
    public CustomLocation peer_im_location;//对方定位位置
    public boolean peerViewLocation = false;//是否允许对方查看定位信息
    public boolean viewLocation = false;//是否允许查看对方定位信息

    public boolean canChat;//会话是否启动

    public String partner;//孩子下面partner(父母)的关系值
    public boolean relationNil;//孩子下面，明确知道关系仍然不知道关系

    public UserRelation(){

    }

    /**
     * A null status, "pending" or "unchecked" is invalid; any other value is valid, including
     * "checked" and unknown strings such as "approved".
     */
    public boolean isValid() {
        if(null == status)
            return false;

        if(status.equals("pending") || status.equals("unchecked"))
            return false;

        return true;
    }

    /**
     * Reads the taken_at_gmt of the first moment in the linked baby's list and multiplies it by
     * 1000, so 1600000000 becomes 1600000000000. Returns null when any link in the chain is null
     * or the list is empty.
     */
    public Long getLatestUploadedEventsTime() {
        if(withUser != null
                && withUser.linked_baby != null
                && withUser.linked_baby.moments != null
                && withUser.linked_baby.moments.list != null
                && !withUser.linked_baby.moments.list.isEmpty())
            return withUser.linked_baby.moments.list.get(0).taken_at_gmt * 1000L;
        return null;
    }

    /**
     * Selection flag for list adapters, read and written only through isAdapterSelect and
     * setAdapterSelect.
     */
    private boolean adapterSelect;

    @Override
    public String getMId() {
        return withUser != null ? withUser.getMId():null;
    }

    /**
     * Holds the IM id only while withUser is null. It is not copied into withUser if withUser is
     * assigned later, and after that getIMId ignores it.
     */
    private String tmpImid;

    @Override
    public String getIMId() {
        return withUser != null ?  withUser.getIMId() : tmpImid;
    }

    @Override
    public void setIMId(String s) {
        if(withUser != null)
            withUser.setIMId(s);
        else
            tmpImid = s;
    }

    @Override
    public void setMFamily(boolean b) {
        family = b;
    }

    @Override
    public String getMName() {
        return withUser != null ? withUser.getMName():null;
    }

    @Override
    public void setMName(String s) {
        if(withUser != null)
            withUser.name = s;
    }

    @Override
    public void setMNickName(String s) {

        if(withUser != null)
            withUser.nickname = s;
    }

    @Override
    public String getMNickName() {
        return withUser != null ? withUser.getMNickName():null;
    }

    @Override
    public void setRemarksName(String s) {
        name = s;
    }

    @Override
    public String getRemarksName() {
        return name;
    }

    public String name;

    @Override
    public Baby getBaby() {
        return withUser != null ? withUser.getBaby():null;
    }

    @Override
    public void setBaby(Baby baby) {
        if(withUser != null)
            withUser.setBaby(baby);
    }

    @Override
    public UserEntity getUserEntity() {
        return withUser;
    }

    @Override
    public long getBabyId() {
        // -1 stands for "no baby id" when withUser is absent.
        return withUser != null ? withUser.getBabyId():-1l;
    }

    /**
     * Same fallback pattern as tmpImid, used for the IM account.
     */
    private String tmpIMAccount;

    @Override
    public String getIMAccount() {
        return withUser != null ? withUser.getIMAccount():tmpIMAccount;
    }

    @Override
    public void setIMAccount(String s) {
        if(withUser != null)
            withUser.setIMAccount(s);
        else
            tmpIMAccount = s;
    }

    @Override
    public String getPermission() {
        return withUser != null ? withUser.getPermission():null;
    }

    @Override
    public String getPermissionTo() {
        return withUser != null ? withUser.getPermissionTo():null;
    }

    @Override
    public void setPermission(String s) {
        if(withUser != null)
            withUser.setPermission(s);
    }

    @Override
    public String getMRelationship() {
        return relation;
    }

    @Override
    public int getTimelineVisibility() {
        return withUser != null ? withUser.getTimelineVisibility():0;
    }

    @Override
    public void setTimelineVisibility(int i) {
        if(withUser != null)
            withUser.setTimelineVisibility(i);
    }

    @Override
    public boolean isAdopted() {
        return withUser != null && withUser.isAdopted();
    }

    @Override
    public void setToAdopted() {
        if(withUser != null)
            withUser.setToAdopted();
    }

    @Override
    public String getPeerRelation() {
        return peerRelation;
    }

    @Override
    public void setPeerRelation(String relationShip) {
        peerRelation = relationShip;
    }

    @Override
    public boolean isUnsetRelation() {
        return relationNil;
    }

    @Override
    public void setMBirthday(Long birthday) {
        if(withUser != null)
            withUser.setMBirthday(birthday);
    }

    @Override
    public Long getMBirthday() {
        return withUser != null ? withUser.getMBirthday():null;
    }

    @Override
    public Long getMFallInLoveOn() {
        return withUser != null ? withUser.getMFallInLoveOn():null;
    }

    @Override
    public String getMDisplayBirthdayYYYYMMDD() {
        return withUser != null ? withUser.getMDisplayBirthdayYYYYMMDD():null;
    }

    @Override
    public String getMDisplayBirthdayAge() {
        return withUser != null ? withUser.getMDisplayBirthdayAge():null;
    }

    @Override
    public String getMDisplayBirthdayAgeLite() {
        return withUser != null ? withUser.getMDisplayBirthdayAgeLite():null;
    }

    @Override
    public Date getCreatedDate() {
        return created_at;
    }

    @Override
    public Integer getMAge() {
        return withUser != null ? withUser.getMAge():null;
    }

    @Override
    public long getAccountCreateTime() {
        // Order of preference: the relation's created_at, then withUser's value, then 0.
        if(created_at != null)
            return created_at.getTime();
        return withUser != null ? withUser.getAccountCreateTime():0L;
    }

    @Override
    public void setMPhone(String s) {
        if(withUser != null)
            withUser.phone = s;
    }

    @Override
    public String getMPhone() {
        return withUser != null ? withUser.getMPhone():null;
    }

    @Override
    public String getPhoneOrEmail() {
        return withUser != null ? withUser.getPhoneOrEmail():null;
    }

    @Override
    public String getPrimePhone() {
        return withUser != null ? withUser.getPrimePhone():null;
    }

    @Override
    public List<String> getMultiPhones() {
        return withUser != null ? withUser.getMultiPhones():null;
    }

    @Override
    public void setMultiPhones(List<String> list) {
        if(withUser != null)
            withUser.setMultiPhones(list);
    }

    @Override
    public void setMPhoneCode(String s) {
        if(withUser != null)
            withUser.setMPhoneCode(s);
    }

    @Override
    public String getMPhoneCode() {
        return withUser != null ? withUser.getMPhoneCode():null;
    }

    @Override
    public List<NMoment> getSoltefenMemory() {
        return null;
    }

    @Override
    public String getMGender() {
        // The gender is passed to getDefaultGender even when withUser is null, leaving the null
        // case to that method.
        return getDefaultGender(withUser != null ? withUser.getMGender():null);
    }

    @Override
    public void setMGender(String s) {
        if(withUser != null)
            withUser.gender = s;
    }

    @Override
    public String getMAvatar() {
        return withUser != null ? withUser.getMAvatar():null;
    }

    @Override
    public void setMAvatar(String s) {
        if(withUser != null)
            withUser.profile_picture = s;
    }

    @Override
    public String getMBG() {
        return withUser != null ? withUser.getMBG():null;
    }

    @Override
    public void setMBG(String s) {
        if(withUser != null)
            withUser.setMBG(s);
    }

    @Override
    public String getMWebUrl() {
        return withUser != null ? withUser.getMWebUrl():null;
    }

    @Override
    public void setMWebUrl(String s) {
        if(withUser != null)
            withUser.setMWebUrl(s);
    }

    @Override
    public boolean hasAvatar() {
        // Goes through getMAvatar, so a missing withUser and an empty avatar string both give
        // false.
        return !TextUtils.isEmpty(getMAvatar());
    }

    @Override
    public boolean isMVIP() {
        return withUser != null && withUser.isMVIP();
    }

    @Override
    public long getMVIPExpiration() {
        return withUser != null ? withUser.getMVIPExpiration():0l;
    }

    @Override
    public boolean isAdmin() {
        // && binds tighter than ||, so this is true when withUser exists and is an admin, or
        // whenever isMyself is true.
        return withUser != null && withUser.isAdmin() || isMyself();
    }

    @Override
    public boolean isInviteAccepted() {
        // Only the exact string "checked" counts as accepted. A status such as "approved" passes
        // isValid but is not accepted here.
        return "checked".equals(status);
    }

    @Override
    public void setInvitedAccepted(boolean b) {
        // Passing false leaves status unchanged, so this never reverts an acceptance.
        if(b)
            status = "checked";
    }

    /**
     * Takes precedence over withUser's family list only while it is non-empty.
     */
    private List<UserEntity> l_tmpFamily;

    @Override
    public void setFamilyMembers(List<UserEntity> l) {
        l_tmpFamily = l;
    }

    @Override
    public IMember[] getFamilyMembers() {
        // A non-empty local list is copied into a new array. A null or empty one falls back to
        // withUser, and with no withUser an empty array is returned.
        if(l_tmpFamily != null && !l_tmpFamily.isEmpty())
            return l_tmpFamily.toArray(new IMember[l_tmpFamily.size()]);
        else
            return withUser != null ? withUser.getFamilyMembers():new IMember[0];
    }

    @Override
    public Integer getFamilyMembersCount() {
        return withUser != null ? withUser.getFamilyMembersCount():null;
    }

    @Override
    public IMember[] getFamilyMembersLite() {
        return withUser != null ? withUser.getFamilyMembersLite():null;
    }

    @Override
    public IMember[] getFather() {
        // A relation carries no kin lists of its own: these kin getters return new empty arrays,
        // while getPendingFamilyMembers returns null.
        return new IMember[0];
    }

    @Override
    public IMember[] getMother() {
        return new IMember[0];
    }

    @Override
    public IMember[] getPartner() {
        return new IMember[0];
    }

    @Override
    public IMember[] getChildren() {
        return new IMember[0];
    }

    @Override
    public IMember[] getGrandpa() {
        return new IMember[0];
    }

    @Override
    public IMember[] getGrandma() {
        return new IMember[0];
    }

    @Override
    public IMember[] getPendingFamilyMembers() {
        return null;
    }

    @Override
    public IMember[] getPets() {
        return new IMember[0];
    }

    @Override
    public Integer getCareValue() {
        return withUser != null ? withUser.getCareValue():null;
    }

    @Override
    public String getCareAction() { return withUser != null ? withUser.getCareAction():null; }

    @Override
    public String getCareInviteRelation() {
        return invite_relation;
    }

    @Override
    public String getCareUrl() { return withUser != null ? withUser.getCareUrl():null; }

    @Override
    public String[] getSupportedFeatures() {
        return withUser != null ? withUser.getSupportedFeatures():null;
    }

    @Override
    public String getGroupType() {
        return withUser != null ? withUser.groupType:null;
    }

    @Override
    public IMember getClone() {
        // Shallow copy through Object.clone, so withUser, the lists and the locations are shared.
        // Setters that delegate to withUser therefore change both the original and the clone.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached in practice, because the class implements Cloneable; if it were,
            // the method would return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected UserRelation clone() throws CloneNotSupportedException {
        return (UserRelation) super.clone();
    }

    @Override
    public String getMaritalStatus() {
        return null;
    }

    @Override
    public String getMemberState() {
        // An unset or empty state reads as "member_state_normal".
        return TextUtils.isEmpty(mMemberState) ? "member_state_normal":mMemberState;
    }

    private String mMemberState;

    @Override
    public void setMemberState(String state) {
        mMemberState = state;
    }

    @Override
    public boolean isOurFamily() {
        // True when family is explicitly true, when isMyself holds, or when family is null and the
        // relation is non-empty and not "relative". For example, family null with "mother" gives
        // true, while family false with "mother" gives false unless isMyself.
        return family != null && family
                || isMyself()
                || (family == null && !TextUtils.isEmpty(getMRelationship()) && !"relative".equals(getMRelationship()));
    }

    @Override
    public void _setRelationPrivate(String relation) {
        this.relation = relation;
    }

    @Override
    public boolean isChild() {
        // is_baby alone suffices; otherwise withUser must exist and report a child.
        return is_baby || withUser != null && withUser.isChild();
    }

    @Override
    public boolean isAdapterSelect() {
        return adapterSelect;
    }

    @Override
    public void setAdapterSelect(boolean b) {
        adapterSelect = b;
    }

    @Override
    public boolean equals(Object o) {
        // Any IMember with the same non-null member id is equal, whatever its class. Non-IMember
        // objects, or a relation without a member id, fall back to identity.
        if(o instanceof IMember)
            return getMId() != null ? getMId().equals(((IMember) o).getMId()) : o == this;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: relations with the same member id hash alike, and without
        // an id the identity hash matches the identity fallback.
        String mId = getMId();
        return mId != null ? mId.hashCode() : super.hashCode();
    }
}
