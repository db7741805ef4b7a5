/*
 * UserEntity adapts a User, or a baby from a family feed, into an IMember used by the family tree.
 * The copy constructor takes the account fields, and the feed constructor fills only the avatar,
 * name, baby id and birthday. Baby-related getters and setters go through linked_baby and return
 * defaults or do nothing when no baby is linked. Phone lookups prefer reserved_phones and fall
 * back to phone. Equality and hashing use only the string form of id, so entities with the same id
 * match even when their other fields differ.
 */
package com.seltanex.soltefen.views.familytree.model;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserEntity extends User implements IMember {
    public UserEntity() {}
    /**
     * A null source returns early and leaves every field at its default. Values are assigned one
     * field at a time, so any object-valued field is shared with u rather than duplicated. Fields
     * declared in this class, such as permission, relation, family and linked_baby, are not
     * copied.
     */
    public UserEntity(User u) {
        if(u == null) {
            return;
        }
        this.id = u.id;
        this.email = u.email;
        this.phone = u.phone;
        this.phone_code = u.phone_code;
        this.password_status = u.password_status;
        this.profile_picture = u.profile_picture;
        this.display_name = u.display_name;
        this.name = u.name;
        this.adopted = u.adopted;
        this.appellation = u.appellation;
        this.vip_level = u.vip_level;
        this.incoming_status = u.incoming_status;
        this.outgoing_status = u.outgoing_status;
        this.friend = u.friend;
        this.verified = u.verified;
        this.location = u.location;
        this.translated_location = u.translated_location;
        this.bio = u.bio;
        this.gender = u.gender;
        this.sign_up_type = u.sign_up_type;
        this.credits = u.credits;
        this.country = u.country;
        this.created_at = u.created_at;
        this.counts = u.counts;
        this.brand = u.brand;
        this.nickname = u.nickname;
        this.active = u.active;
        this.babies = u.babies;
        this.bought_growth_event_icon = u.bought_growth_event_icon;
        this.birthday = u.birthday;
        this.im_username = u.im_username;
        this.im_password = u.im_password;
    }

    /**
     * u must be non-null, because this constructor has no guard. id is not set, so getMId returns
     * the string of id's default. linked_baby_id is set, so getBabyId returns the feed's baby id
     * without needing linked_baby.
     */
    public UserEntity(FamilyFeedsServerBean.FamilyFeedsBaby u) {
        this.profile_picture = u.profile_picture;
        this.display_name = u.name;
        this.linked_baby_id = u.baby_id;
        this.birthday = u.birthday;
    }

    @Override
    public String getMId() {
        return String.valueOf(id);
    }

    @Override
    public String getIMId() {
        return im_username;
    }

    @Override
    public void setIMId(String id) {
        this.im_username = id;
    }

    @Override
    public void setMFamily(boolean is) {
        this.family = is;
    }

    @Override
    public boolean isOurFamily() {
        // && binds tighter than ||, so there are three cases: family is TRUE, or this is the
        // current user, or family is null and relation is neither empty nor "relative". For
        // example, family null with relation "mother" gives true, but family FALSE with relation
        // "mother" gives false unless isMyself holds.
        return family != null && family || isMyself() || (family == null && !TextUtils.isEmpty(getMRelationship()) && !"relative".equals(getMRelationship()));
    }

    @Override
    public String getMName() {
        // name comes first, then display_name, then "". Entities built from a feed baby have only
        // display_name, so they show the baby's name.
        return name == null ? (display_name == null ? "" : display_name) : name;
    }

    @Override
    public void setMName(String name) {
        this.name = name;
    }

    @Override
    public void setMNickName(String nickName) {
        this.nickname = nickName;
    }

    @Override
    public String getMNickName() {
        return nickname;
    }

    @Override
    public void setRemarksName(String remarks) {
        this.remark = remarks;
    }

    @Override
    public String getRemarksName() {
        return remark;
    }

    @Override
    public Baby getBaby() {
        return linked_baby;
    }

    @Override
    public void setBaby(Baby baby) {
        this.linked_baby = baby;
    }

    @Override
    public long getBabyId() {
        // A positive linked_baby_id takes precedence, so 0 counts as unset. The method then falls
        // back to linked_baby's id, and returns -1 when neither is present.
        if (linked_baby_id > 0) {
            return linked_baby_id;
        }
        return getBaby() != null ? getBaby().getId():-1;
    }

    @Override
    public String getIMAccount() {
        return im_username;
    }

    @Override
    public void setIMAccount(String account) {
        this.im_username = account;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    @Override
    public String getPermissionTo() {
        return permission_to;
    }

    @Override
    public void setPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public int getTimelineVisibility() {
        // Returns -1 when no baby is linked, and the setter below ignores the value in that case.
        return linked_baby != null ? linked_baby.timeline_visibility:-1;
    }

    @Override
    public void setTimelineVisibility(int v) {
        if(linked_baby != null) {
            linked_baby.timeline_visibility = v;
        }
    }

    @Override
    public boolean isAdopted() {
        return adopted;
    }

    @Override
    public void setToAdopted() {
        adopted = true;
    }

    /**
     * transient keeps this flag out of Java serialization, so it holds only local state.
     */
    public transient boolean pending;
    @Override
    public boolean isPending() {
        return pending;
    }

    /**
     * Filled only through setFamilyMembers and read back by getFamilyMembers.
     */
    private List<UserEntity> l_tmpFamily;

    /**
     * Held apart from relation, so setting a peer relation never changes getMRelationship or
     * isUnsetRelation.
     */
    private String tmpPeerRelation;

    @Override
    public String getPeerRelation() {
        return tmpPeerRelation;
    }

    @Override
    public void setPeerRelation(String keyRelation) {
        this.tmpPeerRelation = keyRelation;
    }

    @Override
    public boolean isUnsetRelation() {
        // True for both null and "" relation.
        return TextUtils.isEmpty(relation);
    }

    @Override
    public void setMBirthday(Long birthday) {
        // Converts epoch milliseconds to a Date, and a null argument clears the birthday.
        setBirthday(birthday != null ? new Date(birthday):null);
    }

    /**
     * milliseconds
     */
    @Override
    public Long getMBirthday() {
        return getBirthday() != null ? getBirthday().getTime():null;
    }

    @Override
    public Long getMFallInLoveOn() {
        return getFallInLoveOn();
    }

    @Override
    public String getMDisplayBirthdayYYYYMMDD() {
        // Returns null when no birthday is set. Otherwise it formats the stored date through
        // DateHelper.
        return getBirthday() != null ? DateHelper.prettifyDate(new Date(getMBirthday())) : null;
    }

    @Override
    public String getMDisplayBirthdayAge() {
        return getMDisplayBirthdayAge(false);
    }

    @Override
    public String getMDisplayBirthdayAgeLite() {
        return getMDisplayBirthdayAge(true);
    }

    public String getMDisplayBirthdayAge(boolean isLite) {
        // The years, months and days between the birthday and now are passed in that order, with
        // isLite choosing the shorter text.
        if(getMBirthday() == null) {
            return null;
        }
        int[] ymd = DateHelper.getYMD(new Date(getMBirthday()), new Date());
        return DateHelper.ymddayFromYMD(ymd[0], ymd[1], ymd[2], isLite);
    }

    @Override
    public Integer getMAge() {
        // The current date is passed first and the birthday second. The method returns null, not
        // 0, when no birthday is set.
        return getMBirthday() != null ? Integer.valueOf(DateHelper.getYears(new Date(), new Date(getMBirthday()))):null;
    }

    @Override
    public long getAccountCreateTime() {
        // Returns 0 when created_at is missing.
        return created_at != null ? created_at.getTime(): 0;
    }

    @Override
    public void setMPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getMPhone() {
        return phone;
    }

    @Override
    public String getPrimePhone() {
        // The first reserved phone wins over phone. A leading "86-" is stripped, so "86-12345"
        // becomes "12345", while other prefixes such as "1-555" are kept. A null or empty list
        // falls back to phone.
        if (reserved_phones != null && reserved_phones.size() > 0) {
            String ret = reserved_phones.get(0);
            if (ret.startsWith("86-")) {
                ret = ret.substring(3);
            }
            return ret;
        } else {
            return phone;
        }
    }

    @Override
    public List<String> getMultiPhones() {
        // A non-null list, even an empty one, is returned as is. Otherwise a one-element list is
        // built from phone and stored, so later calls return that same list. When phone is empty
        // as well, the result is null.
        if (reserved_phones != null) {
            return reserved_phones;
        }
        if (reserved_phones == null || reserved_phones.isEmpty()) {
            if (!TextUtils.isEmpty(getMPhone())) {
                reserved_phones = new ArrayList<>();
                reserved_phones.add(getMPhone());
            }
        }
        return reserved_phones;
    }

    @Override
    public void setMultiPhones(List<String> phones) {
        reserved_phones = phones;
    }

    @Override
    public void setMPhoneCode(String phoneCode) {
        // Null or empty codes are ignored and the old value is kept. Every "+" is removed, so
        // "+86" is stored as "86".
        if (!TextUtils.isEmpty(phoneCode)) {
            this.phone_code = phoneCode.replace("+","");
        }
    }

    @Override
    public String getMPhoneCode() {
        return phone_code;
    }

    @Override
    public String getMGender() {
        return getDefaultGender(gender);
    }

    @Override
    public void setMGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getMAvatar() {
        return profile_picture;
    }

    @Override
    public void setMAvatar(String profilePicture) {
        this.profile_picture = profilePicture;
    }

    /**
     * The background, web address and VIP getters below read linked_baby and return null, false or
     * 0 when it is absent, and their setters then do nothing.
     */
    @Override
    public String getMBG() {
        return getBaby() != null ? getBaby().getBackground():null;
    }

    @Override
    public void setMBG(String bg) {
        if(getBaby() != null) {
            getBaby().background_raw = bg;
        }
    }

    @Override
    public String getMWebUrl() {
        return getBaby() != null ? getBaby().getFullAddress():null;
    }

    @Override
    public void setMWebUrl(String url) {
        if(getBaby() != null) {
            getBaby().setAddress(url);
        }
    }

    @Override
    public boolean hasAvatar() {
        return !TextUtils.isEmpty(profile_picture);
    }

    @Override
    public boolean isMVIP() {
        return getBaby() != null ? getBaby().isVipAccount():false;
    }

    @Override
    public long getMVIPExpiration() {
        return getBaby() != null ? getBaby().vip_expiration:0;
    }

    @Override
    public boolean isAdmin() {
        // True when permission_to names a manager role, or for the current user whatever the
        // permission.
        return Role.isManager(permission_to) || isMyself();
    }

    /**
     * The invite and member-state accessors below return fixed values and ignore their arguments.
     */
    @Override
    public boolean isInviteAccepted() {
        return false;
    }

    @Override
    public void setInvitedAccepted(boolean accepted) {

    }

    @Override
    public String getCareInviteRelation() {
        return null;
    }

    @Override
    public String getMemberState() {
        return null;
    }

    @Override
    public void setMemberState(String state) {

    }

    @Override
    public String getMRelationship() {
        return relation;
    }

    @Override
    public void _setRelationPrivate(String relationship) {
        this.relation = relationship;
    }

    @Override
    public IMember[] getFamilyMembers() {
        // Builds a new array on each call, so changes to it do not reach the stored list. An unset
        // or empty list gives an empty array.
        if(l_tmpFamily != null && !l_tmpFamily.isEmpty()) {
            return l_tmpFamily.toArray(new IMember[l_tmpFamily.size()]);
        }

        return new IMember[0];
    }

    @Override
    public void setFamilyMembers(List<UserEntity> family) {
        this.l_tmpFamily = family;
    }

    /**
     * These relationship getters always return empty arrays, never null.
     */
    @Override
    public IMember[] getPartner() {
        return new IMember[0];
    }

    @Override
    public IMember[] getMother() {
        return new IMember[0];
    }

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
    public IMember[] getChildren() {
        return new IMember[0];
    }

    @Override
    public IMember[] getPets() {
        return new IMember[0];
    }

    @Override
    public String getMaritalStatus() {
        return null;
    }

    @Override
    public Date getCreatedDate() {
        return null;
    }

    @Override
    public List<NMoment> getSoltefenMemory() {
        return null;
    }

    /**
     * Returns null, unlike getFamilyMembers, so callers must check for it.
     */
    @Override
    public IMember[] getPendingFamilyMembers() {
        return null;
    }

    @Override
    public UserEntity getUserEntity() {
        return this;
    }

    public Integer families_count;
    public Integer care_value;
    public String care_values_url;
    private boolean adapterSelect;

    /**
     * Read back through getGroupType.
     */
    public String groupType;//用来区分群组的类型

    public String[] supported_features;

    /**
     * Tri-state: null lets isOurFamily fall back to relation, while FALSE rules that fallback out.
     */
    public Boolean family;
    public Baby linked_baby;
    public UserLite[] families;

    public User creator;

    public boolean show_user_devices;

    public FamilyGroup familyGroup;

    public String getFamilyGroupIM() {
        return familyGroup != null ? familyGroup.imGroupId:null;
    }

    public boolean has_kido_watch;

    public List<String> unsupported_features;

    /**
     * Entries may carry an "86-" prefix, which getPrimePhone strips from the first one.
     */
    public List<String> reserved_phones;

    public static class FamilyAction {
        public String message;
        public Date updated_at;
    }
    /**
     * Source of the message that getCareAction returns.
     */
    public FamilyAction upload_action;
    @Override
    public Integer getFamilyMembersCount() {
        return families_count;
    }

    @Override
    public IMember[] getFamilyMembersLite() {
        return families;
    }

    @Override
    public Integer getCareValue() {
        return care_value;
    }

    @Override
    public String getCareAction() {
        // Null when there is no action or its message is empty. If updated_at is set, "{date}" is
        // replaced by relative time. For example, "Uploaded {date}" three hours ago uses the hour
        // plural with 3. Without updated_at the placeholder stays as written.
        if(upload_action == null || TextUtils.isEmpty(upload_action.message)) {
            return null;
        } else {
            if(upload_action.updated_at != null) {
                return upload_action.message.replace("{date}", getDistanceNowTime(upload_action.updated_at.getTime()));
            } else {
                return upload_action.message;
            }
        }
    }

    @Override
    public String getCareUrl() {
        return care_values_url;
    }

    @Override
    public String[] getSupportedFeatures() {
        return supported_features;
    }

    @Override
    public String getGroupType() {
        return groupType;
    }

    @Override
    public IMember getClone() {
        return null;
    }

    /**
     * Works in whole seconds since time. Under 60 gives the current-time text, under 3600 gives
     * minutes, and under 86400 gives hours. Under two days gives yesterday. For example, 90000
     * seconds, about 25 hours, gives yesterday, and 432000 gives days_ago with 5. Fifteen days or
     * more give one fixed text. Times in the future give a negative distance, which falls into the
     * current-time case.
     */
    public static String getDistanceNowTime(long time) {
        Calendar cal = Calendar.getInstance();

        long timeDistance = cal.getTimeInMillis() - time;
        timeDistance = timeDistance / 1000;

        if (timeDistance < 60) {
            return Global.getString(R.string.time_current);
        } else if (timeDistance < 60 * 60) {
            int minius = (int) (timeDistance / 60);
            return Global.getQuantityString(R.plurals.date_format_minute, minius, minius);
        } else if (timeDistance < 60 * 60 * 24) {
            int hour = (int) (timeDistance / 60 / 60);
            return Global.getQuantityString(R.plurals.date_format_hour, hour, hour);
        } else if (timeDistance < 60 * 60 * 24 * 2) {
            return Global.getString(R.string.yesterday);
        } else if (timeDistance < 60 * 60 * 24 * 15) {
            int day = (int) (timeDistance / 60 / 60 / 24);
            return Global.getString(R.string.days_ago, day);
        } else {
            return Global.getString(R.string.days_ago_15);
        }
    }

    @Override
    public boolean isAdapterSelect() {
        return adapterSelect;
    }

    @Override
    public void setAdapterSelect(boolean adapterSelect) {
        this.adapterSelect = adapterSelect;
    }

    @Override
    public boolean isChild() {
        return is_baby;
    }

    @Override
    public boolean equals(Object o) {
        // Any IMember with the same getMId is equal, even one of another class. hashCode uses the
        // same string, which keeps the two methods consistent.
        if(o instanceof IMember) {
            return getMId().equals(((IMember) o).getMId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return getMId().hashCode();
    }

    public String permission;
    /**
     * isAdmin reads permission_to through Role.isManager, and isOurFamily and isUnsetRelation read
     * relation.
     */
    public String permission_to;
    public String relation;
    public String remark;
    public List<String> with_user_family_relation_ids;
}
