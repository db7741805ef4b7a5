/*
 * Holds one user's profile as a mutable model with public fields, and flattens part of it into an
 * Android Parcel so it can pass between components. Display helpers build text such as the name,
 * pronouns, gender label and avatar by falling back across display_name, phone and email, and they
 * read localized strings through Global. The birthday is kept in two forms, a "yyyy-MM-dd" string
 * and a cached Date. getBirthday, setBirthday and the age checks share that pair. Several checks
 * compare this user with the signed-in account that UserProvider returns.
 */
package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class User implements Parcelable, Cloneable {

    public long id;
    public String email;
    public String family_version;
    public String phone;
    public String phone_code;
    public String password_status;
    public String profile_picture;
    public String display_name;
    public String user_name;
    public boolean verified;
    public String sign;
    public String appellation;

    public String incoming_status;
    public String outgoing_status;
    public boolean friend;

    public String location;
    public String translated_location;
    public Lnglat lnglat;
    public String bio;
    public String gender;
    public String fallInLoveOn;
    public String sign_up_type;
    public List<String> share_todo_with_ids;

    public long credits;
    public String country;
    public BigCircleCount counts;
    @Deprecated
    public String nickname;
    /**
     * Field initializers run in every constructor, including the Parcel one, before the parceled
     * value overwrites this field.
     */
    public boolean active = true;
    public BabyMomentsModel moments_count;

    public List<String> close_family_ids;
    public List<String> timeline_family_ids;

    public String im_username;
    public String im_password;

    public String brand;

    public List<Baby> babies;
    public String name;
    public boolean adopted;
    public boolean is_baby;
    /**
     * This field is not parceled, so an unparceled User keeps this default of true.
     */
    public boolean profile_completed = true;

    public String creator_relation;
    /**
     * This field is not parceled, so an unparceled User comes back with -1 here.
     */
    public long linked_baby_id = -1;
    public boolean im_registered;
    public CustomLocation im_location;

    /**
     * Android finds this public static field by name when it rebuilds a User from a Parcel; the
     * field hands the work to the Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public boolean bought_growth_event_icon;
    public String vip_level;//vip Level

    public Date created_at;
    public String birthday;
    /**
     * Cached Date form of birthday. getBirthday fills it lazily and setBirthday assigns it
     * directly.
     */
    Date birthdayDate;

    public User(long id){
        super();
        this.id = id;
    }

    public User() {
        super();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so a field added to one method
     * must be added at the same position in the other. Fields that are never written, such as
     * verified, sign, user_name, lnglat and the id lists, keep their initial values.
     */
    protected User(Parcel in) {
        this.id = in.readLong();
        this.email = in.readString();
        this.phone = in.readString();
        this.phone_code = in.readString();
        this.password_status = in.readString();
        this.profile_picture = in.readString();
        this.display_name = in.readString();
        this.appellation = in.readString();
        this.vip_level = in.readString();
        this.incoming_status = in.readString();
        this.outgoing_status = in.readString();
        this.friend = in.readByte() != 0;
        this.location = in.readString();
        this.translated_location = in.readString();
        this.bio = in.readString();
        this.gender = in.readString();
        this.sign_up_type = in.readString();
        this.credits = in.readLong();
        this.country = in.readString();
        this.counts = in.readParcelable(BigCircleCount.class.getClassLoader());
        this.nickname = in.readString();
        this.active = in.readByte() != 0;
        this.babies = in.createTypedArrayList(Baby.CREATOR);
        this.bought_growth_event_icon = in.readByte() != 0;
        // created_at comes back as written; Long.MIN_VALUE stands for a null created_at.
        long createdAt = in.readLong();
        this.created_at = createdAt == Long.MIN_VALUE ? null : new Date(createdAt);
        this.birthday = in.readString();
        this.im_username = in.readString();
        this.im_password = in.readString();
    }

    /**
     * Id, email, avatar and password status are copied from the current signed-in account; only
     * display_name comes from the argument.
     */
    public User(String name){
        super();
        display_name = name;
        email = UserProvider.getUser().email;
        this.id = UserProvider.getUserId();
        profile_picture = UserProvider.getUser().getAvatar();
        password_status = UserProvider.getUser().getPasswordStatus();
    }

    /**
     * Returns email when nameNil is set, otherwise the name field; display_name is never used
     * here.
     */
    public String getFromName(){
        return nameNil ? email : name;
    }

    public transient CustomLocation cl;
    public boolean nameNil;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the read order of User(Parcel). babies goes through writeTypedList so that
     * createTypedArrayList(Baby.CREATOR) can rebuild it on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.phone_code);
        dest.writeString(this.password_status);
        dest.writeString(this.profile_picture);
        dest.writeString(this.display_name);
        dest.writeString(this.appellation);
        dest.writeString(this.vip_level);
        dest.writeString(this.incoming_status);
        dest.writeString(this.outgoing_status);
        dest.writeByte(this.friend ? (byte) 1 : (byte) 0);
        dest.writeString(this.location);
        dest.writeString(this.translated_location);
        dest.writeString(this.bio);
        dest.writeString(this.gender);
        dest.writeString(this.sign_up_type);
        dest.writeLong(this.credits);
        dest.writeString(this.country);
        dest.writeParcelable(this.counts, flags);
        dest.writeString(this.nickname);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.babies);
        dest.writeByte(this.bought_growth_event_icon ? (byte) 1 : (byte) 0);
        // created_at may be null; a null is written as Long.MIN_VALUE.
        dest.writeLong(this.created_at == null ? Long.MIN_VALUE : this.created_at.getTime());
        dest.writeString(this.birthday);
        dest.writeString(this.im_username);
        dest.writeString(this.im_password);
    }

    public enum VIP_TYPE{
        INVITED("invited"), VIP("vip"), VVIP("vvip");

        public String typeString;
        VIP_TYPE(String s){
            typeString = s;
        }
        public String getValue(){
            return typeString;
        }

        @Override
        public String toString(){
            return getValue();
        }

        /**
         * Matches without regard to case, so "VIP" and "vip" both give VIP. A null, empty or
         * unmatched string returns null, so callers must handle null.
         */
        public static VIP_TYPE getEnum(String s){
            VIP_TYPE result = null;
            if(!TextUtils.isEmpty(s)){
                for(VIP_TYPE type : values()){
                    if(type.getValue().equalsIgnoreCase(s)) {
                        result = type;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Case-sensitive comparison: "Male" or a null gender matches neither isMale nor isFemale.
     */
    public boolean isMale(){
        return "male".equals(gender);
    }

    public boolean isFemale(){
        return "female".equals(gender);
    }

    public boolean isMyself(){
        return id == UserProvider.getUserId();
    }

    /**
     * Returns null for any gender other than exactly "male" or "female".
     */
    public String getGenderDisplay(){
        if(isMale())
            return Global.getString(R.string.male);
        else if(isFemale())
            return Global.getString(R.string.female);

        return null;
    }

    /**
     * Three-way choice: a gender that is neither male nor female gets the neutral sbs strings. The
     * flag picks the capitalized resource.
     */
    public String hisOrHer(boolean capitaliza){
        if (isMale()) {
            if(capitaliza){
                return Global.getString(R.string.cap_his);
            }else{
                return Global.getString(R.string.his);
            }
        } else if(isFemale()){
            if(capitaliza){
                return Global.getString(R.string.cap_her);
            }else{
                return Global.getString(R.string.her);
            }
        }

        if(capitaliza){
            return Global.getString(R.string.cap_sbs);
        }else{
            return Global.getString(R.string.sbs);
        }

    }

    /**
     * Only two outcomes exist here, so an unknown or null gender gets the be_him string.
     */
    public String himOrHer(){
        if (isFemale()) {
            return Global.getString(R.string.be_her);
        } else {
            return Global.getString(R.string.be_him);
        }
    }

    public String getEmail(){
        return email;
    }

    /**
     * Fallback chain: display_name, then phone, then email, skipping null or empty values. The
     * result can still be null when email is null.
     */
    public String getName(){
        if(!TextUtils.isEmpty(display_name))
            return display_name;

        if(!TextUtils.isEmpty(phone))
            return phone;

        return email;
    }

    /**
     * Same order as getName, except a phone shows only its last four characters, so "13812345678"
     * gives "5678". A phone shorter than four characters falls through to email.
     */
    public String getCustomName(){
        if(!TextUtils.isEmpty(display_name))
            return display_name;

        if(!TextUtils.isEmpty(phone) && phone.length() >= 4)
            return phone.substring(phone.length() - 4);

        return email;
    }

    public String getPasswordStatus(){
        return password_status;
    }

    public String getAvatar(){
        return profile_picture;
    }

    /**
     * Only a status of "none" (any case) means no password; a null status counts as having one.
     */
    public boolean havePassword(){
        return !"none".equalsIgnoreCase(password_status);
    }

    public boolean isCurrentUser(){
        return UserProvider.getUserId() == id ||
            (!TextUtils.isEmpty(email) && email.equalsIgnoreCase(UserProvider.getUser().email));
    }

    public boolean isFriend() {
        return friend;
    }

    /**
     * The verified flag alone is not enough; an empty email always gives false.
     */
    public boolean isEmailVerified(){
        return !TextUtils.isEmpty(email) && verified;
    }

    public boolean isFamilyTree(){
        return "baby_book".equals(brand);
    }

    /**
     * Caches the first result. The birthday string wins over the argument, and a string that fails
     * to parse leaves the cache null, so the next call retries. Once the argument has been cached,
     * later calls return it even if they pass a different date.
     */
    public Date getBirthday(Date childrenBirthday){
        if(birthdayDate == null){
            if(birthday != null){
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                try {
                    birthdayDate = sdf.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else if(childrenBirthday != null){
                birthdayDate = childrenBirthday;
            }
        }
        return birthdayDate;
    }

    /**
     * Passes no fallback date, so this returns null unless a birthday was parsed, set or cached
     * earlier.
     */
    public Date getBirthday(){
        return getBirthday(null);
    }

    /**
     * Keeps the string and the Date in step, so the getBirthday cache never goes stale through
     * this path. Passing null clears both.
     */
    public void setBirthday(Date bd){
        birthdayDate = bd;
        if(birthdayDate != null){
            birthday = DateFormat.format("yyyy-MM-dd", birthdayDate).toString();
        }
        else{
            birthday = null;
        }
    }

    /**
     * The getBirthday() call is what fills birthdayDate, and the line below reads that field
     * directly. Removing the call would pass an unset field to DateHelper.
     */
    public Integer getAge(){
        Integer age;
        if(getBirthday() == null){
            age = null;
        }
        else{
            age = DateHelper.getYears(new Date(), birthdayDate);
        }
        return age;
    }

    /**
     * Strictly above 50: an age of 50 gives false. An unknown age also gives false.
     */
    public boolean isOlder(){
        boolean result = false;
        if(getAge() != null){
            result = getAge().intValue() > 50;
        }
        return result;
    }

    /**
     * Strictly below 24: an age of 24 gives false, and so does an unknown age.
     */
    public boolean isYounger(){
        boolean result = false;
        if(getAge() != null){
            result = getAge().intValue() < 24;
        }
        return result;
    }

    /**
     * Only email and phone sign-ups are checked. Those need both display_name and profile_picture
     * filled in to pass.
     */
    public boolean needImproveUserInfo(){
        return ("email".equals(sign_up_type) || "phone".equals(sign_up_type)) && (TextUtils.isEmpty(display_name) || TextUtils.isEmpty(profile_picture));
    }

    public boolean needFillSign(){
        return TextUtils.isEmpty(sign);
    }

    /**
     * A null view is ignored. Without an avatar URL, only a female gender gets the female
     * placeholder; every other gender, including unknown, gets the male one.
     */
    public void showAvatar(ImageView img){
        if(img == null)
            return;

        if(TextUtils.isEmpty(getAvatar())){
            if(isFemale()){
                img.setImageResource(R.drawable.avatar_female);
            }else{
                img.setImageResource(R.drawable.avatar_male);
            }
        }
        else{
            ViewHelper.showUserAvatar(getAvatar(), img);
        }
    }

    /**
     * gIsUserRegister is null-checked before unboxing. For id 42 the preference key looked up is
     * "IS_REGISTERED_42", and its presence turns the result false.
     */
    public boolean isRegisterNow(){
        return GlobalData.gIsUserRegister != null && GlobalData.gIsUserRegister && !SharedPreferenceProvider.getInstance().getAppSP().contains("IS_REGISTERED_"+id);
    }

    public String getPhoneOrEmail(){
        return !TextUtils.isEmpty(phone) ? phone : email;
    }

    /**
     * Returns the epoch milliseconds of that date at midnight in the device's default time zone.
     * It returns null when the string is null or fails to parse.
     */
    public Long getFallInLoveOn() {
        Long result = null;
        if(fallInLoveOn != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                result = sdf.parse(fallInLoveOn).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns -1 when created_at is unknown; otherwise DateHelper compares the current time with
     * the creation time.
     */
    public int getRegistrationDays(){
        if(created_at == null)
            return -1;
        return DateHelper.getDaysInJava8(System.currentTimeMillis(), created_at.getTime());
    }

    /**
     * Six counters parceled as longs, read in the same order they are written.
     */
    public static class BigCircleCount implements Parcelable{
        public long comments;
        public long likes;
        public long media;
        public long follows;
        public long followed_by;
        public long friends;

        public static final Creator<BigCircleCount> CREATOR = new Creator<BigCircleCount>() {
            @Override
            public BigCircleCount createFromParcel(Parcel source) {
                return new BigCircleCount(source);
            }

            @Override
            public BigCircleCount[] newArray(int size) {
                return new BigCircleCount[size];
            }
        };

        protected BigCircleCount(Parcel in) {
            this.comments = in.readLong();
            this.likes = in.readLong();
            this.media = in.readLong();
            this.follows = in.readLong();
            this.followed_by = in.readLong();
            this.friends = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.comments);
            dest.writeLong(this.likes);
            dest.writeLong(this.media);
            dest.writeLong(this.follows);
            dest.writeLong(this.followed_by);
            dest.writeLong(this.friends);
        }
    }

    /**
     * Object.clone copies field by field, so the clone shares its lists, counts, lnglat and other
     * objects with the original.
     */
    @Override
    public User clone() throws CloneNotSupportedException {
        return (User)super.clone();
    }
}
