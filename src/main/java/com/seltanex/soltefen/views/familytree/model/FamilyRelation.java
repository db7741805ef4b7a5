/*
 * Represents one relation in the family tree by wrapping an optional UserEntity and implementing
 * IMember. Most profile getters and setters delegate to that user; when it is null, getters return
 * null, 0, -1 or false and setters do nothing. Fields about the relation itself (relation,
 * partner, remarks name, family flag, acceptance, group type, selection) live on this object and
 * never touch the user. IM id, IM account and peer relation fall back to private temporary fields
 * while there is no user. Equality and hashing are keyed on the member id taken from the user.
 */
package com.seltanex.soltefen.views.familytree.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.CustomLocation;

import java.util.Date;
import java.util.List;

public class FamilyRelation implements IMember, Cloneable {

    /**
     * The delegate for nearly every IMember call; it may be null, and each delegating method
     * checks for that before dereferencing.
     */
    public UserEntity user;
    public CustomLocation peer_im_location;
    public CustomLocation im_location;
    public boolean is_baby;
    public List<UserEntity> families;
    /**
     * Read by getPendingFamilyMembers, which flags every entry as pending when it hands the list
     * out.
     */
    public List<UserEntity> pendingFamilies;//加入中的用户
    public String id;

    public String relation;

    public String partner;

    public String name;//备注名

    /**
     * Exposed through isUnsetRelation; nothing in this class sets it.
     */
    public boolean relation_nil;

    /**
     * Three-state flag: null means "not decided", and isOurFamily then falls back to the relation
     * string, while TRUE or FALSE is taken as given.
     */
    public Boolean family;
    public boolean accepted;

    public String groupType;

    public boolean core_relation;

    public List<NMoment> moments;

    private boolean adapterSelect;

    public boolean canChat;

    public boolean doNotDisturb;

    public boolean required_location;
    public boolean viewLocation;
    public boolean peerViewLocation;

    public String creator_id;

    /**
     * Reads only the parcelled user and then the relation string, in that order, so the data must
     * have been written in the same order; every other field keeps its Java default.
     */
    public FamilyRelation(Parcel in){
        user = in.readParcelable(UserEntity.class.getClassLoader());
        relation = in.readString();
    }

    @Override
    public String getMId() {
        // Null whenever there is no user, which makes equals and hashCode fall back to identity
        // for this object.
        return user != null ?user.getMId() : null;
    }

    // Held here while there is no user to store it on
    private String tmpIMId;

    @Override
    public String getIMId() {
        return user != null ?user.getIMId() : tmpIMId;
    }

    @Override
    public void setIMId(String id) {
        // With no user the id goes into tmpIMId; nothing copies it across if user is assigned
        // later, so getIMId then reports the user's value instead.
        if(user != null)
            user.setIMId(id);
        else
            tmpIMId = id;
    }

    @Override
    public void setMFamily(boolean yes) {
        // Autoboxing stores a non-null Boolean, so after this call isOurFamily stops using the
        // relation-string fallback.
        family = yes;
    }

    @Override
    public String getMName() {
        return user != null ?user.getMName() : null;
    }

    @Override
    public void setMName(String newName) {
        if(user != null)
            user.setMName(newName);
    }

    @Override
    public void setMNickName(String newName) {
        if(user != null)
            user.setMNickName(newName);
    }

    @Override
    public String getMNickName() {
        return user != null ?user.getMNickName() : null;
    }

    @Override
    public void setRemarksName(String remarksName) {
        this.name = remarksName;
    }

    @Override
    public String getRemarksName() {
        return name;
    }

    @Override
    public Baby getBaby() {
        return user != null ?user.getBaby() : null;
    }

    @Override
    public void setBaby(Baby b) {
        if(user != null)
            user.setBaby(b);
    }

    @Override
    public UserEntity getUserEntity() {
        return user;
    }

    @Override
    public long getBabyId() {
        // -1 is the no-user value here, unlike the 0 returned by the other numeric getters.
        return user != null ?user.getBabyId() : -1;
    }

    private String tmpIMAccount;

    @Override
    public String getIMAccount() {
        // Same fallback scheme as getIMId: tmpIMAccount is read only while user is null.
        return user != null ? user.getIMAccount() : tmpIMAccount;
    }

    @Override
    public void setIMAccount(String account) {
        if(user != null)
            user.setIMAccount(account);
        else
            tmpIMAccount = account;
    }

    @Override
    public String getPermission() {
        return user != null ?user.getPermission() : null;
    }

    @Override
    public String getPermissionTo() {
        return user != null ?user.getPermissionTo() : null;
    }

    @Override
    public void setPermission(String permission) {
        if(user != null)
            user.setPermission(permission);
    }

    @Override
    public int getTimelineVisibility() {
        return user != null ?user.getTimelineVisibility() : 0;
    }

    @Override
    public void setTimelineVisibility(int visibility) {
        if(user != null)
            user.setTimelineVisibility(visibility);
    }

    @Override
    public boolean isAdopted() {
        return user != null && user.isAdopted();
    }

    @Override
    public void setToAdopted() {
        if(user != null)
            user.setToAdopted();
    }

    private String tmpPeerRelation;

    @Override
    public String getPeerRelation() {
        // Same fallback scheme as getIMId: tmpPeerRelation is read only while user is null.
        return user != null ?user.getPeerRelation() : tmpPeerRelation;
    }

    @Override
    public void setPeerRelation(String peerRelation) {
        if(user != null)
            user.setPeerRelation(peerRelation);
        else
            tmpPeerRelation = peerRelation;
    }

    @Override
    public void setMBirthday(Long mBirthday) {
        if(user != null)
            user.setMBirthday(mBirthday);
    }

    @Override
    public Long getMBirthday() {
        return user != null ?user.getMBirthday() : null;
    }

    @Override
    public Long getMFallInLoveOn() {
        return user != null ?user.getMFallInLoveOn() : null;
    }

    @Override
    public String getMDisplayBirthdayYYYYMMDD() {
        return user != null ?user.getMDisplayBirthdayYYYYMMDD() : null;
    }

    @Override
    public String getMDisplayBirthdayAge() {
        return user != null ?user.getMDisplayBirthdayAge() : null;
    }

    @Override
    public String getMDisplayBirthdayAgeLite() {
        return user != null ?user.getMDisplayBirthdayAgeLite() : null;
    }

    @Override
    public Date getCreatedDate() {
        return user != null ?user.getCreatedDate() : null;
    }

    @Override
    public Integer getMAge() {
        return user != null ?user.getMAge() : null;
    }

    @Override
    public long getAccountCreateTime() {
        return user != null ?user.getAccountCreateTime() : 0;
    }

    @Override
    public void setMPhone(String newPhone) {
        if(user != null)
            user.setMPhone(newPhone);
    }

    @Override
    public String getMPhone() {
        return user != null ?user.getMPhone() : null;
    }

    @Override
    public String getPhoneOrEmail() {
        return user != null ?user.getPhoneOrEmail() : null;
    }

    @Override
    public String getPrimePhone() {
        return user != null ?user.getPrimePhone() : null;
    }

    @Override
    public List<String> getMultiPhones() {
        return user != null ?user.getMultiPhones() : null;
    }

    @Override
    public void setMultiPhones(List<String> phones) {
        if(user != null)
            user.setMultiPhones(phones);
    }

    @Override
    public void setMPhoneCode(String newCode) {
        if(user != null)
            user.setMPhoneCode(newCode);
    }

    @Override
    public String getMPhoneCode() {
        return user != null ?user.getMPhoneCode() : null;
    }

    @Override
    public String getMaritalStatus() {
        // Marital status comes from the local partner field, not from the user.
        return partner;
    }

    @Override
    public String getMGender() {
        // A null is passed on to getDefaultGender when there is no user, so the fallback gender is
        // whatever that method gives for null.
        return getDefaultGender(user != null ?user.getMGender() : null);
    }

    @Override
    public void setMGender(String gender) {
        if(user != null)
            user.setMGender(gender);
    }

    @Override
    public String getMAvatar() {
        return user != null ?user.getMAvatar() : null;
    }

    @Override
    public void setMAvatar(String avatar) {
        if(user != null)
            user.setMAvatar(avatar);
    }

    @Override
    public String getMBG() {
        return user != null ?user.getMBG() : null;
    }

    @Override
    public void setMBG(String avatar) {
        if(user != null)
            user.setMBG(avatar);
    }

    @Override
    public String getMWebUrl() {
        return user != null ?user.getMWebUrl() : null;
    }

    @Override
    public void setMWebUrl(String webUrl) {
        if(user != null)
            user.setMWebUrl(webUrl);
    }

    @Override
    public boolean hasAvatar() {
        // False for a null or empty avatar, which includes the no-user case.
        return !TextUtils.isEmpty(getMAvatar());
    }

    @Override
    public boolean isMVIP() {
        return user != null && user.isMVIP();
    }

    @Override
    public long getMVIPExpiration() {
        return user != null ?user.getMVIPExpiration() : 0;
    }

    @Override
    public boolean isAdmin() {
        // && binds tighter than ||, so this is (user != null && user.isAdmin()) || isMyself();
        // isMyself can make the result true even without a user.
        return user != null && user.isAdmin() || isMyself();
    }

    @Override
    public boolean isInviteAccepted() {
        return accepted;
    }

    @Override
    public void setInvitedAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    @Override
    public String getMRelationship() {
        // Returns the local relation field, which _setRelationPrivate overwrites.
        return relation;
    }

    @Override
    public String getMemberState() {
        return user != null ?user.getMemberState() : null;
    }

    @Override
    public void setMemberState(String state) {
        if(user != null)
            user.setMemberState(state);
    }

    @Override
    public void _setRelationPrivate(String newR) {
        relation = newR;
    }

    @Override
    public IMember[] getFamilyMembers() {
        // Returns null rather than an empty array when families is null or empty; with three
        // entries the array has length 3 and toArray fills it in place.
        IMember[] relations = null;
        if(families != null && families.size() > 0){
            relations = new IMember[families.size()];
            families.toArray(relations);
        }
        return relations;
    }

    @Override
    public void setFamilyMembers(List<UserEntity> familyMembers) {
        families = familyMembers;
    }

    @Override
    public Integer getFamilyMembersCount() {
        return user != null ?user.getFamilyMembersCount() : null;
    }

    @Override
    public IMember[] getFamilyMembersLite() {
        return user != null ?user.getFamilyMembersLite() : null;
    }

    @Override
    public IMember[] getPendingFamilyMembers() {
        // Returns null for a null or empty list; the pending flag is set on the shared UserEntity
        // objects themselves, so it stays set in pendingFamilies after the call.
        IMember[] pendingMembers = null;
        if(pendingFamilies != null && pendingFamilies.size() > 0){
            pendingMembers = new IMember[pendingFamilies.size()];
            // Marks each pending user as pending before handing it out
            for(int i = 0; i < pendingFamilies.size(); i++){
                pendingFamilies.get(i).pending = true;
                pendingMembers[i] = pendingFamilies.get(i);
            }
        }
        return pendingMembers;
    }

    @Override
    public Integer getCareValue() {
        return user != null ?user.getCareValue() : null;
    }

    @Override
    public String getCareAction() {
        return user != null ?user.getCareAction() : null;
    }

    @Override
    public String getCareInviteRelation() {
        return user != null ?user.getCareInviteRelation() : null;
    }

    @Override
    public String getCareUrl() {
        return user != null ?user.getCareUrl() : null;
    }

    @Override
    public String[] getSupportedFeatures() {
        return user != null ?user.getSupportedFeatures() : null;
    }

    @Override
    public String getGroupType() {
        return groupType;
    }

    @Override
    public IMember getClone() {
        // Returns null only if clone throws, which cannot happen here because the class implements
        // Cloneable.
        IMember iMember = null;
        try {
            iMember = clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return iMember;
    }

    @Override
    protected IMember clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares user, the lists and the locations
        // with this object; changes made through one are seen by the other.
        return (IMember)super.clone();
    }

    @Override
    public boolean isOurFamily() {
        // Reads as (family is TRUE) || isMyself() || (family is null and relation is non-empty and
        // not "relative"). With family null, "mother" gives true and "relative" gives false; with
        // family FALSE only isMyself can make it true.
        return family != null && family ||  isMyself() || (family == null && !TextUtils.isEmpty(getMRelationship()) && !"relative".equals(getMRelationship()));
    }

    @Override
    public boolean isUnsetRelation() {
        return relation_nil;
    }

    @Override
    public List<NMoment> getSoltefenMemory() {
        return null;
    }

    /**
     * This getter and the other kinship getters below it each return a new empty array, never
     * null.
     */
    @Override
    public IMember[] getFather() {
        return new IMember[0];
    }

    @Override
    public IMember[] getGrandma() {
        return new IMember[0];
    }

    @Override
    public IMember[] getGrandpa() {
        return new IMember[0];
    }

    @Override
    public IMember[] getMother() {
        return new IMember[0];
    }

    @Override
    public IMember[] getPets() {
        return new IMember[0];
    }

    @Override
    public IMember[] getChildren() {
        return new IMember[0];
    }

    @Override
    public IMember[] getPartner() {
        return new IMember[0];
    }

    @Override
    public boolean isAdapterSelect() {
        return adapterSelect;
    }

    @Override
    public void setAdapterSelect(boolean select) {
        adapterSelect = select;
    }

    @Override
    public boolean isChild() {
        // The local is_baby flag is checked first, so it can mark a child even when there is no
        // user.
        return is_baby || (user != null && user.isChild());
    }

    @Override
    public boolean equals(Object target) {
        if(target instanceof IMember) {
            // Equality is by member id only. A target whose getMId() is null equals only itself.
            String targetId = ((IMember) target).getMId();
            // Two relations with the same member id compare equal even if their relation, remark
            // name or flags differ.
            return targetId != null ? targetId.equals(getMId()) : target == this;
        }

        // The superclass is Object, so a target that is not an IMember is equal only to this same
        // instance.
        return super.equals(target);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal member ids give equal hashes, and with no id the identity hash
        // fits the identity-based equality.
        String mId = getMId();
        return mId != null ? mId.hashCode() : super.hashCode();
    }
}
