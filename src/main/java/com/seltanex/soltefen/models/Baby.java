package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.BabyAvatarModel;
import com.seltanex.soltefen.repository.server.model.BabyVideoQuotaModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A baby (or pet) album as the server sends it, parsed by Gson and then init(). Times the server
 * sends as numbers (vip_expiration, deleted_before, hidden_before) are epoch seconds.
 * <p>
 * VIP: the account is VIP while vip_expiration lies ahead; a baby whose storage overflowed
 * (space_overflow) and that is not VIP needs money before more can be uploaded.
 */
public class Baby implements Parcelable {
    public static final String RELATION_TYPE_FAMILY = "family";
    public static final String RELATION_TYPE_FRIEND = "friend";

    public long id;
    /** The id people search for and find in the baby's QR code. */
    public String identifier;
    /** The user who created the album. */
    public long user_id;
    public String name;
    public String first_name;
    public String last_name;
    public String gender;
    /** yyyy-MM-dd, as the server sends and takes it. */
    public String birthday;
    /** The user's relation to the baby, e.g. "mother". */
    public String relation;
    /** "family" for the user's own babies, "friend" for buddies. */
    public String relation_type;
    /** The user's permission on the album, e.g. Role.ROLE_MANAGER. */
    public String role;

    public BabyAvatarModel avatar;
    public String avatar_rounded;
    public String friend_avatar;
    public String background_raw;
    /** Path of an avatar picked on this device and not uploaded yet. */
    public String local_avatar;
    /** The baby's web address name (its domain). */
    public String address;

    public BabyVIPOverflowBean vip;
    public long vip_expiration;
    public Date vip_start_at;
    public Date vip_end_at;
    /** VIP that no longer reaches this baby (e.g. the buyer left); it cannot be bound again. */
    public boolean vip_disconected;
    public long space_used;
    public long total_space;
    public boolean space_overflow;
    public long video_space_used;
    public long total_video_space;
    public boolean can_bind;
    public float gift_money;

    public int timeline_visibility;
    public int friend_visibility;
    public long deleted_before;
    public long hidden_before;

    /** Counts of the album's photos and videos, with its latest moments (times as sent). */
    public BabyMomentsModel moments;

    public Baby() {
    }

    /** Post-parse setup; names are trimmed so display checks see empty names as empty. */
    public void init() {
        if (name != null) name = name.trim();
        if (first_name != null) first_name = first_name.trim();
        if (last_name != null) last_name = last_name.trim();
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return name;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    /** "First Last", or "" when neither is set. */
    public String getFullName() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(first_name)) sb.append(first_name);
        if (!TextUtils.isEmpty(last_name)) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(last_name);
        }
        return sb.toString();
    }

    /** The nickname, else the full name. */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? getFullName() : name;
    }

    public String getGender() {
        return gender;
    }

    public boolean isBoy() {
        return "boy".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender);
    }

    public boolean isGirl() {
        return "girl".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender);
    }

    /** The birthday as a date, or null when it is unset or unreadable. */
    public Date getBirthday() {
        if (TextUtils.isEmpty(birthday)) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getBirthdayString() {
        return birthday;
    }

    public String getRelation() {
        return relation;
    }

    /** The user's relation in the user's language, or the raw key when it has no translation. */
    public String getDisplayRelation() {
        String text = StringHelper.getRelationVisibleByKey(relation);
        return TextUtils.isEmpty(text) ? relation : text;
    }

    /** "his" or "her" by gender (capitalised when asked), else the neutral word. */
    public String hisOrHer(boolean capitalize) {
        if (isBoy()) {
            return Global.getString(capitalize ? R.string.cap_his : R.string.his);
        } else if (isGirl()) {
            return Global.getString(capitalize ? R.string.cap_her : R.string.her);
        }
        return Global.getString(capitalize ? R.string.cap_sbs : R.string.sbs);
    }

    public boolean isDadOrMom() {
        return StringHelper.isDad(relation) || StringHelper.isMom(relation);
    }

    public boolean isFamily() {
        return RELATION_TYPE_FAMILY.equals(relation_type);
    }

    public boolean isBuddy() {
        return RELATION_TYPE_FRIEND.equals(relation_type);
    }

    public boolean isManager() {
        return Role.isManager(role);
    }

    /** The avatar URL: the nested avatar's original, else its rounded one, else avatar_rounded. */
    public String getAvatar() {
        if (avatar != null) {
            if (!TextUtils.isEmpty(avatar.original)) return avatar.original;
            if (!TextUtils.isEmpty(avatar.rounded)) return avatar.rounded;
        }
        return avatar_rounded;
    }

    public String getLocalAvatar() {
        return local_avatar;
    }

    public String getBackground() {
        return background_raw;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The baby's page on the web site, or null without an address. */
    public String getFullAddress() {
        if (TextUtils.isEmpty(address)) return null;
        if (address.startsWith("http://") || address.startsWith("https://")) return address;
        return StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), address);
    }

    // ---- VIP

    public boolean isVipAccount() {
        return vip_expiration * 1000L > System.currentTimeMillis();
    }

    /** Storage is full and the baby is not VIP: uploads wait for a purchase. */
    public boolean isNeedMoney() {
        return space_overflow && !isVipAccount();
    }

    public boolean isVip_disconected() {
        return vip_disconected;
    }

    public long getVideoSpaceUsed() {
        return video_space_used;
    }

    public long getVideoSpace() {
        return total_video_space;
    }

    /** Takes the VIP end and the video space from a quota reply (e.g. after a purchase). */
    public void setVideoQuotaTime(BabyVideoQuotaModel quota) {
        if (quota == null) return;
        vip_expiration = quota.vip_expiration;
        total_video_space = quota.total_video_space;
        video_space_used = quota.video_space_used;
    }

    /**
     * One line on the VIP or storage state: VIP, former VIP, over quota, the used share when above
     * 90%, else the used percentage.
     */
    public String getVIPStateDesc() {
        if (isVipAccount()) {
            return Global.getString(R.string.vip_state_viped_desc);
        } else if (vip_expiration > 0) {
            return Global.getString(R.string.vip_state_exvip_desc);
        } else if (space_used > total_space) {
            return Global.getString(R.string.vip_state_over);
        }
        int percent = (int) ((float) space_used / total_space * 100);
        if ((float) space_used / total_space > 0.9f) {
            return percent + "%";
        }
        return Global.getString(R.string.vip_state_used, percent);
    }

    /** The VIP end date as yyyy-MM-dd, or "" when there is none. */
    public String getVipTime() {
        if (vip_expiration <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(vip_expiration * 1000L));
    }

    // ---- Parcelable

    protected Baby(Parcel in) {
        id = in.readLong();
        identifier = in.readString();
        user_id = in.readLong();
        name = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        gender = in.readString();
        birthday = in.readString();
        relation = in.readString();
        relation_type = in.readString();
        role = in.readString();
        avatar = in.readParcelable(BabyAvatarModel.class.getClassLoader());
        avatar_rounded = in.readString();
        friend_avatar = in.readString();
        background_raw = in.readString();
        local_avatar = in.readString();
        address = in.readString();
        vip_expiration = in.readLong();
        vip_start_at = readDate(in);
        vip_end_at = readDate(in);
        vip_disconected = in.readByte() != 0;
        space_used = in.readLong();
        total_space = in.readLong();
        video_space_used = in.readLong();
        total_video_space = in.readLong();
        space_overflow = in.readByte() != 0;
        can_bind = in.readByte() != 0;
        gift_money = in.readFloat();
        timeline_visibility = in.readInt();
        friend_visibility = in.readInt();
        deleted_before = in.readLong();
        hidden_before = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(identifier);
        dest.writeLong(user_id);
        dest.writeString(name);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(relation);
        dest.writeString(relation_type);
        dest.writeString(role);
        dest.writeParcelable(avatar, 0);
        dest.writeString(avatar_rounded);
        dest.writeString(friend_avatar);
        dest.writeString(background_raw);
        dest.writeString(local_avatar);
        dest.writeString(address);
        dest.writeLong(vip_expiration);
        writeDate(dest, vip_start_at);
        writeDate(dest, vip_end_at);
        dest.writeByte(vip_disconected ? (byte) 1 : (byte) 0);
        dest.writeLong(space_used);
        dest.writeLong(total_space);
        dest.writeLong(video_space_used);
        dest.writeLong(total_video_space);
        dest.writeByte(space_overflow ? (byte) 1 : (byte) 0);
        dest.writeByte(can_bind ? (byte) 1 : (byte) 0);
        dest.writeFloat(gift_money);
        dest.writeInt(timeline_visibility);
        dest.writeInt(friend_visibility);
        dest.writeLong(deleted_before);
        dest.writeLong(hidden_before);
    }

    private static Date readDate(Parcel in) {
        long t = in.readLong();
        return t == Long.MIN_VALUE ? null : new Date(t);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Baby> CREATOR = new Creator<Baby>() {
        @Override
        public Baby createFromParcel(Parcel source) {
            return new Baby(source);
        }

        @Override
        public Baby[] newArray(int size) {
            return new Baby[size];
        }
    };
}
