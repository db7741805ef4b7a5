/*
 * Defines the app's shared string keys, numeric codes, unit factors and nested groups of values,
 * so that the code writing an entry and the code reading it use the same spelling. The groups
 * cover family relations, insurance kinds, notification fields, URL pieces and preference keys.
 * Nearly every field is a literal, so the compiler copies it into each caller, and reading it does
 * not initialize this class. VIDEO_THUMB_WIDTH is the one top-level field computed at run time,
 * once, when the class first initializes. Several constants in different groups hold the same
 * text, so they are interchangeable wherever a plain string is compared or used as a key.
 */
package com.seltanex.soltefen.app;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

public class Constants {
    public static final String ACTION_FROM_NOTIFIER = "intent_from_notifier";
    public static final String KEY_MOMENT_IDS = "moment_ids";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_EXTRA = "extra";
    public static final String KEY_ACTION_FROM = "action_from";
    public  static final  String KEY_SELECTED_COUNT_STRING = "selected_count_string";
    public  static final  String KEY_MAX_COUNT_HINT_STRING = "max_count_hint_string";
    public  static final  String KEY_INDEX = "index";


    public static final String SHARE_FACEBOOK_MSG = "message";

    /**
     * Computed once, at class initialization, from the width DeviceUtils holds at that moment. It
     * subtracts 40 dp converted to pixels and splits the rest into 12 columns using integer
     * division. Example: with screenWPixels 1080 and dpToPx(40d) returning 120, (1080 - 120) / 12
     * = 80. It does not follow any later change to screenWPixels, so that width must be set before
     * anything first reads this field.
     */
    public static final int VIDEO_THUMB_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40d))/12;

    /**
     * Share type codes run from 0 to 5 and from 7 to 12, and no constant here uses 6. Each value
     * must stay distinct from the others so that a branch on the code picks exactly one type.
     */
    public static final int SHARE_EVENT_TYPE_PHOTO = 0;
    public static final int SHARE_EVENT_TYPE_DIARY = 1;
    public static final int SHARE_EVENT_TYPE_PHOTOS_GROUP = 2;
    public static final int SHARE_EVENT_TYPE_VIDEO = 3;
    public static final int SHARE_EVENT_TYPE_TIMECAPSULE = 4;
    public static final int SHARE_EVENT_TYPE_MEDIA = 5;
    /**
     * 婴儿出生资料分享
     */
    public static final int SHARE_EVENT_TYPE_BIRTHDAY_COLLECTION = 7;
    /**
     * 成长记录分享
     */
    public static final int SHARE_EVENT_TYPE_GROWTH = 8;
    /**
     * 宝宝大事件分享
     */
    public static final int SHARE_EVENT_TYPE_EVENT = 9;

    public static final int SHARE_EVENT_TYPE_MOMENT = 10;
    public static final int SHARE_EVENT_TYPE_BABY_CIRCLE = 11;
    public static final String KEY_SHOW_FEEDBACK = "show_feedback";
    public static final int SHARE_EVENT_TYPE_FAMILY_FEED = 12;

    /**
     * The channel names mix upper-case tokens with lower-case words. Since equals is
     * case-sensitive, "facebook" would not match "FACEBOOK", so the exact text must be used.
     */
    public static final String SHARE_SYSTEM = "SHARE_SYSTEM";
    public static final String SHARE_FACEBOOK = "facebook";
    public static final String SHARE_TWITTER = "SHARE_TWITTER";
    public static final String SHARE_INSTAGRAM = "SHARE_INSTAGRAM";
    public static final String SHARE_GOOGLE = "google";
    public static final String SHARE_LINE = "LINE";
    public static final String WECHAT = "wechat";
    public static final String SHARE_EMAIL = "EMAIL";
    public static final String SHARE_MORE = "SHARE_MORE";
    /**
     * Starts with a slash, so concatenating it straight onto a directory path adds the separator.
     * For example, "/data" + this gives "/data/copywritings".
     */
    public static final String SHARE_COPYWRITINGS_FILENAME = "/copywritings";

    public static final String TRACKING_UPLOADED_MARK = "TRACKING_UPLOADED_MARK";
    public static final String SYNC_MARKS_SINCE_MARK = "SYNC_MARKS_SINCE_MARK";
    public static final String RESUMEABLE_UPLOAD = "RESUMEABLE_UPLOAD";

    public static final String REPORT_UPLOAD_LOG = "REPORT_UPLOAD_LOG";

    /**
     * RELATION_DAD and RELATION_MOM hold the same text as Family.DAD and Family.MOM, so either
     * pair matches the other in an equals test.
     */
    public static final String RELATION_DAD = "dad";
    public static final String RELATION_MOM = "mom";
    public static final String RELATIVE = "relative";

    /**
     * The two pairs, boy/girl and male/female, are separate strings. A check against one pair does
     * not accept the other.
     */
    public static final String GENDER_BOY = "boy";
    public static final String GENDER_GIRL = "girl";
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_UNKNOWN = "unknown";

    public static final String TAG_HEIGHT_UNIT = "height_unit";
    public static final String TAG_WEIGHT_UNIT = "weight_unit";
    public static final String TAG_TAG_SWITCH = "tag_switch";
    public static final String TAG_UPLOADED_IN_TAG = "tag_record";

    /**
     * Interface fields are implicitly public, static and final, so each name here is a
     * compile-time constant. Every value in this group is distinct from the rest, including ME,
     * MYSELF and SELF, which are three different strings, so an equals test picks out exactly one
     * member.
     */
    public interface Family {
        String NONE = "";
        String ME = "me";

        String CHILD = "child";
        String DAUGHTER = "daughter";
        String SON = "son";
        String DAD = "dad";
        String MOM = "mom";
        String LOVER = "lover";
        String PARTNER = "partner";
        String SIBLING = "sibling";
        String GRANDCHILD = "grandchild";
        String GRANDSON = "grandson";
        String GRANDDAUGHTER = "granddaughter";
        String PET = "pet";
        String PARENT = "parent";

        String BROTHER = "brother";
        String SISTER = "sister";
        String ELDER_BROTHER = "elder_brother";
        String YOUNGER_BROTHER = "younger_brother";
        String ELDER_SISTER = "elder_sister";
        String YOUNGER_SISTER = "younger_sister";

        String HUSBAND = "husband";
        String WIFE = "wife";

        String GRANDPA = "grandpa";
        String GRANDMA = "grandma";
        String CHILD_LAW = "child_law";
        String DAUGHTER_LAW = "daughter_law";
        String SON_LAW = "son_law";
        String DAD_LAW = "dad_law";
        String MOM_LAW = "mom_law";

        String GRANDPARENT= "grandparent";
        /**
         * MOM_LAW and DAD_LAW each sit beside two longer variants, and all six are different
         * strings. A test for MOM_LAW does not match MOM_LAW_YUEMU or MOM_LAW_POPO.
         */
        String MOM_LAW_YUEMU = "mom_law_yuemu";
        String MOM_LAW_POPO = "mom_law_popo";
        String DAD_LAW_GONGGONG = "dad_law_gonggong";
        String DAD_LAW_YUEFU = "dad_law_yuefu";
        String GRANDPA_LAW = "grandpa_law";
        String GRANDMA_LAW = "grandma_law";
        String GRANDPARENT_LAW = "grandparent_law";
        String PARENT_LAW = "parent_law";
        String GRANDCHILD_LAW = "grandchild_law";
        String GRANDSON_LAW = "grandson_law";
        String GRANDDAUGHTER_LAW = "granddaughter_law";

        String FOLLOW = "follow";
        String PET_OWNER = "pet_owner";

        String MYSELF = "myself";
        String GROUP_ALBUM = "group_album";

        String SELF = "self";

        String CUSTOM = "custom";
    }

    /**
     * The explicit public static final changes nothing, since interface fields carry those
     * modifiers anyway. CRITICAL holds major_illness and SAVINGS holds saving_investment, so
     * matching must use the values, not the constant names.
     */
    public interface Insurance {
        public static final String ACCIDENT = "accident";
        public static final String MEDICAL = "medical";
        public static final String CRITICAL = "major_illness";
        public static final String LIFE = "life";
        public static final String CAR = "car";
        public static final String SAVINGS = "saving_investment";
        public static final String OTHER = "other";
    }

    /**
     * The values are the verbs send and receive, not the words in the constant names.
     */
    public interface Type_Letter_List {
        String TYPE_SENT = "send";
        String TYPE_RECEIVED = "receive";
    }

    public interface Contact {
        public static final String MEMBER_PHONE = "phone";
        public static final String MEMBER_NAME = "name";
    }

    /**
     * CN_CODE holds only the digits 86, without a plus sign or leading zeros. Anything that needs
     * a dialing prefix has to add it.
     */
    public interface CountryCode {
        public static final String CN_CODE = "86";
        public static final String KEY_CODE = "countryNumber";
        public static final String KEY_NAME = "countryName";
    }

    /**
     * A non-static inner class that holds only a constant; it is read as
     * Constants.FieldRelative.RELATIONSHIPS without any instance. Its value equals
     * NOTIFICATION_RELATIONSHIPS.
     */
    public class FieldRelative {
        public static final String RELATIONSHIPS = "relations";
    }

    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_SHOW_CHANGE_BABY = "show_change_baby";
    /**
     * Same text as NOTIFICATION_BABY_ID, so in any string-keyed map an entry put under one is
     * found under the other.
     */
    public static final String KEY_BABY_ID = "baby_id";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_SINCE_V2 = "event_since_V2";
    public static final String KEY_BABY_IDS = "baby_ids";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TAG_SOURCE = "tag_source";
    public static final String KEY_TAG = "tag";
    public static final String KEY_SHOW_EVENTS = "tag_show_events";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_WHO = "who";
    public static final String KEY_CHECK_PHOTO_SIZE = "check_photo_size";
    public static final String KEY_EXTRA_BOOLEAN = "extra_boolean";
    public static final String KEY_HAS_COMMENT = "has_comment";
    public static final String KEY_SHOW_LOCAL_GALLERY = "show_local_gallery";
    public static final String KEY_LOCAL_GALLERY_LAST_Y_POSITION = "local_gallery_last_y_position";
    public static final String FLAG_MOMENT_EDIT = "FLAG_MOMENT_EDIT";
    public static final String KEY_JSON = "json";
    public static final String KEY_DAY = "day";
    /**
     * Equal to NOTIFICATION_FROM, and KEY_TYPE below equals NOTIFICATION_TYPE, so these pairs
     * address the same entry.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CALENDAR_PICK_PHOTO_MULTI = "calendar_multi";
    public static final String KEY_CALENDAR_PICK_PHOTO_SINGLE = "calendar_single";
    public static final String KEY_KEYBOARD_HEGHT = "keyboard_height";
    public static final String KEY_KEYBOARD_VISIBLE = "keyboard_visible";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_INVITION = "invition";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_BACK = "back";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_KEY = "key";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_FILENAME = "filename";
    public static final String FUTURE_IMPORTANT_DAY = "important_day";
    public static final String FUTURE_USER_BIRTHDAY = "user_birthday";
    public static final String FUTURE_USER_CUSTOM = "user_custom";
    /**
     * The two dialog type codes are 30 and 1. They only have to differ from each other for a
     * branch on them to choose one.
     */
    public static final int FUTURE_DIALOG_TYPE_IMPORTANT_CUSTOM = 30;
    public static final int FUTURE_DIALOG_TYPE_BIRTHDAY = 1;
    public static final String KEY_SHOW_CAMERA_BUTTON = "show_camera_button";
    public static final String KEY_MIN_IMAGE_NUMBER = "min_image_number";
    public static final String KEY_MAX_IMAGE_NUMBER = "max_image_number";
    public static final String KEY_HIDE_SELECT_ALL = "hide_select_all";
    public static final String KEY_ONLINE_GALLERY_TARGET_PHOTO_ID = "online_gallery_target_photo_id";
    public static final String KEY_ONLINE_GALLERY_SELECTED_PHOTO_IDS = "online_gallery_selected_photo_ids";
    public static final String KEY_ONLINE_GALLERY_ALBUM_TYPE  = "online_gallery_album_type";
    public static final String KEY_ONLINE_GALLERY_LAST_DAY  = "online_gallery_last_day";
    public static final String KEY_ONLINE_GALLERY_NEW_ACTIVITY_CLASS_NAME  = "online_gallery_start_new_activity";
    public static final String KEY_IS_USER_FEED = "is_user_feed";
    /**
     * Inches times IN_TO_CM gives centimeters: 10 in × 2.54 = 25.4 cm, and dividing converts back.
     * Float arithmetic can make a round trip differ in the last digits.
     */
    public static final float IN_TO_CM = 2.54f;
    /**
     * Kilograms times KG_TO_LB gives pounds: 5 kg × 2.2046225 ≈ 11.023 lb. Dividing pounds by it
     * gives kilograms.
     */
    public static final float KG_TO_LB = 2.2046225f;
    public static final String BADGE_USER_CORRELATION = "circle_correlation";
    public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";
    public static final String PHOTO_AUTO_CHANGE_TIMEOUT = "PHOTO_AUTO_CHANGE_TIMEOUT";

    /**
     * Four hex int codes that all differ: 0x0135, 0x0141, 0x0142 and 0x0146. Any handler comparing
     * a code can tell them apart, and a new code must not reuse one of them.
     */
    public static final int ACTIVITY_PURCHASE_SUCCESS = 0x0142;
    public static final int ACTIVITY_TO_TC_WRITE = 0x0141;
    public static final int ACTIVITY_DELETE_SUCCESS = 0x0146;
    public static final int ACTIVITY_ADD_DATA = 0x0135;

    public static final String AI_RECOMMEND = "AI_RECOMMEND";
    public static final String CAN_REQUEST_SYNC_MARKS = "CAN_REQUEST_SYNC_MARKS";
    public static final String DISABLE_GOOGLE_MAP = "DISABLE_GOOGLE_MAP";
    public static final String PHOTO_PRINT = "PHOTO_PRINT";

    public static final String EMPTY_STRING = "";
    //resource id
    public static final String KEY_RES_ID = "res_id";

    //from notification
    public static final String NOTIFICATION_PATH = "path";
    public static final String NOTIFICATION_FROM = "from";
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_TYPE_UPDATE = "update";
    public static final String NOTIFICATION_TYPE_LOCATION_AUTH = "location_auth";

    public static final String NOTIFICATION_TYPE_REQUEST = "request";
    public static final String NOTIFICATION_TYPE_OPERATION = "operation";
    public static final String NOTIFICATION_TYPE_MOMENT = "moment";
    public static final String NOTIFICATION_BABY_ID = "baby_id";
    public static final String NOTIFICATION_CATEGORY = "category";
    public static final String NOTIFICATION_CATEGORY_BABY = "baby";
    public static final String NOTIFICATION_CATEGORY_BUDDY = "buddy";
    public static final String NOTIFICATION_CATEGORY_PHOTO = "photo";
    /**
     * Same text as NOTIFICATION_TYPE_MOMENT, so a category check and a type check on "moment" both
     * succeed for the same string.
     */
    public static final String NOTIFICATION_CATEGORY_MOMENT = "moment";

    public static final String NOTIFICATION_CATEGORY_BABY_CONTENT = "baby_content";
    public static final String NOTIFICATION_CATEGORY_VIDEO = "video";
    public static final String NOTIFICATION_CATEGORY_EVENT = "event";
    public static final String NOTIFICATION_CATEGORY_SYSTEM = "system";
    /**
     * Holds update, the same text as NOTIFICATION_TYPE_UPDATE and NOTIFICATION_TYPE_BIRTHDAY. One
     * incoming string equal to any of them equals all three. Java also rejects two of them as case
     * labels in the same string switch, because the labels would be duplicates.
     */
    public static final String NOTIFICATION_CATEGORY_PHOTO_UPLOAD = "update";
    public static final String NOTIFICATION_CATEGORY_TIMECAPSULE = "time_capsule";
    public static final String NOTIFICATION_CATEGORY_DIARY = "diary";
    public static final String NOTIFICATION_CATEGORY_USER_FEED = "user_upload";
    public static final String NOTIFICATION_CATEGORY_NEWPHOTO = "new_photo";
    public static final String NOTIFICATION_CATEGORY_VIP = "vip";
    public static final String NOTIFICATION_CATEGORY_RED_LIKE = "red_like";

    public static final String NOTIFICATION_CATEGORY_TAG = "tag";

    public static final String NOTIFICATION_CATEGORY_SHOP = "shop";

    /**
     * The value medium does not echo the constant name, and incoming text is compared by value.
     */
    public static final String NOTIFICATION_CATEGORY_BIGCIRCLE = "medium";

    /**
     * Repeats update; see NOTIFICATION_CATEGORY_PHOTO_UPLOAD.
     */
    public static final String NOTIFICATION_TYPE_BIRTHDAY = "update";
    public static final String NOTIFICATION_CATEGORY_INVITATION = "invitation";
    public static final String NOTIFICATION_CATEGORY_FAMILY = "family";

    public static final String NOTIFICATION_ID = "notification_id";

    /**
     * Equal to FieldRelative.RELATIONSHIPS, and NOTIFICATION_RES_ID below equals KEY_RES_ID, so
     * each pair is interchangeable.
     */
    public static final String NOTIFICATION_RELATIONSHIPS = "relations";
    public static final String NOTIFICATION_COMMENT_ID = "comment_id";
    public static final String NOTIFICATION_RES_ID = "res_id";
    public static final String NOTIFICATION_REPLY_NAME = "reply_name";

    public static final String NOTIFICATION_TO = "to";
    public static final String NOTIFICATION_SUBJECT = "subject";

    //-------------------- Notification Type --------------------
    public static final String NOTIFICATION_TYPE_COMMENT = "comment";
    public static final String NOTIFICATION_TYPE_LIKE = "like";
    public static final String NOTIFICATION_TYPE_MILESTONE = "milestone";
    public static final String NOTIFICATION_TYPE_TIME_CAPSULE_BIRTHDAY = "time_capsule_birthday";
    /**
     * Holds snapshot, and NOTIFICATION_TYPE_DIARY holds rich_text. In both cases the value, not
     * the name, is what a comparison checks.
     */
    public static final String NOTIFICATION_TYPE_BACKUP = "snapshot";
    /**
     * Written in camel case as updateCaption, while its neighbors use lower case with underscores.
     * Since equals is case-sensitive, the exact spelling must be kept.
     */
    public static final String NOTIFICATION_TYPE_UPDATE_CAPTION = "updateCaption";
    public static final String NOTIFICATION_TYPE_CAPTION = "caption";
    public static final String NOTIFICATION_TYPE_CONTENT = "content";
    public static final String NOTIFICATION_TYPE_ARTICLE = "article";
    public static final String NOTIFICATION_TYPE_PAGE = "page";
    public static final String NOTIFICATION_TYPE_FEEDBACK = "feedback";
    public static final String NOTIFICATION_TYPE_RED_LIKE = "red_like";
    public static final String NOTIFICATION_TYPE_NEW_MEMBER_CREATE = "member_create";
    public static final String NOTIFICATION_TYPE_NEW_MEMBER_JOIN = "member_join";
    public static final String NOTIFICATION_TYPE_NEW_INVITATION_CREATE = "invitation_create";
    public static final String NOTIFICATION_TYPE_NEW_INVITATION_ACCEPTED = "invitation_accepted";
    /**
     * checked, accepted and accepted_for_friend are three distinct strings. An equals test for
     * accepted does not match accepted_for_friend, although a startsWith test would.
     */
    public static final String NOTIFICATION_TYPE_NEW_MEMBER_INVITE_CHECKED = "checked";
    public static final String NOTIFICATION_TYPE_ACCEPTED = "accepted";

    public static final String NOTIFICATION_TYPE_NEW_FRIEND = "accepted_for_friend";

    public static final String NOTIFICATION_TYPE_BECAME = "became";
    /**
     * Same text as KEY_WHO.
     */
    public static final String NOTIFICATION_TYPE_WHO = "who";

    public static final String NOTIFICATION_TYPE_NEW_TIMECAPSULE = "time_capsule_sealing";
    public static final String NOTIFICATION_TYPE_REQUEST_ACCEPTED = "request_accepted";

    public static final String NOTIFICATION_TYPE_DIARY = "rich_text";

    /**
     * The two values differ only by the trailing s, so singular and plural are separate cases.
     */
    public static final String NOTIFICATION_TYPE_NEW_TAG_RECORD = "new_tag_record";
    public static final String NOTIFICATION_TYPE_NEW_TAG_RECORDS = "new_tag_records";

    public static final String NOTIFICATION_TYPE_LAST_MOMENT = "last_moment";

    /**
     * Same text as NOTIFICATION_CATEGORY_SHOP, and NOTIFICATION_TYPE_RED_LIKE likewise equals
     * NOTIFICATION_CATEGORY_RED_LIKE.
     */
    public static final String NOTIFICATION_TYPE_SHOP = "shop";
    public static final String NOTIFICATION_TYPE_BEAUTY = "beauty";

    /**
     * PHOTO_COUNT holds pictures and DIARY_COUNT holds texts, so the names do not match the plural
     * values.
     */
    public static final String NOTIFICATION_VIDEO_COUNT = "videos";
    public static final String NOTIFICATION_PHOTO_COUNT = "pictures";
    public static final String NOTIFICATION_DIARY_COUNT = "texts";
    public static final String NOTIFICATION_OPEN_URL = "open_url";
    public static final String NOTIFICATION_TIME = "time";
    public static final String NOTIFICATION_MESSAGE = "msg";
    public static final String NOTIFICATION_URL = "url";

    public static final String NOTIFICATION_REPLY_TO_ID = "reply_to_id";

    public class Config{
        public static final String BASE_AREA_DEFAULT = "global";
        /**
         * Scheme prefixes to put before a host: FRONT is plain http and FRONT2 is https.
         */
        public static final String BASE_URL_FRONT = "http://";
        public static final String BASE_URL_FRONT2 = "https://";
        /**
         * HELP_URL, HELP_REPLY_URL, SAFE_URL and APP_RECOMMEND_URL have no leading slash, while
         * TERMS_URL and PRIVACY_URL start with one. Joining them to the same base needs different
         * separators; a base ending in a slash plus /terms yields a double slash.
         */
        public static final String HELP_URL = "help";
        public static final String HELP_REPLY_URL = "help_reply";
        public static final String SAFE_URL = "security/terms";
        /**
         * An int resource id from R.style, unlike the string constants around it.
         */
        public static final int DIALOG_THEME = R.style.theme_dialog_transparent2;
        public static final String TERMS_URL = "/terms";
        public static final String PRIVACY_URL = "/privacy";
        /**
         * Already carries a query string, so any further parameter must be added with an
         * ampersand, not a question mark.
         */
        public static final String APP_RECOMMEND_URL = "good_applications?platform=android";
        public static final int ORIGINAL_AVATAR_SIZE = 200;
        /**
         * 最大密码长度
         */
        public static final int MAX_PASSWORD_LENGTH = 128;
        /**
         * 最小密码长度
         */
        public static final int MIN_PASSWORD_LENGTH = 6;
    }

    public class Pref{
        public static final String VIP_START_TIME = "VIP_START_TIME";
        public static final String FAMILY_TREE_ONCE_INVITE = "FAMILY_TREE_ONCE_INVITE";

        public static final String ALBUM_FOLDER_BUCKET_ID = "album_bucket_id";
        public static final String ALBUM_SUM_COUNT = "album_sum_count";

        /**
         * Same text as Contact.MEMBER_PHONE.
         */
        public static final String PHONE = "phone";

        public static final String COVER_SELECTION = "COVER_SELECTION";
        public static final String CALENDAR_GESTURE_GUIDE_SHOWED = "calendar_gesture_guide_showed";
        public static final String CALENDAR_PREVIEW_GESTURE_GUIDE_SHOWED = "calendar_preview_gesture_guide_showed";

        public static final String USER_AMAP_STYLE_ID = "USER_AMAP_STYLE_ID";
        public static final String USER_MAPBOX_STYLE_ID = "USER_MAPBOX_STYLE_ID";
        public static final String USER_MAP_TYPE = "USER_MAP_TYPE";

        public static final String PHOTO_ALBUM_EDIT_GUIDE_SHOWN = "photo_album_edit_guide_shown";
        public static final String INSURANCE_LETTER_ONCE_SAVED = "INSURANCE_LETTER_ONCE_SAVED";

        /**
         * Ends in an underscore, so concatenating an id gives a separated key; for example,
         * appending 42 gives local_calendar_infos_42. LAST_CARD_INFOS, NO_VIEW and
         * BABY_BUDDY_ORDER end the same way.
         */
        public static final String LOCAL_CALENDAR_INFOS = "local_calendar_infos_";

        public static final String AUTH_TOKEN = "auth_token";

        public static final String USER_BABY_COUNT = "userBabyCount";

        public static final String LAST_CARD_INFOS = "last_card_infos_";

        public static final String FAMILY_TREE_INVITE_REMIND_IGNORE = "FAMILY_TREE_INVITE_REMIND_IGNORE";
        public static final String FAMILY_TREE_HIDE_ADD_PET = "FAMILY_TREE_HIDE_ADD_PET";
        public static final String FAMILY_TREE_HIDE_ADD_CHILD = "FAMILY_TREE_HIDE_ADD_CHILD";
        public static final String FAMILY_TREE_HIDE_ADD_SIBLING = "FAMILY_TREE_HIDE_ADD_SIBLING";
        public static final String FACE_DETECTION_RESULT_LONG_PRESSED = "face_detection_result_long_pressed";
        public static final String DIARY_OR_LETTER_TIP_CONFIRMED = "DIARY_OR_LETTER_TIP_CONFIRMED";
        /**
         * A String.format pattern with two %s slots. Formatting it with "a" and "b" gives
         * last_photo_album_data_a_b, and passing fewer than two arguments throws
         * MissingFormatArgumentException.
         */
        public static final String LAST_PHOTO_ALBUM_DATA = "last_photo_album_data_%s_%s";
        public static final String NO_VIEW = "NO_VIEW_" ;
        public static final String BABY_BUDDY_ORDER = "BABY_BUDDY_ORDER_";
        /**
         * FACEBOOK and EMAIL hold the same text as SHARE_FACEBOOK and KEY_EMAIL.
         */
        public static final String FACEBOOK = "facebook";
        public static final String EMAIL = "email";
        public static final String CURRENT_BABY_ID = "current_baby";
        public static final String RUBBISH_BIN_TIP = "RUBBISH_BIN_TIP";
        public static final String SETTING_RECOMMEND = "BABY_RECOMMEND";
        /**
         * The stored text is APP_RATE_FLOAG, not the constant name. Comparisons use the value, so
         * it must stay exactly as written for anything keyed by it to be found.
         */
        public static final String APP_RATE_FLAG = "APP_RATE_FLOAG";
        public static final String ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME = "ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME";
    }

}
