/*
 * Maps notification payloads and location request payloads to MsgType values. Notifications match
 * on their category and type strings. Some cases then look further at event_layout, moment_type or
 * the sender. Only version 1 payloads are considered, and an unmatched notification yields null.
 * Location requests map by action alone, and an unmatched action yields UNKNOWN instead of null.
 */
package com.seltanex.soltefen.views.im.model;

import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.im.model.attach.RequestLocationModel;
import com.soltefen.thcommon.util.StringUtils;

public class CustomMsgParser {

    /**
     * These fields are not final, so canParse compares against whatever MSG_VERSION_1 holds at the
     * time of the call.
     */
    public static int MSG_VERSION_1 = 1;
    public static int MIN_MSG_VERSION = 1;

    /**
     * Accepts a single version: true only when versionCode equals MSG_VERSION_1.
     */
    private static boolean canParse(int versionCode) {
        return MSG_VERSION_1 == versionCode;
    }

    /**
     * Checks run top to bottom, and the first matching category/type pair decides the result. Many
     * pairs share a result; for example, likes and comments on video, photo and
     * baby_moment_tag_attr all give NOTIFICATION_ALBUM. A null msg, another version or an unlisted
     * pair returns null.
     */
    public static MsgType parseCustomNotificationMsg(NotificationV2Model msg) {
        // With MSG_VERSION_1 at 1, a version_code of 1 passes, while 0 or 2 skip every check and
        // return null.
        if (msg != null && msg.version_code > 0 && canParse(msg.version_code)
                && msg.version_code == MSG_VERSION_1) {
            if ("share".equals(msg.category) && "todo".equals(msg.type)) {
                return MsgType.NOTIFICATION_SHARE_TODO;
            }
            if ("share".equals(msg.category) && "event".equals(msg.type)) {
                return MsgType.NOTIFICATION_SHARE_ALBUM;
            }
            if ("share".equals(msg.category) && "moments".equals(msg.type)) {
                return MsgType.NOTIFICATION_SHARE_PICTURE;
            }
            if ("share".equals(msg.category) && "moments_map".equals(msg.type)) {
                return MsgType.NOTIFICATION_SHARE_ALBUM_MAP;
            }
            if ("update".equals(msg.category) && "moment_self".equals(msg.type)) {
                return MsgType.NOTIFICATION_NEW_LOCATION;
            }
            // member_join is the only family case; any other family type returns null.
            if ("family".equals(msg.category) && "member_join".equals(msg.type)) {
                return MsgType.NOTIFICATION_NEW_FAMILY;
            }
            if ("update".equals(msg.category) && "moment".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("video".equals(msg.category) && "like".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("video".equals(msg.category) && "comment".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("diary".equals(msg.category) && "like".equals(msg.type)) {
                return MsgType.NOTIFICATION_DIARY;
            }
            if ("diary".equals(msg.category) && "comment".equals(msg.type)) {
                return MsgType.NOTIFICATION_DIARY;
            }
            // For event likes the layout decides: text gives the diary type and collection gives
            // the album type. Any other layout falls through, and no later check handles
            // event/like, so the result is null.
            if ("event".equals(msg.category) && "like".equals(msg.type)) {
                if ("text".equals(msg.event_layout)) {
                    return MsgType.NOTIFICATION_DIARY;
                }
                if ("collection".equals(msg.event_layout)) {
                    return MsgType.NOTIFICATION_ALBUM;
                }
            }
            if ("event".equals(msg.category) && "caption".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            // Comments use the same layout split, and an unknown layout also ends in null.
            if ("event".equals(msg.category) && "comment".equals(msg.type)) {
                if ("text".equals(msg.event_layout)) {
                    return MsgType.NOTIFICATION_DIARY;
                }
                if ("collection".equals(msg.event_layout)) {
                    return MsgType.NOTIFICATION_ALBUM;
                }
            }
            // rich_text moments become diary notifications, and picture or video become album
            // ones; any other moment_type ends in null.
            if ("moment".equals(msg.category) && "content".equals(msg.type)) {
                if ("rich_text".equals(msg.moment_type)) {
                    return MsgType.NOTIFICATION_DIARY;
                }
                if ("picture".equals(msg.moment_type) || "video".equals(msg.moment_type)) {
                    return MsgType.NOTIFICATION_ALBUM;
                }
            }
            if ("photo".equals(msg.category) && "like".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("photo".equals(msg.category) && "comment".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("system".equals(msg.category) && "milestone".equals(msg.type)) {
                return MsgType.NOTIFICATION_MILESTONE;
            }
            if ("todo".equals(msg.category) && "create".equals(msg.type)) {
                return MsgType.NOTIFICATION_TODO;
            }
            if ("todo".equals(msg.category) && "update".equals(msg.type)) {
                return MsgType.NOTIFICATION_TODO;
            }
            if ("todo".equals(msg.category) && "remind".equals(msg.type)) {
                // A reminder whose from_name equals the assistant's IM id from MemberProvider maps
                // to the assistant variant; any other sender gets NOTIFICATION_TODO_REMIND.
                if (StringUtils.equals(MemberProvider.getInstance().getAssistant().getIMId(), msg.from_name)) {
                    return MsgType.NOTIFICATION_TODO_REMIND_ASSISTANT;
                }
                return MsgType.NOTIFICATION_TODO_REMIND;
            }
            if ("update".equals(msg.category) && "rich_text".equals(msg.type)) {
                return MsgType.NOTIFICATION_DIARY;
            }
            // Plural new_tag_records and singular new_tag_record both map to the label album type.
            if ("tag".equals(msg.category) && "new_tag_records".equals(msg.type)) {
                return MsgType.NOTIFICATION_LABEL_ALBUM;
            }
            if ("tag".equals(msg.category) && "new_tag_record".equals(msg.type)) {
                return MsgType.NOTIFICATION_LABEL_ALBUM;
            }
            if ("tag".equals(msg.category) && "height".equals(msg.type)) {
                return MsgType.NOTIFICATION_TAG;
            }
            if ("tag".equals(msg.category) && "weight".equals(msg.type)) {
                return MsgType.NOTIFICATION_TAG;
            }
            if ("baby_moment_tag_attr".equals(msg.category) && "like".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            if ("baby_moment_tag_attr".equals(msg.category) && "comment".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALBUM;
            }
            // Any of the three time capsule types under the update category gives
            // NOTIFICATION_HOME_BOOK.
            if ("update".equals(msg.category)
                    && ("time_capsule_sealing".equals(msg.type)
                    || "time_capsule_reveal_on".equals(msg.type)
                    || "time_capsule".equals(msg.type)
            )) {
                return MsgType.NOTIFICATION_HOME_BOOK;
            }
            // Bound and unbound share one result, so the returned type alone does not tell them
            // apart.
            if ("user_device".equals(msg.category) && "bound".equals(msg.type)) {
                return MsgType.NOTIFICATION_DEVICE_BIND_CHANGE;
            }
            if ("user_device".equals(msg.category) && "unbound".equals(msg.type)) {
                return MsgType.NOTIFICATION_DEVICE_BIND_CHANGE;
            }
            if ("task".equals(msg.category) && "clock".equals(msg.type)) {
                return MsgType.NOTIFICATION_ALARM_NOTIFY;
            }
        }
        return null;
    }

    /**
     * Actions compare exactly and case-sensitively. A null msg gives null, while a null or
     * unlisted action gives UNKNOWN.
     */
    public static MsgType parseCustomRequestMsg(RequestLocationModel msg) {
        if (msg == null) {
            return null;
        } else if ("apply".equals(msg.action)) {
            return MsgType.LOCATION_PERMISSION_APPLY;
        } else if ("agree".equals(msg.action)) {
            return MsgType.LOCATION_PERMISSION_AGREE;
        } else if ("refuse".equals(msg.action)) {
            return MsgType.LOCATION_PERMISSION_REFUSE;
        } else if ("ask".equals(msg.action)) {
            return MsgType.LOCATION_ASK;
        } else if ("share".equals(msg.action)) {
            return MsgType.LOCATION_SHARE;
        } else {
            return MsgType.UNKNOWN;
        }
    }

}
