/*
 * Turns an IM SDK message, or a locally created outgoing one, into a flat view-model for the chat
 * list. The first constructor maps the SDK status, direction and message type into the app's own
 * enums, including each custom attachment class. It then reads display flags from the remote and
 * local extension maps, and for incoming messages it can record the sender's location in the
 * shared location provider. The other two constructors build outgoing entries with no SDK message,
 * so getUUID and showRead return null or false for them. getViewType packs gravity and type into
 * one int that getGravity and getType decode, compareTo orders entries by time, and the push
 * helpers build notification text and a payload map with a deep-link route.
 */
package com.seltanex.soltefen.views.im.model;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.chat.attack.model.ChatNotification;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.model.THBiuGroup;
import com.seltanex.soltefen.views.chat.map.THLocationProvider;
import com.seltanex.soltefen.views.chat.model.ShareLocation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.model.attach.RequestLocationModel;
import com.seltanex.soltefen.views.im.model.attach.ServerHintModel;
import com.seltanex.soltefen.views.im.model.attach.THBiuAttachment;
import com.seltanex.soltefen.views.im.model.attach.THBiuGroupAttachment;
import com.seltanex.soltefen.views.im.model.attach.THChatNotificationAttachment;
import com.seltanex.soltefen.views.im.model.attach.THExpressionAttachment;
import com.seltanex.soltefen.views.im.model.attach.THLocationAttachment;
import com.seltanex.soltefen.views.im.model.attach.THNotificationAttachment;
import com.seltanex.soltefen.views.im.model.attach.THServerHintAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;

public class MsgVM implements Comparable<MsgVM> {
    public static final String REMOTE_KEY_TYPE = "type";
    public static final String REMOTE_VALUE_GROUP_SEND = "group_send";
    public static final String REMOTE_KEY_ONLY_RECEIVER_SHOW_V2 = "only_receiver_show_v2";
    public static final String REMOTE_KEY_NO_SHOW = "no_show";
    public static final String REMOTE_KEY_HTML_STYLE = "html_style";// 消息格式为HTML
    public static final String REMOTE_KEY_IM_LOCATION = "im_location";

    public static final String LOCAL_KEY_ACTION = "action";
    public static final String LOCAL_VALUE_DONE = "done";

    /**
     * Decodes the hundreds digit of a code built by getViewType into a gravity ordinal; for
     * example, code 205 gives index 2.
     */
    public static MsgGravity getGravity(int code) {
        return MsgGravity.values()[code/100];
    }

    /**
     * Decodes the last two digits of a view-type code into a type ordinal; for example, code 205
     * gives index 5. The code only round-trips while MsgType has fewer than 100 constants.
     */
    public static MsgType getType(int code) {
        return MsgType.values()[code%100];
    }

    /**
     * Sorts ascending by time. For incoming server hints the constructor may have replaced the SDK
     * time with the hint's own timetag.
     */
    @Override
    public int compareTo(MsgVM o) {
        return Long.compare(time, o.time);
    }

    public MsgType type;
    public MsgStatus status;// don't null
    public long time;
    public IMember sender;// maybe null
    public IMember oldIMember;
    public String text;
    public CustomLocation cl;
    public String clStr;
    public boolean collapsePrev;
    public boolean collapseNext;
    public boolean isAudioPlay;
    public boolean remoteRead;
    public boolean htmlStyle;
    public ShareLocation shareLocation;
    public String replaceLocalMsgId;
    public String placeholder;//占位文字
    public String sessionId;
    public String fromAccount;
    public THBiu biu;
    public THBiuGroup biuGroup;
    public RequestLocationModel requestLocationModel;
    public boolean noShow;
    public NotificationV2Model notificationV2Model;
    public long duration;
    public String thumb;
    public int width;
    public int height;
    public boolean clActive;
    public boolean showCl;
    public boolean showSendTime;
    public boolean groupSend;
    public boolean actionDone;
    public ExpressionItemModel expressionItemModel;
    public ServerHintModel serverHintModel;
    public boolean onlySenderShow;
    public boolean onlyReceiverShow;
    public boolean stealth;
    /**
     * EXIF orientation code read from the remote extension key "im_Orientation". It stays 0 when
     * that key is absent or is not an Integer.
     */
    public int imageOrientation;
    public ChatNotification chatNotification;

    /**
     * Read receipts are shown only for one-to-one sessions, so entries without an SDK message
     * never show them.
     */
    public boolean showRead() {
        return imMessage != null && imMessage.getSessionType() == SessionTypeEnum.P2P;
    }

    /**
     * Holds the remote URL for images and audio. For video it holds the local file path when that
     * file exists, and the URL otherwise.
     */
    public String path;
    public IMMessage imMessage;
    public MsgGravity gravity;

    /**
     * Every derived field comes from the SDK message. The order matters: gravity is set before the
     * custom branch because server hints and location parsing test it, and type is final before
     * the unknown-hint text is chosen.
     */
    public MsgVM(IMMessage msg) {
        imMessage = msg;
        time = msg.getTime();
        sender = MemberProvider.getInstance().getMemberByIMID(msg.getFromAccount());
        sessionId = msg.getSessionId();
        fromAccount = msg.getFromAccount();

        // SEND_SUCCESS is the default, so a null status or any status not listed below keeps it.
        status = MsgStatus.SEND_SUCCESS;
        if (msg.getStatus() != null) {
            switch (msg.getStatus()) {
                case sending:
                    status = MsgStatus.SENDING;
                    break;
                case fail:
                    status = MsgStatus.SEND_FAIL;
                    break;
                case read:
                    status = MsgStatus.READ;
                    break;
            }
        }

        remoteRead = msg.isRemoteRead();

        // CENTER is kept when the direction is null or is neither In nor Out.
        gravity = MsgGravity.CENTER;
        if (msg.getDirect() != null) {
            switch (msg.getDirect()) {
                case In:
                    gravity = MsgGravity.LEFT;
                    break;
                case Out:
                    gravity = MsgGravity.RIGHT;
                    break;
            }
        }

        // UNKNOWN is the starting value. A custom attachment of an unlisted class, an expression
        // with an unknown style_type, or a tip with other text keeps it.
        type = MsgType.UNKNOWN;
        text = msg.getContent();
        if (msg.getMsgType() != null) {
            switch (msg.getMsgType()) {
                case text:
                    type = MsgType.TEXT;
                    break;
                case image:
                    type = MsgType.IMAGE;
                    ImageAttachment imageAttachment = (ImageAttachment)msg.getAttachment();
                    path = imageAttachment.getUrl();
                    thumb = imageAttachment.getThumbUrl();

                    // Only an Integer value is honoured, so a value of another numeric type is
                    // ignored and the orientation stays 0.
                    if(msg.getRemoteExtension() != null
                            && (msg.getRemoteExtension().get("im_Orientation") instanceof Integer)) {
                        imageOrientation = (int)msg.getRemoteExtension().get("im_Orientation");
                    }

                    // A 90 or 270 degree rotation means the stored pixels are sideways, so width
                    // and height are swapped for display. For example, a 4000x3000 attachment with
                    // ORIENTATION_ROTATE_90 yields width 3000 and height 4000.
                    if(imageOrientation == ExifInterface.ORIENTATION_ROTATE_90 || imageOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        width = imageAttachment.getHeight();
                        height = imageAttachment.getWidth();
                    } else {
                        width = imageAttachment.getWidth();
                        height = imageAttachment.getHeight();
                    }
                    break;
                case audio:
                    type = MsgType.AUDIO;
                    AudioAttachment audio = (AudioAttachment)msg.getAttachment();
                    path = audio.getUrl();
                    duration = audio.getDuration();
                    break;
                case video:
                    type = MsgType.VIDEO;
                    VideoAttachment video = (VideoAttachment)msg.getAttachment();
                    // A video this device has sent can still be played from its local file, which
                    // avoids a download. Received videos fall back to the URL.
                    if(FileUtils.isFileExists(video.getPath())) {
                        path = video.getPath();
                    } else {
                        path = video.getUrl();
                    }
                    height = video.getHeight();
                    width = video.getWidth();
                    duration = video.getDuration();
                    thumb = video.getThumbUrl();
                    break;
                case custom:
                    MsgAttachment msgAttachment = msg.getAttachment();
                    if(msgAttachment instanceof THBiuAttachment) {
                        type = MsgType.BIU;
                        biu = ((THBiuAttachment)msgAttachment).model;
                    } else if(msgAttachment instanceof THBiuGroupAttachment) {
                        type = MsgType.BIU_GROUP;
                        biuGroup = ((THBiuGroupAttachment)msgAttachment).model;
                    } else if(msgAttachment instanceof THNotificationAttachment) {
                        notificationV2Model = ((THNotificationAttachment)msgAttachment).model;
                        // The parser returns null for a notification it does not recognise, which
                        // starts the fallback chain below.
                        type = CustomMsgParser.parseCustomNotificationMsg(notificationV2Model);
                        //解析失败时按 layout_type 兜底
                        if(type==null && notificationV2Model!=null && notificationV2Model.layout_type!=null){
                            switch (notificationV2Model.layout_type) {
                                case "uploaded":
                                    type = MsgType.NOTIFICATION_UPLOADED;
                                    break;
                                case "yesteryear":
                                    type = MsgType.NOTIFICATION_YESTERYEAR;
                                    break;
                                case "upload_remind":
                                    type = MsgType.NOTIFICATION_UPLOAD_REMIND;
                                    break;
                                case "milestone":
                                    type = MsgType.NOTIFICATION_MILESTONE;
                                    break;
                                case "geofence_with_direction":
                                    type = MsgType.NOTIFICATION_GEOFENCE_ALERT;
                                    break;
                            }
                        }
                        if (type == null) {// 仅当前版本不认识这个type的前提下
                            // Notifications at or below the minimum supported version render with
                            // the default layout. Newer ones this build cannot read become UNKNOWN
                            // and later get the unknown-message hint text.
                            if (notificationV2Model.version_code
                                    <= CustomMsgParser.MIN_MSG_VERSION) {
                                // 认识的小于等于最低版本的都当做最低，
                                // 否则，直接UNKNOWN
                                type = MsgType.NOTIFICATION_DEFAULT;
                            } else {
                                type = MsgType.UNKNOWN;
                            }
                        }
                    } else if(msgAttachment instanceof THExpressionAttachment) {
                        THExpressionAttachment expressionAttachment = (THExpressionAttachment)msgAttachment;
                        String styleType = expressionAttachment.model.style_type;
                        if("common".equalsIgnoreCase(styleType)) {
                            type = MsgType.EXPRESSION_COMMON;
                        } else if("bubble".equalsIgnoreCase(styleType)) {
                            type = MsgType.EXPRESSION_BUBBLE;
                        }
                        expressionItemModel = expressionAttachment.model;
                    } else if(msgAttachment instanceof THLocationAttachment) {
                        requestLocationModel = ((THLocationAttachment)msgAttachment).model;
                        type = CustomMsgParser.parseCustomRequestMsg(requestLocationModel);
                        if(type == null) {
                            type = MsgType.UNKNOWN;
                        }
                    } else if(msgAttachment instanceof THServerHintAttachment) {
                        serverHintModel = ((THServerHintAttachment)msgAttachment).model;
                        // Only incoming hints that carry a positive server timetag take that
                        // timetag as the sort time. Outgoing hints and a timetag of 0 keep the SDK
                        // time.
                        if(gravity == MsgGravity.LEFT
                                && serverHintModel != null
                                && serverHintModel.yxTimetag > 0) {
                            time = serverHintModel.yxTimetag;
                        }
                        type = MsgType.SERVER_HINT;
                    } else if(msgAttachment instanceof THChatNotificationAttachment) {
                        chatNotification = ((THChatNotificationAttachment)msgAttachment).model;
                        type = MsgType.CHAT_NOTIFICATION;
                    }
                    break;
                case tip:
                    // A tip is a help entry only when its content is exactly this marker. Any
                    // other tip text stays UNKNOWN.
                    if("assistant_auto_help".equals(text)) {
                        type = MsgType.HELP;
                    }
                    break;
            }
        }
        // Guarantees a non-null type for getViewType and the push-content switch, whichever branch
        // ran.
        if(type == null) {
            type = MsgType.UNKNOWN;
        }

        // The raw content of an unrecognised message is replaced by a localized hint, so
        // unreadable payloads are never shown to the user.
        if(type == MsgType.UNKNOWN) {
            text = ResourceUtils.getString(R.string.chat_msg_unknown_hint);
        } else if(type == MsgType.UNKNOWN_OLD_VERSION) {
            text = ResourceUtils.getString(R.string.chat_msg_old_version_hint);
        }


        // The flags are reset before the extension is read, so each one stays false when its key
        // is missing or holds a value that is not a Boolean, such as the string "true".
        groupSend = false;
        onlySenderShow = false;
        onlyReceiverShow = false;
        noShow = false;
        Map<String, Object> map = imMessage.getRemoteExtension();
        if(map != null) {
            Object obj = map.get(REMOTE_KEY_TYPE);
            // The value must be exactly the String "group_send". Any other value leaves groupSend
            // false.
            if(obj instanceof String && REMOTE_VALUE_GROUP_SEND.equals(obj)) {
                groupSend = true;
            }

            obj = map.get("replace_local_msg_id");
            if(obj instanceof String) {
                replaceLocalMsgId = (String)obj;
            }

            obj = map.get("only_sender_show");
            if(obj instanceof Boolean) {
                onlySenderShow = (boolean)obj;
            }

            obj = map.get("only_receiver_show");
            if(obj instanceof Boolean) {
                onlyReceiverShow = (boolean) obj;
            }

            obj = map.get(REMOTE_KEY_NO_SHOW);
            if(obj instanceof Boolean) {
                noShow = (boolean) obj;
            }

            obj = map.get(REMOTE_KEY_HTML_STYLE);
            if(obj instanceof Boolean) {
                htmlStyle = (boolean)obj;
            }

            // The location travels as a JSON string. If the JSON is malformed, the exception is
            // caught and printed, cl stays null, and nothing is stored.
            obj = map.get(REMOTE_KEY_IM_LOCATION);
            if (obj instanceof String) {
                String clInfo = (String) obj;
                try {
                    cl = new Gson().fromJson(clInfo, CustomLocation.class);
                } catch (Exception e) { 
                    e.printStackTrace(); 
                }
                //对方消息带来的位置信息
                if (cl != null && gravity == MsgGravity.LEFT) {
                    String groupId = null;
                    IMember member = MemberProvider.getInstance().getMemberByIMID(sessionId);
                    if (member != null && member.isGroupAlbum()) {
                        groupId = member.getUserEntity().familyGroup.id;
                    }
                    // putMap updates the in-memory map first, and saveMap then persists it, so
                    // every parsed incoming location is saved as soon as the message is built.
                    THLocationProvider.getInstance().putMap(groupId, fromAccount, cl, true);
                    THLocationProvider.getInstance().saveMap();
                }
            }
        }

        map = imMessage.getLocalExtension();
        if(map != null) {
            // A local action value of "done" marks the message's action as already handled on this
            // device. Any other value leaves actionDone false.
            Object obj = map.get(LOCAL_KEY_ACTION);
            if(obj instanceof String && LOCAL_VALUE_DONE.equals(obj)) {
                actionDone = true;
            }
        }
    }

    /**
     * Builds an outgoing entry for a one-to-one chat before any SDK message exists. imMessage
     * stays null and time stays 0, and the sender is the current user looked up by user id.
     */
    public MsgVM(MsgType type, IMember user) {
        this.type = type;
        sender = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        // A null user gives a null sessionId, and belongSession then never matches this entry.
        sessionId = (user == null) ? null : user.getIMAccount();
        fromAccount = sender.getIMAccount();
        status = MsgStatus.SENDING;
        gravity = MsgGravity.RIGHT;
        remoteRead = false;
    }

    /**
     * Builds the same kind of outgoing placeholder as the constructor above, but for a team
     * session identified directly by its id.
     */
    public MsgVM(MsgType type, String teamId) {
        this.type = type;
        sender = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        sessionId = teamId;
        fromAccount = sender.getIMAccount();
        status = MsgStatus.SENDING;
        gravity = MsgGravity.RIGHT;
        remoteRead = false;
    }

    /**
     * Encodes gravity and type into one adapter view type that getGravity and getType can decode.
     * For example, gravity ordinal 1 with type ordinal 3 gives 103.
     */
    public int getViewType() {
        return gravity.ordinal() * 100 + type.ordinal();
    }

    public String getUUID() {
        return imMessage == null ? null : imMessage.getUuid();
    }

    /** 是否指定会话ID */
    public boolean belongSession(String sessionId) {
        // A null or empty argument always returns false, even when this entry's own sessionId is
        // also null.
        return !TextUtils.isEmpty(sessionId) && sessionId.equals(this.sessionId);
    }

    /** 生成 推送内容 */
    public String generatePushContent() {
        // The title is the peer's relation name in a private chat. A group album leaves the title
        // null, and a session member that is not a UserRelation (including a null one) gives an
        // empty title; both fall back to the sender's name.
        IMember sessionMember = MemberProvider.getInstance().getMemberByIMID(sessionId);// 聊天会话
        String title = null;
        if (sessionMember instanceof UserRelation) {
            if (!sessionMember.isGroupAlbum()) {
                // 私聊
                title = sessionMember.getInternationalizingRelation(null, ((UserRelation) sessionMember).peerRelation);
            }
        } else {
            title = "";
        }
        if (TextUtils.isEmpty(title) && sender != null) title = sender.getMName();

        String content = "";
        // Text and group biu messages append their own text after a full-width colon. Media and
        // expression messages use a localized label, and any other type adds nothing.
        switch (type) {
            case TEXT:
                content = "：" + text;
                break;
            case EXPRESSION_COMMON:
            case EXPRESSION_BUBBLE:
                content = ResourceUtils.getString(R.string.chat_msg_push_content_expression);
                break;
            case IMAGE:
                content = ResourceUtils.getString(R.string.chat_msg_push_content_image);
                break;
            case BIU_GROUP:
                content = "：" + biuGroup.getStr();
                break;
            case VIDEO:
                content = ResourceUtils.getString(R.string.chat_msg_push_content_video);
                break;
            case AUDIO:
                content = ResourceUtils.getString(R.string.chat_msg_push_content_audio);
                break;
        }

        return title + content;
    }

    /** 生成 推送Payload */
    public HashMap<String, Object> generatePushPayload() {
        IMember sessionMember = MemberProvider.getInstance().getMemberByIMID(sessionId);// 聊天会话
        // The route is the app scheme followed by "://group_chats/" and the session id. For
        // example, a session id of abc gives "<scheme>://group_chats/abc".
        String routeUrl = SwitchToUriHelper.SCHEME_SOLTEFEN + "://group_chats/"+ sessionId;

        HashMap<String, Object> map = new HashMap<>();
        // The title is the session member's name, or an empty string when no member is found for
        // the session id.
        map.put("pushTitle", sessionMember != null ? sessionMember.getMName() : "");
        map.put("routeURL", routeUrl);
        // 通知铃声
        map.put("sound", "BBMission_notice.wav");
        // 消息 ID，使用聊天消息的 UUID
        map.put("notification_id", imMessage.getUuid());

        // 华为推送Payload
        map.put("hwField", generateHuaweiField(routeUrl));
        //OPPO推送payload
        map.put("oppoField", generateOppoField(routeUrl));
        return map;
    }

    /**
     * Wraps the route in an ACTION_VIEW intent and serialises it with
     * Intent.toUri(URI_INTENT_SCHEME), giving an intent: URI string. That string is placed under
     * click_action together with the type value 1.
     */
    private JsonObject generateHuaweiField(String routeUrl) {
        String intent_uri;
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(routeUrl));
            intent_uri = intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        JsonObject action = new JsonObject();
        action.addProperty("type", 1);
        action.addProperty("intent", intent_uri);

        JsonObject huawei = new JsonObject();
        huawei.add("click_action", action);
        return huawei;
    }

    /**
     * Passes the plain route URL as the click target, with the action type value 5, without
     * building an intent.
     */
    private JsonObject generateOppoField(String routeUrl) {
        JsonObject oppo = new JsonObject();
        oppo.addProperty("click_action_type", 5);
        oppo.addProperty("click_action_url", routeUrl);
        return oppo;
    }
}
