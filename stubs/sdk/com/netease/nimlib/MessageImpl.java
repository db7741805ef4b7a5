/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A message as the relay carries it:
 * {"uuid", "from", "to" (peer account or team id), "session_type" ("P2P"|"Team"),
 *  "type" ("text"|"image"|"audio"|"video"|"custom"|"tip"), "content", "attach" (the attachment JSON as a string),
 *  "remote_ext" (object), "push_content", "time" (ms, set by the relay)}.
 * Bodies and extensions stay out of the serialized form, which only carries the message to a notification tap.
 */
public final class MessageImpl implements IMMessage {
    private static final long serialVersionUID = 1L;

    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct;
    MsgStatusEnum status;
    String content;
    String pushContent;
    long time;
    transient MsgAttachment attachment;
    transient Map<String, Object> remoteExt;
    /**
     * The local extension lives only in this object and is lost when the message is serialized or
     * the process ends, whereas the NIM SDK stores it with the message in its local database when
     * the message is updated.
     */
    transient Map<String, Object> localExt;
    /** Only on this device: not accepted by the relay yet, or never sent. */
    transient boolean local = true;

    /** A new message from the signed-in account. */
    public static MessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        MessageImpl m = new MessageImpl();
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = msgType;
        NimCore core = NimCore.peek();
        m.fromAccount = core == null ? null : core.account();
        m.direct = MsgDirectionEnum.Out;
        m.status = MsgStatusEnum.sending;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** A message read from the relay, as seen by the account me. */
    static MessageImpl fromWire(JSONObject o, String me, MsgAttachmentParser parser) {
        MessageImpl m = new MessageImpl();
        m.uuid = o.optString("uuid");
        m.fromAccount = string(o, "from");
        String to = string(o, "to");
        m.sessionType = SessionTypeEnum.valueOf(o.optString("session_type", "P2P"));
        m.msgType = MsgTypeEnum.valueOf(o.optString("type", "text"));
        m.direct = m.fromAccount != null && m.fromAccount.equals(me) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        m.sessionId = m.sessionType == SessionTypeEnum.Team || m.direct == MsgDirectionEnum.Out ? to : m.fromAccount;
        m.content = string(o, "content");
        m.pushContent = string(o, "push_content");
        m.time = o.optLong("time");
        m.status = m.direct == MsgDirectionEnum.Out ? MsgStatusEnum.success : MsgStatusEnum.unread;
        m.local = false;
        String attach = string(o, "attach");
        if (attach != null) {
            m.attachment = m.msgType == MsgTypeEnum.custom
                    ? (parser == null ? null : parser.parse(attach))
                    : FileAttachment.fromJson(m.msgType, attach);
        }
        JSONObject ext = o.optJSONObject("remote_ext");
        m.remoteExt = ext == null ? null : toMap(ext);
        return m;
    }

    JSONObject toWire() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uuid", uuid);
        o.put("from", fromAccount);
        o.put("to", sessionId);
        o.put("session_type", sessionType.name());
        o.put("type", msgType.name());
        o.putOpt("content", content);
        o.putOpt("push_content", pushContent);
        if (attachment != null) {
            o.put("attach", attachment.toJson(true));
        }
        if (remoteExt != null) {
            o.put("remote_ext", new JSONObject(remoteExt));
        }
        return o;
    }

    private static String string(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    private static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, plain(o.opt(key)));
        }
        return map;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExt;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExt = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExt;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExt = localExtension;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public boolean isRemoteRead() {
        NimCore core = NimCore.peek();
        return direct == MsgDirectionEnum.Out && sessionType == SessionTypeEnum.P2P && core != null
                && core.remoteReadTime(sessionId) >= time;
    }
}
