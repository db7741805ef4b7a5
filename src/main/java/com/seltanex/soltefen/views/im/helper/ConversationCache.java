package com.seltanex.soltefen.views.im.helper;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.model.ConversationVM;
import com.soltefen.chat.model.THAttachment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The recent IM sessions by session id (a member's IM account or a family group's team id): unread count, newest
 * message text and time. THIMClient fills it from the SDK's recent contacts. The unread total counts only the sessions
 * MemberProvider can name (getMemberByIMID: family groups, the assistant, accounts the SDK has a profile of).
 */
public class ConversationCache {
    private static final Map<String, ConversationVM> map = new ConcurrentHashMap<>();
    private static int knownCount;

    public static ConversationVM get(String sessionId) {
        return sessionId == null ? null : map.get(sessionId);
    }

    /** Unread messages of the sessions MemberProvider can name, as last counted by refreshKnowMstCount. */
    public static int getCountSum() {
        return knownCount;
    }

    /** Counts again, since the members may have changed; posts UnreadChangedEvent when the total changes. */
    public static void refreshKnowMstCount() {
        int sum = 0;
        for (Map.Entry<String, ConversationVM> e : map.entrySet()) {
            if (MemberProvider.getInstance().getMemberByIMID(e.getKey()) != null) {
                sum += e.getValue().count;
            }
        }
        if (sum != knownCount) {
            knownCount = sum;
            EventBus.getDefault().post(new UnreadChangedEvent());
        }
    }

    public static void update(List<RecentContact> contacts) {
        for (RecentContact rc : contacts) {
            ConversationVM vm = map.get(rc.getContactId());
            if (vm == null) {
                vm = new ConversationVM();
                map.put(rc.getContactId(), vm);
            }
            vm.count = rc.getUnreadCount();
            vm.time = rc.getTime();
            vm.refreshSortTime(rc.getTime());
            vm.content = digest(rc);
        }
        refreshKnowMstCount();
    }

    public static void clear() {
        map.clear();
        knownCount = 0;
    }

    /** The preview text of the newest message. */
    private static String digest(RecentContact rc) {
        MsgAttachment attachment = rc.getAttachment();
        if (attachment instanceof THAttachment) {
            boolean self = UserProvider.getUser() != null && rc.getFromAccount() != null
                    && rc.getFromAccount().equals(UserProvider.getUser().im_username);
            return ((THAttachment<?>) attachment).getContent(self);
        }
        switch (rc.getMsgType()) {
            case text:
                return rc.getContent();
            case image:
                return ResourceUtils.getString(R.string.chat_msg_push_content_image);
            case audio:
                return ResourceUtils.getString(R.string.chat_msg_push_content_audio);
            case video:
                return ResourceUtils.getString(R.string.chat_msg_push_content_video);
            default:
                return null;
        }
    }
}
