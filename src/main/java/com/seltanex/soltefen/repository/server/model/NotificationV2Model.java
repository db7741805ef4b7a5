/*
 * Holds one notification, both as a bean parsed from server JSON and as a row in the ORMLite table
 * declared on the class. Before saving, init() turns object fields into JSON string columns and
 * initFrom() copies the sender object into flat columns. After loading, the restore methods
 * rebuild the objects on demand, and getMoments() does this by itself the first time it is called.
 * The view helpers work from category, type and the restored moments: setIconWithImageView and
 * getIcon pick an icon, and getTextByPosition picks a text line.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored in the NotificationV2Model table. Object fields without a column (moments, with_user,
 * user_feeds, tag, attachments) survive a save only as their JSON copies in momentsStr,
 * withUserStr, feedsStr, json and attachment. init() fills these copies, and the restore methods
 * parse them back.
 */
@DatabaseTable(tableName = "NotificationV2Model")
public class NotificationV2Model {
    @DatabaseField
    public String type;
    @DatabaseField
    public long to;
    @DatabaseField
    public long res_id;
    @DatabaseField
    public long reply_to_id;
    @DatabaseField
    public String reply_name;
    @DatabaseField
    public String msg;
    @DatabaseField
    public boolean page;
    @DatabaseField
    public String path;
    @DatabaseField
    public String flag;
    @DatabaseField
    public long from;
    @DatabaseField
    public String from_user_id;
    @DatabaseField
    public String from_relation;
    @DatabaseField
    public String from_profile_picture;
    /**
     * Has no column, so initFrom sets it but it is not stored with the row.
     */
    public String from_name;
    @DatabaseField
    public String who;

    @DatabaseField
    public int videos;
    @DatabaseField
    public int pictures;
    @DatabaseField
    public int texts;
    @DatabaseField
    public String category;
    /**
     * Primary key of the table, so it must be set before the row is saved.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public boolean read;
    @DatabaseField
    public String url;
    @DatabaseField
    public long comment_id;
    @DatabaseField
    public boolean reply;
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public boolean circle;
    @DatabaseField
    public long time;
    @DatabaseField
    public long like_id;
    @DatabaseField
    public String picture_url;
    @DatabaseField
    public String video_url;
    @DatabaseField
    public String content;
    @DatabaseField
    public String relations;
    @DatabaseField
    public String res_id_str;
    @DatabaseField
    public String subject;
    @DatabaseField
    public String jobkey;
    @DatabaseField
    public boolean show;
    /**
     * Not a column, so it keeps its default of 0 on a row read back from the table.
     */
    public int unreadMsgCounts;

    @DatabaseField
    public int picture_width;

    @DatabaseField
    public int picture_height;

    public String layout_type;

    public String date;
    public List<NMoment> moments;
    public UserEntity with_user;
    @DatabaseField
    public String momentsStr;
    @DatabaseField
    public String withUserStr;
    @DatabaseField
    public String json;
    public NTagServerBean tag;

    public float direction;

    public List<FamilyFeedsServerBean.FamilyFeedsBean> user_feeds;
    @DatabaseField
    public String feedsStr;

    /**
     * This field and the ones below it, up to mark, have no column, so a row read back from the
     * table leaves them at their defaults.
     */
    public boolean image_displayed_as_circle;
    public String title;
    public String image_url;
    public String foot_image_url;
    public String event;
    public String event_layout;
    public From from_user;
    public String profile_picture;
    @DatabaseField
    public String mark;
    public String address;
    public String moment_type;
    public String map_url;
    public String task_id;
    public int moments_count;

    // for im
    public THLatLng lnglat;
    public String outer_msg;
    public String sender_message;

    // for share
    public String screenshotUrl;
    public ShareInfo shareInfo;
    // for push
    @DatabaseField
    public boolean external_browser;
    public int version_code;
    @DatabaseField
    public String open_url;
    public List<String> tagging_names;
    public String action;
    public String action_toast;
    public String action_path;

    public NotificationV2Attachment attachments;

    @DatabaseField
    public String attachment;

    /**
     * Call this before saving: only the string columns it fills are stored for moments, with_user,
     * user_feeds, tag and attachments. A null object, or an empty list, leaves the matching string
     * as it was.
     */
    public void init() {
        if (moments != null
                && moments.size() > 0) {
            momentsStr = new Gson().toJson(moments);
        }

        if (with_user != null) {
            withUserStr = new Gson().toJson(with_user);
        }

        if (user_feeds != null
                && user_feeds.size() > 0) {
            feedsStr = new Gson().toJson(user_feeds);
        }

        if (tag != null) {
            json = new Gson().toJson(tag);
        }
        if (attachments != null) {
            attachment = new Gson().toJson(attachments);
        }
        // Runs last so the flat sender columns are also filled whenever init() is used.
        initFrom();
    }

    /**
     * When from_user is null, all four flat sender fields keep their current values.
     */
    public void initFrom() {
        if (from_user != null) {
            from_relation = from_user.relation;
            from_profile_picture = from_user.profile_picture;
            from_user_id = from_user.id;
            from_name = from_user.name;
        }
    }

    /**
     * Parses only when moments is still null and momentsStr is not empty, so a list already in
     * memory is never replaced. If parsing throws, the error is printed and moments stays null.
     */
    public void restoreMoment() {
        if (moments == null
                && !TextUtils.isEmpty(momentsStr)) {
            try {
                moments = new Gson().fromJson(momentsStr, new TypeToken<List<NMoment>>() {
                }.getType());
                if (moments != null) {
                    for (NMoment moment : moments) {
                        // A moment without its own baby id takes the notification's: a moment with
                        // baby_id 0 in a notification with baby_id 42 ends up with 42.
                        if (moment.baby_id <= 0) {
                            moment.baby_id = baby_id;
                        }
                        // Each parsed moment is given its init() call after its baby id is
                        // settled.
                        moment.init();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike restoreMoment, this does not check withUserStr for emptiness before handing it to
     * Gson.
     */
    public void restoreWithUser() {
        if (with_user == null) {
            try {
                with_user = new Gson().fromJson(withUserStr, new TypeToken<UserEntity>() {
                }.getType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses feedsStr only when user_feeds is null and the string is not empty, then calls init()
     * on each parsed bean.
     */
    public void restoreFeeds() {
        if (user_feeds == null
                && !TextUtils.isEmpty(feedsStr)) {
            try {
                user_feeds = new Gson().fromJson(feedsStr, new TypeToken<List<FamilyFeedsServerBean.FamilyFeedsBean>>() {
                }.getType());
                if (user_feeds != null) {
                    for (FamilyFeedsServerBean.FamilyFeedsBean bean : user_feeds) {
                        bean.init();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switching on a null String throws NullPointerException, so category must be set. Only the
     * "tag" category parses json, into tag; other categories do nothing.
     */
    public void restoreJson() {
        switch (category) {
            case "tag": {
                if (tag == null
                        && !TextUtils.isEmpty(json)) {
                    try {
                        tag = new Gson().fromJson(json, new TypeToken<NTagServerBean>() {
                        }.getType());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    /**
     * Parses attachment when attachments is null and calls init() on the result. Like
     * restoreWithUser, it does not test the string for emptiness first.
     */
    public void restoreAttachments() {
        if (attachments == null) {
            try {
                attachments = new Gson().fromJson(attachment, new TypeToken<NotificationV2Attachment>() {
                }.getType());
                if (attachments != null) {
                    attachments.init();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the click listener first means the view keeps no handler from an earlier use. A
     * shop category wins over any type. Three types get the launcher icon. Everything else shows
     * the sender's avatar as a circle, or avatar_male when there is no picture. category must not
     * be null.
     */
    public void setIconWithImageView(ImageView imageView) {
        imageView.setOnClickListener(null);
        if (category.startsWith("shop")) {
            imageView.setImageResource(R.drawable.notice_icon_shop);
        } else if ("feedback".equalsIgnoreCase(type)
                || "article".equalsIgnoreCase(type)
                || "time_capsule_birthday".equalsIgnoreCase(type)) {
            imageView.setImageResource(R.mipmap.ic_launcher);
        } else {
            if (!TextUtils.isEmpty(from_profile_picture)) {
                ImageLoaderHelper.getInstance().showCircle(from_profile_picture, imageView, R.drawable.avatar_male);
            } else {
                imageView.setImageResource(R.drawable.avatar_male);
            }
        }
    }

    public static class From {
        public String profile_picture;
        public String relation;
        public String id;
        public String name;

        From() {
        }
    }

    public static class ShareInfo {
        public String image;
        public String title;
        public String content;
        public String openUrl;
    }

    // 辅助方法

    public List<NMoment> getMoments() {
        // Restores from momentsStr on the first call, so callers see the parsed list even on a row
        // just read from the table.
        if (moments == null) {
            restoreMoment();
        }
        return moments;
    }

    public String getMark() {
        return mark;
    }

    /**
     * Compared ignoring case, so a null mark gives false.
     */
    public boolean isMessage() {
        return "social".equalsIgnoreCase(mark);
    }

    public boolean isInviteNotification() {
        return "invitation_create".equalsIgnoreCase(type) ||
                "checked".equalsIgnoreCase(type);
    }

    /**
     * Returns 0 for any category not listed, and for "buddy" unless type is "update". Switching on
     * a null category throws NullPointerException.
     */
    public int getIcon() {
        int iconResId = 0;

        switch (category) {

            case "shop":
                iconResId = R.drawable.bb_icon_shop;
                break;
            case "vip":
                iconResId = R.drawable.bb_icon_vip;
                break;
            case "system":
                iconResId = "milestone".equalsIgnoreCase(type) ?
                        R.drawable.bb_icon_milestone : ("last_moment".equalsIgnoreCase(type) ?
                        R.drawable.bb_icon_yesteryear : R.drawable.bb_icon_notice);
                break;
            case "buddy":
                if ("update".equalsIgnoreCase(type)) {
                    iconResId = R.drawable.bb_icon_birthday;
                }
                break;
            case "event":
            case "moment":
            case "baby_content":
            case "update":
            case "user_upload":
            case "photo": {
                // like, red_like and comment each have fixed icons. Otherwise the photo-style
                // branch applies when texts <= 0, type is not buddy or content, and the first
                // moment is missing or is neither text nor rich text. Example: type "upload",
                // texts 0, first moment a photo gives bb_icon_photo; the same with texts 2 gives
                // bb_icon_diary.
                iconResId = "like".equalsIgnoreCase(type) ?
                        R.drawable.red_like_icon_big : ("red_like".equalsIgnoreCase(type) ?
                        R.drawable.icon_red_packet : ("comment".equalsIgnoreCase(type) ?
                        R.drawable.bb_icon_message : ((texts <= 0 && !"buddy".equalsIgnoreCase(type)
                                && !"content".equalsIgnoreCase(type)
                                && (getMoments() == null || getMoments().size() <= 0 || getMoments().get(0) == null
                                || !(getMoments().get(0).isText() || getMoments().get(0).isRichText())))
                                ? ("time_capsule_sealing".equalsIgnoreCase(type)
                                || "time_capsule".equalsIgnoreCase(type) ? R.drawable.bb_icon_timecapsule :
                                R.drawable.bb_icon_photo) : R.drawable.bb_icon_diary)));

                // Overrides the first result: event/caption or moment/content with a first moment
                // that is neither text nor rich text gets bb_icon_description. Example:
                // moment/content would first get bb_icon_diary, then switches to
                // bb_icon_description.
                iconResId = (("event".equalsIgnoreCase(category) && "caption".equalsIgnoreCase(type))
                        || ("moment".equalsIgnoreCase(category) && "content".equalsIgnoreCase(type)))
                        && getMoments() != null && getMoments().size() > 0 && getMoments().get(0) != null
                        && !getMoments().get(0).isText() && !getMoments().get(0).isRichText() ? R.drawable.bb_icon_description :
                        iconResId;

            }
            break;
            case "family":
                iconResId = R.drawable.bb_icon_family;
                break;
            case "tag":
                iconResId = R.drawable.icon_tag_notify;
                break;
        }

        return iconResId;
    }

    /**
     * Builds a list of the non-empty texts in the order title, message, content. LEFT prefers msg
     * over sender_message, RIGHT prefers sender_message over msg, and any other gravity adds no
     * message.
     */
    public String getTextByPosition(MsgGravity gravity, int position) {
        List<String> list = new ArrayList<>();

        if (StringUtils.isNotEmpty(this.title)) {
            list.add(this.title);
        }

        if (StringUtils.isNotEmpty(this.msg) || StringUtils.isNotEmpty(this.sender_message)) {
            if (gravity == MsgGravity.LEFT) {
                if (StringUtils.isNotEmpty(this.msg)) {
                    list.add(this.msg);
                } else {
                    list.add(this.sender_message);
                }
            } else if (gravity == MsgGravity.RIGHT) {
                if (StringUtils.isNotEmpty(this.sender_message)) {
                    list.add(this.sender_message);
                } else {
                    list.add(this.msg);
                }
            }
        }

        if (StringUtils.isNotEmpty(this.content)) {
            list.add(this.content);
        }

        // Positions shift when a text is empty. Title "A", msg "B", sender_message "C", empty
        // content and RIGHT give ["A","C"], so position 1 returns "C", not a message at a fixed
        // slot.
        return CollectionUtils.get(list, position);
    }

}
