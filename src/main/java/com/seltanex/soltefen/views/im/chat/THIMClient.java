/*
 * Wraps the IM SDK as static calls. login, clearNotify and vibrate rely on the Application and SDK
 * options that initOnMultiProcess stores, so it has to run first; initOnMainProcess then registers
 * parsers, the message filter and the observers. Outgoing messages are built from MsgVM, tagged
 * with remote extensions and sent: a sending event is posted first and a status event when the SDK
 * answers. Incoming SDK callbacks are filtered by isShown, grouped and reposted on the EventBus,
 * and history queries apply the same filter. The shared static state is the Application, the SDK
 * options whose server address login fills in, and one Gson instance.
 */
package com.seltanex.soltefen.views.im.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.map.event.BiuReceivedEvent;
import com.seltanex.soltefen.views.im.event.IMExceptionEvent;
import com.seltanex.soltefen.views.im.event.MsgDeleteEvent;
import com.seltanex.soltefen.views.im.event.MsgReceiptEvent;
import com.seltanex.soltefen.views.im.event.MsgReceivedEvent;
import com.seltanex.soltefen.views.im.event.MsgSendingEvent;
import com.seltanex.soltefen.views.im.event.MsgStatusEvent;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.ConversationVM;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.model.CustomNotify;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.im.model.attach.CustomAttachParser;
import com.seltanex.soltefen.views.im.model.attach.ServerHintModel;
import com.seltanex.soltefen.views.im.model.attach.THBiuAttachment;
import com.seltanex.soltefen.views.im.model.attach.THBiuGroupAttachment;
import com.seltanex.soltefen.views.im.model.attach.THExpressionAttachment;
import com.seltanex.soltefen.views.im.model.attach.THServerHintAttachment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's IM client over the NetEase NIM SDK. It signs the user's IM account in, sends and stores messages,
 * pages history, marks sessions read and keeps ConversationCache up to date, and turns the SDK's events into the
 * app's: MsgSendingEvent and MsgStatusEvent for sends, MsgReceivedEvent (one per session) for arrivals,
 * MsgReceiptEvent for read receipts, UnreadChangedEvent for the session list, BiuReceivedEvent for biu props
 * and IMExceptionEvent for the connection state. P2P sessions use the member's IM account, team sessions the
 * family group's IM id.
 */
public class THIMClient {
    /** Shows received messages in the status bar. */
    public static boolean enableNotify = true;
    /** Sent while connecting; the chat list keeps its connection warning until another text comes. */
    private static final String DESC_CONNECTING = "正在连接服务器";
    /**
     * MEDIA_PAGE_SIZE is a fetch size, not a result size: query drops non-media messages
     * afterwards, so a media page holds at most 100 items and often fewer.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MEDIA_PAGE_SIZE = 100;
    /**
     * One Gson instance serves all JSON here; Gson instances can be shared across threads.
     */
    private static final Gson gson = new Gson();

    private static Application app;
    private static SDKOptions options;

    /** Every process: sets the SDK up; signing in waits for login. */
    public static void initOnMultiProcess(Application application) {
        app = application;
        options = THNimSDKOptionConfig.getSDKOptions(application);
        // The same options object is changed again by login, which sets its lbs address before
        // each sign-in.
        options.serverConfig = new ServerAddresses();
        NIMClient.init(application, null, options);
    }

    /** Main process: registers the message types, the filter, the push handler and the event observers. */
    public static void initOnMainProcess(Application application) {
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.registerCustomAttachmentParser(new CustomAttachParser());
        msgService.registerIMMessageFilter(new THIMMessageFilter());
        NIMPushClient.registerMixPushMessageHandler(new ChatPushMessageHandler());

        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        // true registers each observer; none of them is unregistered in this class.
        observe.observeReceiveMessage(THIMClient::onReceive, true);
        observe.observeMessageReceipt(THIMClient::onReceipts, true);
        observe.observeRecentContact(THIMClient::onRecentContacts, true);
        observe.observeCustomNotification(THIMClient::onCustomNotification, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(THIMClient::onStatus, true);
    }

    /** Signs the signed-in user's IM account in, through the relay of the app's API server. */
    public static void login() {
        User user = UserProvider.getUser();
        // Without a signed-in user or an IM username the call does nothing.
        if (user == null || TextUtils.isEmpty(user.im_username)) {
            return;
        }
        // The load-balancing address is rebuilt on every login by joining the current API server
        // url, the url_add path and "nim". A change of API server is therefore used from the next
        // sign-in on.
        options.serverConfig.lbs = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false),
                Global.getString(R.string.url_add)), "nim");
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.im_username, user.im_password));
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        // The cache is cleared and an UnreadChangedEvent posted, so session lists drop the old
        // account's unread counts at once.
        ConversationCache.clear();
        EventBus.getDefault().post(new UnreadChangedEvent());
    }

    // ---- sending

    public static void send(MsgVM msg) {
        send(msg, null, SessionTypeEnum.P2P);
    }

    public static void send(MsgVM msg, SessionTypeEnum sessionType) {
        send(msg, null, sessionType);
    }

    /**
     * Sends msg with ext in its remote extension, plus the sender's location when there is one. A message that
     * already has its IMMessage (a failed one) is sent again as it is.
     */
    public static void send(final MsgVM msg, Map<String, Object> ext, SessionTypeEnum sessionType) {
        // A message that has an imMessage already carries its extension, time and push text. A
        // resend therefore skips building and passes resend=true to the SDK.
        boolean resend = msg.imMessage != null;
        if (!resend) {
            IMMessage message = build(msg, sessionType);
            // ext is copied into a new map, so the caller's map is left unchanged and the location
            // key goes only into the copy.
            Map<String, Object> remote = new HashMap<>();
            if (ext != null) {
                remote.putAll(ext);
            }
            String location = locationOf(msg.sessionId, sessionType);
            // Put after the copy, so the location overrides any value ext gave under the same key.
            if (location != null) {
                remote.put(MsgVM.REMOTE_KEY_IM_LOCATION, location);
            }
            message.setRemoteExtension(remote);
            msg.imMessage = message;
            // msg.time takes the SDK message's time, which anchorOf falls back to when paging.
            msg.time = message.getTime();
            message.setPushContent(msg.generatePushContent());
        }
        // The status is set before posting, so listeners see SENDING. A new message fires
        // MsgSendingEvent to add its row; a resend fires MsgStatusEvent to update the existing
        // row.
        msg.status = MsgStatus.SENDING;
        EventBus.getDefault().post(resend ? new MsgStatusEvent(msg) : new MsgSendingEvent(msg));
        NIMClient.getService(MsgService.class).sendMessage(msg.imMessage, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Any code other than RES_SUCCESS gives SEND_FAIL. msg keeps its imMessage, so
                // sending it again takes the resend path.
                msg.status = code == ResponseCode.RES_SUCCESS ? MsgStatus.SEND_SUCCESS : MsgStatus.SEND_FAIL;
                EventBus.getDefault().post(new MsgStatusEvent(msg));
            }
        });
    }

    private static IMMessage build(MsgVM msg, SessionTypeEnum type) {
        // IMAGE, AUDIO and VIDEO read the file at msg.path. Every other type becomes an expression
        // message when expressionItemModel is set, and plain text from msg.text otherwise.
        switch (msg.type) {
            case IMAGE:
                return MessageBuilder.createImageMessage(msg.sessionId, type, new File(msg.path), null);
            case AUDIO:
                return MessageBuilder.createAudioMessage(msg.sessionId, type, new File(msg.path), msg.duration);
            case VIDEO:
                return MessageBuilder.createVideoMessage(msg.sessionId, type, new File(msg.path), msg.duration,
                        msg.width, msg.height, null);
            case BIU:
                return MessageBuilder.createCustomMessage(msg.sessionId, type, null, new THBiuAttachment(msg.biu));
            case BIU_GROUP:
                return MessageBuilder.createCustomMessage(msg.sessionId, type, null, new THBiuGroupAttachment(msg.biuGroup));
            default:
                if (msg.expressionItemModel != null) {
                    return MessageBuilder.createCustomMessage(msg.sessionId, type, null,
                            new THExpressionAttachment(msg.expressionItemModel));
                }
                return MessageBuilder.createTextMessage(msg.sessionId, type, msg.text);
        }
    }

    /** The sender's last fix as JSON, marked stealth when the user hides the location from this family group. */
    private static String locationOf(String sessionId, SessionTypeEnum type) {
        // Without a valid current location, no location key is attached at all.
        if (!THLocation.curLocation.isLocationValid()) {
            return null;
        }
        // Round-trips the current location through JSON into a new CustomLocation, so setting
        // stealth leaves THLocation.curLocation unchanged.
        CustomLocation location = gson.fromJson(gson.toJson(THLocation.curLocation), CustomLocation.class);
        // Only team sessions are looked up, by IM id, so P2P messages never get stealth set.
        IMember group = type == SessionTypeEnum.Team ? MemberProvider.getInstance().getMemberByIMID(sessionId) : null;
        if (group != null && group.getUserEntity().familyGroup != null && group.getUserEntity().familyGroup.hideLocation) {
            location.stealth = true;
        }
        return gson.toJson(location);
    }

    /** A biu prop hit, delivered at once to the member; im_group_id names the group it was thrown in. */
    public static void sendBiuNotification(String sessionId, THBiu biu) {
        JsonObject content = gson.toJsonTree(biu).getAsJsonObject();
        // customType is added to the serialized biu so that onCustomNotification on the receiving
        // side can tell it apart from a location answer.
        content.addProperty("customType", CustomNotify.TYPE_BIU);
        sendNotification(sessionId, content.toString());
    }

    /** Answers a location request with the user's location. */
    public static void sendLocationNotification(String account, CustomLocation location) {
        CustomNotify notify = new CustomNotify();
        notify.customType = CustomNotify.TYPE_LOCATION;
        notify.im_location = location;
        sendNotification(account, gson.toJson(notify));
    }

    private static void sendNotification(String account, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        // Custom notifications always go P2P to one account, even for a biu thrown in a group; the
        // group travels inside the content.
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Stores an auto-help message of the assistant in the assistant's session (shown as MsgType.HELP): content is
     * its text, origin the help list as JSON, tag where it was asked from; ext adds to its remote extension.
     */
    public static void sendAssistantMsg(MsgType type, String content, Map<String, Object> ext, String origin, String tag) {
        IMember assistant = MemberProvider.getInstance().getAssistant();
        // Only TEXT is handled; any other type, or a missing assistant member, stores nothing.
        if (assistant == null || type != MsgType.TEXT) {
            return;
        }
        IMMessage message = MessageBuilder.createTipMessage(assistant.getIMAccount(), SessionTypeEnum.P2P);
        // The fixed content is a marker. The text, origin and tag go in the remote extension,
        // where these three keys override any keys of the same name from ext.
        message.setContent("assistant_auto_help");
        Map<String, Object> remote = new HashMap<>();
        if (ext != null) {
            remote.putAll(ext);
        }
        remote.put("content", content);
        remote.put("origin", origin);
        remote.put("tag", tag);
        message.setRemoteExtension(remote);
        insertLocalMessage(message);
    }

    /** Stores a message that is never sent and shows it in its session. */
    public static void insertLocalMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        // Posted as a one-message MsgReceivedEvent, so an open chat shows it like an arrival;
        // isShown is not applied to it.
        List<MsgVM> list = new ArrayList<>();
        list.add(new MsgVM(message));
        EventBus.getDefault().post(new MsgReceivedEvent(list));
    }

    /** The hint that opens a new family group's chat. */
    public static void insertGroupGuideMessage(String imGroupId) {
        ServerHintModel hint = new ServerHintModel();
        hint.content = ResourceUtils.getString(R.string.group_chat_guide_hint);
        insertLocalMessage(MessageBuilder.createCustomMessage(imGroupId, SessionTypeEnum.Team, null,
                new THServerHintAttachment(hint)));
    }

    // ---- history

    /** The newest page of a P2P session, newest first; the extra argument is the unread count before reading. */
    public static void queryHistory(String sessionId, DataCallback<List<MsgVM>> callback) {
        queryHistory(sessionId, SessionTypeEnum.P2P, callback);
    }

    public static void queryHistory(String sessionId, SessionTypeEnum sessionType, DataCallback<List<MsgVM>> callback) {
        ConversationVM conversation = ConversationCache.get(sessionId);
        // The unread count is read from the cache before the page loads and goes back as the
        // callback's extra. A session missing from the cache gives 0.
        int unread = conversation == null ? 0 : conversation.count;
        // The empty anchor with time 0 starts the query from the session's newest end, giving the
        // newest page.
        query(MessageBuilder.createEmptyMessage(sessionId, sessionType, 0), QueryDirectionEnum.QUERY_OLD, PAGE_SIZE,
                false, callback, unread);
    }

    /** The page before anchor, newest first. */
    public static void queryHistory(MsgVM anchor, DataCallback<List<MsgVM>> callback) {
        queryHistory(anchor, PAGE_SIZE, callback);
    }

    public static void queryHistory(MsgVM anchor, int limit, DataCallback<List<MsgVM>> callback) {
        // Here extra is the requested limit, not an unread count. The callback gets back the size
        // it asked for even when filtering returns fewer messages.
        query(anchorOf(anchor), QueryDirectionEnum.QUERY_OLD, limit, false, callback, limit);
    }

    /** Pictures and videos of the session before (old) or after the anchor, newest first. */
    public static void queryMediaHistory(MsgVM anchor, boolean old, DataCallback<List<MsgVM>> callback) {
        // extra is 0 for media pages.
        query(anchorOf(anchor), old ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW, MEDIA_PAGE_SIZE,
                true, callback, 0);
    }

    private static IMMessage anchorOf(MsgVM anchor) {
        // A message without an SDK record is anchored by its session and time, always as P2P, so a
        // team anchor needs its imMessage.
        return anchor.imMessage != null ? anchor.imMessage
                : MessageBuilder.createEmptyMessage(anchor.sessionId, SessionTypeEnum.P2P, anchor.time);
    }

    private static void query(IMMessage anchor, QueryDirectionEnum direction, int limit, final boolean mediaOnly,
                              final DataCallback<List<MsgVM>> callback, final int extra) {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, limit, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed code or a null list goes to dataLoadFail with the SDK code; an
                        // empty list counts as a success with no items.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            callback.dataLoadFail(code);
                            return;
                        }
                        List<MsgVM> list = new ArrayList<>();
                        for (IMMessage message : result) {
                            MsgVM vm = new MsgVM(message);
                            // Filtering happens after the fetch, so a page can hold fewer than
                            // limit items. For example, 20 fetched with 3 hidden yields 17.
                            if (isShown(vm) && (!mediaOnly || vm.type == MsgType.IMAGE || vm.type == MsgType.VIDEO)) {
                                list.add(vm);
                            }
                        }
                        callback.dataLoadSuccess(list, extra);
                    }
                });
    }

    private static boolean isShown(MsgVM vm) {
        // A message is hidden when it is flagged noShow. It is also hidden when it is for the
        // sender only but sits on the left (received), or for the receiver only but sits on the
        // right (sent).
        return !vm.noShow && !(vm.onlySenderShow && vm.gravity == MsgGravity.LEFT)
                && !(vm.onlyReceiverShow && vm.gravity == MsgGravity.RIGHT);
    }

    public static void delete(MsgVM msg) {
        // A message never sent has no SDK record, so only the event is posted and the UI removes
        // it.
        if (msg.imMessage != null) {
            NIMClient.getService(MsgService.class).deleteChattingHistory(msg.imMessage);
        }
        EventBus.getDefault().post(new MsgDeleteEvent(msg));
    }

    // ---- read state and notifications

    /** Clears the session's unread count and, in a P2P session, tells the peer its messages are read. */
    public static void markRead(String sessionId, MsgVM last) {
        // The session type comes from last's SDK message, and defaults to P2P without one, so
        // clearing a team session needs a last message that has its imMessage.
        SessionTypeEnum type = last != null && last.imMessage != null ? last.imMessage.getSessionType() : SessionTypeEnum.P2P;
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.clearUnreadCount(sessionId, type);
        // A receipt is sent only for a received (left-side) message in a P2P session, so the peer
        // sees its messages as read.
        if (type == SessionTypeEnum.P2P && last != null && last.imMessage != null && last.gravity == MsgGravity.LEFT) {
            msgService.sendMessageReceipt(sessionId, last.imMessage);
        }
    }

    public static boolean isRemoteRead(MsgVM msg) {
        return msg.imMessage != null && msg.imMessage.isRemoteRead();
    }

    /** The P2P session in front; null means none. */
    public static void setChatting(String sessionId) {
        setChatting(sessionId, SessionTypeEnum.P2P);
    }

    public static void setChatting(String sessionId, SessionTypeEnum sessionType) {
        // A null id means no session is in front, so no session's notifications are suppressed.
        if (sessionId == null) {
            setChattingNone();
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        }
    }

    /** A session list is in front: no status bar notifications. */
    public static void setChattingAll() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None);
    }

    public static void setChattingNone() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public static void clearNotify() {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms, and does nothing when no vibrator service is returned.
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    // ---- SDK events

    private static void onReceive(List<IMMessage> messages) {
        // The notification switch is applied again on each arrival, so a change to enableNotify
        // takes effect with the next batch.
        NIMClient.toggleNotification(enableNotify);
        // LinkedHashMap keeps sessions in the order their first message appears in the batch. For
        // example, messages from A, B, A give two events: A with two messages, then B with one.
        Map<String, List<MsgVM>> bySession = new LinkedHashMap<>();
        for (IMMessage message : messages) {
            MsgVM vm = new MsgVM(message);
            // Hidden messages are dropped before grouping, so a session whose messages are all
            // hidden gets no event.
            if (!isShown(vm)) {
                continue;
            }
            List<MsgVM> list = bySession.get(vm.sessionId);
            if (list == null) {
                list = new ArrayList<>();
                bySession.put(vm.sessionId, list);
            }
            list.add(vm);
        }
        for (List<MsgVM> list : bySession.values()) {
            EventBus.getDefault().post(new MsgReceivedEvent(list));
        }
    }

    private static void onReceipts(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            // One event per receipt, carrying only the session id; isRemoteRead reports the read
            // state of each message.
            EventBus.getDefault().post(new MsgReceiptEvent(receipt.getSessionId()));
        }
    }

    private static void onRecentContacts(List<RecentContact> contacts) {
        // Runs both for SDK updates and right after sign-in with the full recent contact list.
        ConversationCache.update(contacts);
        EventBus.getDefault().post(new UnreadChangedEvent());
    }

    private static void onCustomNotification(CustomNotification notification) {
        CustomNotify notify;
        // Content that fails to parse is ignored, as is content that parses to null.
        try {
            notify = gson.fromJson(notification.getContent(), CustomNotify.class);
        } catch (Exception e) {
            return;
        }
        if (notify == null) {
            return;
        }
        if (notify.customType == CustomNotify.TYPE_BIU) {
            // The same JSON is parsed a second time, now as the full biu.
            THBiu biu = gson.fromJson(notification.getContent(), THBiu.class);
            biu.fromAccount = notification.getFromAccount();
            // A biu thrown in a group names the group in im_group_id, and that becomes its
            // session; otherwise the notification's own P2P session is used.
            biu.sessionId = TextUtils.isEmpty(biu.im_group_id) ? notification.getSessionId() : biu.im_group_id;
            EventBus.getDefault().post(new BiuReceivedEvent(biu.sessionId, biu));
        } else if (notify.customType == CustomNotify.TYPE_LOCATION && notify.im_location != null) {
            // A location answer is stored under the sender's account.
            THLocation.putMap(notification.getFromAccount(), notify.im_location, true);
        }
    }

    private static void onStatus(StatusCode code) {
        switch (code) {
            case LOGINED:
                // On sign-in the warning is cleared, the recent contact list is loaded at once to
                // refresh unread counts, and the expression data is set up.
                EventBus.getDefault().post(new IMExceptionEvent(false, ""));
                onRecentContacts(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
                ExpressionDataManager.getInstance().init();
                break;
            case LOGINING:
                // Connecting is not flagged as an error, but the DESC_CONNECTING text still goes
                // to the chat list.
                EventBus.getDefault().post(new IMExceptionEvent(false, DESC_CONNECTING));
                break;
            case NET_BROKEN:
                EventBus.getDefault().post(new IMExceptionEvent(true, ResourceUtils.getString(R.string.im_status_net_broken)));
                break;
            case PWD_ERROR:
            // A wrong password and a kick-out both show the signed-out text; nothing here signs in
            // again.
            case KICKOUT:
                EventBus.getDefault().post(new IMExceptionEvent(true, ResourceUtils.getString(R.string.im_status_signed_out)));
                break;
            // Other states post nothing, so the last posted state stays on screen.
            default:
                break;
        }
    }
}
