/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/** Sending, local storage, history, unread counts and read receipts. */
public class MsgService {
    /** Chatting with every session (a session list is in front): no status bar notifications. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting with no session. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        return NimCore.get().send(msg);
    }

    /** Stores a message that is never sent; notify reports it in the recent contacts. */
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return NimCore.get().saveLocal(msg, notify);
    }

    /** Keeps the changed local extension and status of a stored message. */
    public void updateIMMessage(IMMessage msg) {
        NimCore.get().update(msg);
    }

    public void deleteChattingHistory(IMMessage msg) {
        NimCore.get().delete(msg);
    }

    /** Up to limit messages of the anchor's session before (QUERY_OLD) or after it, sorted by time. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return NimCore.get().query(anchor, direction, limit, asc);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimCore.get().byUuid(uuids);
    }

    public List<RecentContact> queryRecentContactsBlock() {
        return NimCore.get().recentContacts();
    }

    public void deleteRecentContact(RecentContact recent) {
        NimCore.get().deleteRecent(recent.getContactId(), recent.getSessionType(), false);
    }

    /** Also drops the session from the relay's session list. */
    public void deleteRoamingRecentContact(String contactId, SessionTypeEnum sessionType) {
        NimCore.get().deleteRecent(contactId, sessionType, true);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimCore.get().clearUnread(account, sessionType);
    }

    /** Tells the P2P peer that its messages up to msg are read. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg) {
        return NimCore.get().sendReceipt(sessionId, SessionTypeEnum.P2P, msg.getTime());
    }

    /** The session in front: it gets no unread count and no notification. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimCore.get().setChatting(account, sessionType);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimCore.get().sendNotification(notification);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCore.get().attachmentParser = parser;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        NimCore.get().messageFilter = filter;
    }
}
