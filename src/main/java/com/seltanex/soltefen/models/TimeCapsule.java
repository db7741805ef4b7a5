/*
 * Models a time capsule letter that is stored in the ORMLite table "time_capsule" and also serves
 * as a mailbox draft. Data from the server arrives in nested objects (weather, content,
 * visible_for_ids, receiver_list), which init and processSomeData flatten into persisted string
 * and number columns. After a database load, initFromDB rebuilds content from content_str.
 * Recipients are looked up through MemberProvider, from receiver_list for insurance letters and
 * otherwise from the comma-separated to_family_user_ids. saveToMembers writes the edited list back
 * to that string. State strings drive the status predicates, and compareTo puts feedSort entries
 * first and then orders by time.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.repository.server.model.Weather;
import com.seltanex.soltefen.views.FutureLetter.beans.IMailboxDraftBean;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "time_capsule")
public class TimeCapsule extends NEvents implements IMailboxDraftBean {

    public static final String MAIL_TYPE_OTHER = "other";
    public static final String TYPE_WEDDING = "wedding";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_COLLEGE_GRADUATE = "college_graduate";

    public static final String PRIVACY_PUBLIC = "public";

    public static final String STATE_SEALED = "sealed";
    public static final String STATE_NEW = "new";
    public static final String STATE_OPEND = "opend";
    public static final String STATE_REVEALED = "revealed";
    public static final String STATE_UPCOMING = "upcoming";
    public static final String STATE_SENDING = "sending";
    public static final String STATE_SEALING = "sealing";
    public static final String STATE_ABOUT_TO_SEAL = "about_to_seal";
    public static final String STATE_READY = "ready";
    public static final String STATE_WAIT = "wait_for_upload";

    public static final byte FUTURE_LETTER_STATE_DEFAULT = 0;
    public static final byte FUTURE_LETTER_STATE_DRAFT = 1;
    public static final byte FUTURE_LETTER_STATE_NEW = 2;

    public static final String RESOURCE_PATH = "time_capsules";

    @DatabaseField
    public String state;
    @DatabaseField
    public String privacy = "myself";
    public List<String> visible_for_ids;
    @DatabaseField
    public String visible_for_ids_str;
    @DatabaseField
    public String group_id;
    @DatabaseField
    public boolean should_seal;
    @DatabaseField
    public String reveal_case;
    @DatabaseField
    public Integer reveal_offline_days;
    @DatabaseField
    public Date reveal_on;
    @DatabaseField
    public int reveal_age = -1;
    @DatabaseField
    public Date reveal_at;
    @DatabaseField
    public long user_id;
    @DatabaseField
    private String cover;
    @DatabaseField
    public String type;

    @DatabaseField
    public String lat;
    @DatabaseField
    public String lng;
    @DatabaseField
    public String location;
    public Weather weather;
    @DatabaseField
    public String weather_text;
    @DatabaseField
    public int weather_code;
    @DatabaseField
    public Date sealed_at;
    public CapsuleServerModel content;
    @DatabaseField
    public String content_str;
    @DatabaseField
    public int topic_id;
    @DatabaseField
    public boolean show_on_wall = true;
    @DatabaseField
    public String mail_type = MAIL_TYPE_OTHER;
    @DatabaseField
    public String mail_to;
    public String sms_to;
    public String client_id;
    @DatabaseField
    public String version;
    @DatabaseField
    public Long duration;
    @DatabaseField
    public String shareTo;
    @DatabaseField
    public int whispers_count;
    @DatabaseField
    public String with_whom;
    @DatabaseField
    public String relation;
    //Insurance
    public Boolean insurance;
    public List<Receiver> receiver_list;
    @DatabaseField
    public String to_family_user_ids;
    public String mainListPostTxt;
    private Baby baby;
    public List<IMember> to_members;

    public boolean isChecked;
    public int curTotalAmount;
    public int curPersonCount;
    public boolean amountFull;
    public Integer feedSort;

    public byte futureLetterState = FUTURE_LETTER_STATE_NEW;

    private String createTimeStr;
    private String revealOnStr;

    @Override
    public void init() {
        // Multiplies taken_at_gmt by 1000 because getCompareTime and getCreateTime use it as
        // milliseconds. Calling init twice on one instance scales it again.
        taken_at_gmt *= 1000;

        processSomeData();

        if(baby != null) {
            baby.init();
        }
    }

    public void processSomeData() {
        if (baby_id > 0) resetMAD(baby_id);
        // weather is not a DatabaseField, so its text and code are copied into columns that are
        // stored.
        if(weather != null) {
            weather_text = weather.text;
            weather_code = weather.code;
        }
        // version is copied whenever content exists, but content_str is only rewritten when
        // moments are present. A content object without moments keeps the old content_str.
        if(content != null) {
            version = content.version;
            if(content.moments != null) {
                content_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(content);
            }
        }
        initToMembers();
    }

    public void initFromDB() {
        // Reverses the serialization done in processSomeData, so content_str must already hold the
        // persisted text.
        content = TimeCapsuleFactory.parseStringToCapsuleServerModel(content_str);
        initToMembers();
    }

    /**
     * Not a database column, so each new instance resolves its recipients once. Later edits to the
     * id fields are not picked up by initToMembers.
     */
    private boolean isToMemberInited = false;

    public void initToMembers() {
        if(isToMemberInited)
            return;
        isToMemberInited = true;

        // Joins the ids with commas, for example ["3","7"] becomes "3,7". An empty list leaves
        // visible_for_ids_str unchanged.
        if (visible_for_ids != null) {

            StringBuffer sb = new StringBuffer();
            for (String id : visible_for_ids) {
                sb.append(id).append(",");
            }
            if (sb.length() > 0) {
                // drop the trailing comma
                visible_for_ids_str = sb.substring(0, sb.length() - 1);
            }
        }

        to_members = new ArrayList<IMember>();
        // For insurance letters the recipients come only from receiver_list user ids. Ids that
        // MemberProvider does not know are dropped without notice.
        if(isInsurance()) {
            if(receiver_list != null) {
                for(Receiver r : receiver_list) {
                    IMember m = MemberProvider.getInstance().getMemberById("" + r.user_id);
                    if(m != null)
                        to_members.add(m);
                }
            }
        } else {
            // Splits the stored id list, for example "12,15", and keeps only the members the
            // provider can find.
            if(!TextUtils.isEmpty(to_family_user_ids)) {
                String[] arr = to_family_user_ids.split(",");
                for (String s : arr) {
                    IMember m = MemberProvider.getInstance().getMemberById(s);
                    if(m != null)
                        to_members.add(m);
                }
            } else {
                // With no stored ids, the recipient falls back to the member tied to baby_id. Its
                // id is written into to_family_user_ids so that a later save keeps it.
                IMember owner_member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
                if(owner_member != null) {
                    to_family_user_ids = owner_member.getMId();
                    to_members.add(owner_member);
                }
            }
        }
    }

    /**
     * Builds ",a,b" and then removes the first comma, giving "a,b". Null members are skipped, and
     * an empty list stores "".
     */
    public void saveToMembers() {
        if(to_members == null)
            return;

        StringBuilder sb = new StringBuilder();
        for(IMember m : to_members) {
            if(m != null) {
                sb.append(",");
                sb.append(m.getMId());
            }
        }
        to_family_user_ids = sb.toString().replaceFirst(",", "");
    }

    /**
     * Each call returns a new list. Insurance letters with a receiver_list are looked up again.
     * Otherwise to_members is used, and for insurance letters the "pet" and "self" relationships
     * are left out.
     */
    public List<IMember> getToMembers() {
        List<IMember> members = new ArrayList<>();
        if(isInsurance()) {
            if(receiver_list != null) {
                for(Receiver r : receiver_list) {
                    IMember m = MemberProvider.getInstance().getMemberById("" + r.user_id);
                    if(m != null)
                        members.add(m);
                }
                return members;
            }
        }

        initToMembers();
        if(to_members != null) {
            for(IMember m : to_members) {
                if(isInsurance() && ("pet".equals(m.getMRelationship()) || "self".equals(m.getMRelationship())))
                    continue;
                members.add(m);
            }
        }
        return members;
    }

    /**
     * Marks the letter as insurance and sets the offline wait to 30 days, which
     * getRevealOfflineString shows as "4 weeks"-style text only when the value is divisible by 7,
     * so 30 shows as days.
     */
    public void initForInsurance() {
        insurance = true;
        reveal_offline_days = 30;
    }

    public boolean isInsurance() {
        if(insurance == null)
            return false;
        return insurance.booleanValue();
    }

    /**
     * Parses content_str on demand when content is missing. Returns null when neither content nor
     * content_str exists.
     */
    public List<RichMetaDataModel> getMoments() {
        if(content == null) {
            if(!TextUtils.isEmpty(content_str)) {
                initFromDB();
            } else
                return null;
        }

        if(content != null)
            return content.moments;
        else
            return null;
    }

    /**
     * The provider's current Baby wins, and the embedded baby is only used when the provider has
     * none for baby_id.
     */
    public Baby getBaby() {
        Baby b = BabyProvider.getInstance().getBabyById(baby_id);
        if(b != null)
            return b;

        return baby;
    }

    public String getRecordTimeYYYYMMDD() {
        if(created_at == null)
            return null;

        // The formatted date is cached and is not refreshed if created_at changes later.
        if(createTimeStr == null) {
            createTimeStr = DateHelper.getYYYYMMDDFormat(created_at.getTime());
        }
        return createTimeStr;
    }

    /**
     * When reveal_on is null this returns the last formatted value, or null if none was made.
     * Otherwise it formats again and caches the result.
     */
    public String getRevelOnYYYYMMDD() {
        if(reveal_on == null)
            return revealOnStr;

        revealOnStr = DateHelper.prettifyDate(reveal_on, false, false);
        return revealOnStr;
    }

    public void setRevealCase(String reveal_case) {
        this.reveal_case = reveal_case;
        // Clears the cached list text so that it is rebuilt with the new reveal case.
        mainListPostTxt = null;
    }

    public void setRevealOn(Date reveal_on) {
        this.reveal_on = reveal_on;
        // Leaves reveal_at equal in time to reveal_on, null included.
        if(reveal_at == null || reveal_on == null || reveal_on.getTime() != reveal_at.getTime())
            this.reveal_at = reveal_on;

        mainListPostTxt = null;
    }

    public String getTitle() {
        if(!TextUtils.isEmpty(reveal_case) && getBaby() != null) {
            return Global.getString(R.string.timecap_title, getBaby().getDisplayName(), reveal_case);
        }

        return Global.getString(R.string.set_receiver);
    }

    public String getFamilyTitle() {
        // to myself
        if(UserProvider.getUserId() == user_id && baby_id == MemberProvider.getInstance().getBabyIdByMemberId(user_id + "")) {
            return Global.getString(R.string.letter_to_self);
        } else {
            IMember m = MemberProvider.getInstance().getMemberById(user_id + "");
            if(m != null) {
                return Global.getString(R.string.letter_from_where, m.getMDisplayName());
            }
        }

        return null;
    }

    public boolean isFromMe() {
        return user_id == UserProvider.getUserId();
    }

    public boolean isToMe() {
        // Only letters without an explicit receiver_list count as addressed to the current user.
        return baby_id == MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId()+"") && receiver_list == null;
    }

    public String getSpecialTitle(String personName) {
        return StringHelper.getTimeCapsuleDetail(this, TextUtils.isEmpty(reveal_case) ? personName : reveal_case, true);
    }

    @Override
    public String getDraftTitle(boolean isShare) {
        return StringHelper.getTimeCapsuleDetail(this, isShare);
    }

    @Override
    public String getDraftContent() {
        return caption;
    }

    @Override
    public String getDraftTime() {
        return DateHelper.getDistanceNowTime(created_at != null ? created_at.getTime() : System.currentTimeMillis()); // created_at may be null
    }

    @Override
    public int getDraftType() {
        // Draft media codes are picture 1, video 2, audio 3, and anything else 0.
        if("video".equals(type))
            return 2;
        else if("audio".equals(type))
            return 3;
        else if("picture".equals(type))
            return 1;

        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDraftPhotoUrl() {
        return cover;
    }

    public boolean isNewFutureLetter() {
        return futureLetterState == FUTURE_LETTER_STATE_NEW;
    }

    public boolean isDraftFutureLetter() {
        return futureLetterState == FUTURE_LETTER_STATE_DRAFT;
    }

    public boolean isSealing() {
        return STATE_SEALING.equalsIgnoreCase(state);
    }

    public String getSealTime() {
        // Hours left in a 72-hour window that starts at created_at, with dd[0] as days and dd[1]
        // as hours. For example, 1 day 5 hours elapsed gives 72-29=43, and results below zero
        // return "0".
        int[] dd = DateHelper.getDayHourMinSecond(created_at, new Date());
        int totalHours = 72 - ((dd[0] > 0 ? dd[0] * 24 : 0) + dd[1]);
        if (totalHours < 0)
            return "0";
        else {
            return String.valueOf(totalHours);
        }
    }

    public boolean toBeSending() {
        // True once a sealing letter is more than 72 hours (259,200,000 ms) past created_at.
        // created_at must be non-null here.
        return isSealing() && System.currentTimeMillis() - created_at.getTime() > 3 * 24 * 60 * 60 * 1000;
    }

    public boolean toBeUpcoming() {
        if(!isSending())
            return false;

        if(reveal_on == null)
            return false;

         // True for a sending or ready letter whose reveal_on is within 10 days (864,000,000 ms)
         // from now, or already past.
         return (reveal_on.getTime() - 10 * 24 * 60 * 60 * 1000 < System.currentTimeMillis());
    }

    public boolean isSending() {
        return STATE_SENDING.equalsIgnoreCase(state) || STATE_READY.equalsIgnoreCase(state);
    }

    public boolean isUpcoming() {
        return STATE_UPCOMING.equalsIgnoreCase(state);
    }

    public boolean isNew() {
        // Both the new and revealed states count as new.
        return STATE_NEW.equalsIgnoreCase(state) || STATE_REVEALED.equalsIgnoreCase(state);
    }

    public boolean isOpend() {
        return STATE_OPEND.equalsIgnoreCase(state);
    }

    public boolean isCreator() {
        return user_id == UserProvider.getUserId();
    }

    public String getRevealOfflineString() {
        // A missing value is stored as 0. Multiples of 7 are shown in weeks, for example 14
        // becomes the week string with 2, while 10 uses the day string with 10. 0 also takes the
        // week form.
        if(reveal_offline_days == null)
            reveal_offline_days = 0;

        String dayStr = reveal_offline_days%7 == 0? ResourceUtils.getString(R.string.week, reveal_offline_days/7) : ResourceUtils.getString(R.string.day, reveal_offline_days);
        return ResourceUtils.getString(R.string.mailbox_reveal_offline, dayStr);
    }

    public Date getCompareTime() {

        // New and opened letters sort by reveal_on, and all others by taken_at_gmt.
        if(isNew() || isOpend())
            return reveal_on;

        return new Date(taken_at_gmt);
    }

    @Override
    public int compareTo(NEvents event) {
        // An entry with feedSort sorts before one without it. When both have feedSort, the
        // feedSort values are not compared and the order falls through to time. A plain NEvents
        // entry is compared by its taken_at_gmt.
        if (this.feedSort != null) {
            if (!(event instanceof TimeCapsule))
                return -1;
            if (((TimeCapsule) event).feedSort == null) {
                return -1;
            }
        } else if (event instanceof TimeCapsule && ((TimeCapsule) event).feedSort != null) {
            return 1;
        }

        Date d1 = getCompareTime();
        Date d2 = new Date(event.taken_at_gmt);
        if(event instanceof TimeCapsule) {
            d2 = ((TimeCapsule) event).getCompareTime();
        }

        if(d1.getTime() > d2.getTime())
            return 1;
        else if(d1.getTime() == d2.getTime())
            return 0;
        return -1;
    }

    public int getCountdown() {
        // Returns 0 when no reveal date is set, otherwise the day count from the helper.
        if(reveal_on != null)
            return DateHelper.getDaysInJava8(reveal_on.getTime(), System.currentTimeMillis());
        return 0;
    }

    /**
     * Falls back from created_at to taken_at_gmt, and returns 0 when neither is set.
     */
    public long getCreateTime() {
        if (created_at != null) {
            return created_at.getTime();
        }
        if (taken_at_gmt != 0) {
            return taken_at_gmt;
        }
        return 0;
    }

    public String getPostDateStr() {
        return getCreateTime() == 0 ? null : DateHelper.prettifyDate(new Date(getCreateTime()));
    }

    public String getReceiveDateStr() {
        // An unset reveal date, or one equal to epoch 0, shows the "need complete" text.
        return reveal_on == null || reveal_on.getTime() == 0 ? Global.getString(R.string.need_complete) : DateHelper.prettifyDate(reveal_on);
    }

    public String getReceiveEmail() {
        return TextUtils.isEmpty(mail_to) ? null : mail_to;
    }

    /**
     * An explicit recipient. user_id resolves members for insurance letters, and the list is sent
     * unchanged in the create request.
     */
    public static class Receiver {
        public String phone;
        public String email;
        public long user_id;

        public Receiver(long uid, String phone, String email) {
            this.user_id = uid;
            this.phone = phone;
            this.email = email;
        }
    }
}
