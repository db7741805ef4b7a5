/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** A session of the recent list: its newest message and how many received messages are unread. */
final class RecentContactImpl implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    volatile MessageImpl last;
    volatile int unread;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return last == null ? null : last.getFromAccount();
    }

    @Override
    public String getRecentMessageId() {
        return last == null ? null : last.getUuid();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last == null ? MsgTypeEnum.undef : last.getMsgType();
    }

    @Override
    public String getContent() {
        return last == null ? null : last.getContent();
    }

    @Override
    public MsgAttachment getAttachment() {
        return last == null ? null : last.getAttachment();
    }

    @Override
    public long getTime() {
        return last == null ? 0 : last.getTime();
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }
}
