/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK state of one process: the signed-in account, the messages seen so far (kept in memory, the relay
 * keeps the history), the recent sessions with their unread counts, and a worker thread that talks to the relay
 * and polls it for new messages, read receipts and custom notifications once a second.
 */
public final class NimCore {
    /** Intent extra of a notification tap: an ArrayList of the IMMessage it shows. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_message";
    private static final String NOTIFY_TAG = "nim";
    private static final long POLL_MS = 1000;
    private static final long RETRY_MS = 3000;
    private static volatile NimCore instance;

    public final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    public final Set<String> blacklist = ConcurrentHashMap.newKeySet();
    public volatile MsgAttachmentParser attachmentParser;
    public volatile IMMessageFilter messageFilter;
    public volatile boolean notificationOn = true;

    private final Context context;
    private final SDKOptions options;
    private final NimRelay relay;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "nim-relay");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, MessageImpl> messages = new ConcurrentHashMap<>();
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();
    private final Map<String, RecentContactImpl> recents = new ConcurrentHashMap<>();
    private final Map<String, Long> remoteRead = new ConcurrentHashMap<>();
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    /** Bumped by every login and logout, so work of an older sign-in stops. */
    private volatile int generation;
    private volatile long seq;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String chattingAccount;
    private volatile SessionTypeEnum chattingType;
    private ScheduledFuture<?> poller;

    private NimCore(Context context, SDKOptions options) {
        this.context = context;
        this.options = options == null ? new SDKOptions() : options;
        this.relay = new NimRelay(this.options);
    }

    /** A second init (a new test, a restarted process part) drops the previous state and its worker. */
    public static synchronized void init(Context context, SDKOptions options) {
        if (instance != null) {
            instance.generation++;
            instance.worker.shutdownNow();
        }
        instance = new NimCore(context.getApplicationContext(), options);
    }

    public static NimCore get() {
        NimCore core = instance;
        if (core == null) {
            throw new IllegalStateException("NIMClient.init was not called");
        }
        return core;
    }

    static NimCore peek() {
        return instance;
    }

    public static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    String account() {
        return relay.account;
    }

    long remoteReadTime(String sessionId) {
        Long time = remoteRead.get(sessionId);
        return time == null ? -1 : time;
    }

    // ---- sign-in and polling

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        Call<LoginInfo> call = new Call<>(main);
        if (relay.account != null && !relay.account.equals(info.getAccount())) {
            logout(); // another account: its messages and sessions are not this one's
        }
        int gen = ++generation;
        relay.account = info.getAccount();
        relay.token = info.getToken();
        worker.execute(() -> signIn(info, call, gen));
        return call;
    }

    private void signIn(LoginInfo info, Call<LoginInfo> call, int gen) {
        if (gen != generation) {
            return;
        }
        setStatus(StatusCode.LOGINING);
        try {
            JSONObject reply = relay.call("POST", "login",
                    new JSONObject().put("account", info.getAccount()).put("token", info.getToken()));
            seq = reply.optLong("seq");
            blacklist.clear();
            JSONArray black = reply.optJSONArray("blacklist");
            for (int i = 0; black != null && i < black.length(); i++) {
                blacklist.add(black.getString(i));
            }
            JSONArray sessions = relay.call("GET", "sessions", null).optJSONArray("sessions");
            List<RecentContactImpl> changed = new ArrayList<>();
            for (int i = 0; sessions != null && i < sessions.length(); i++) {
                JSONObject s = sessions.getJSONObject(i);
                RecentContactImpl rc = recent(s.getString("session_id"),
                        SessionTypeEnum.valueOf(s.optString("session_type", "P2P")));
                rc.unread = s.optInt("unread");
                if (s.optLong("peer_read_time") > 0) {
                    remoteRead.put(rc.getContactId(), s.optLong("peer_read_time"));
                }
                JSONObject last = s.optJSONObject("message");
                if (last != null) {
                    MessageImpl m = store(MessageImpl.fromWire(last, info.getAccount(), attachmentParser));
                    if (m != null) {
                        rc.last = m;
                    }
                }
                changed.add(rc);
            }
            if (gen != generation) {
                return;
            }
            setStatus(StatusCode.LOGINED);
            notifyRecent(changed);
            synchronized (this) {
                if (poller != null) {
                    poller.cancel(false);
                }
                poller = worker.scheduleWithFixedDelay(() -> poll(gen), POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
            }
            call.succeed(info);
        } catch (NimRelay.Failure f) {
            // In this stub every refusal of the login by the relay shows as PWD_ERROR, whatever
            // its code, while the NIM SDK reports other refusals, such as a forbidden account,
            // with their own status codes.
            setStatus(StatusCode.PWD_ERROR);
            call.fail(f.code);
        } catch (Exception e) {
            setStatus(StatusCode.NET_BROKEN);
            call.error(e);
            worker.schedule(() -> signIn(info, new Call<>(main), gen), RETRY_MS, TimeUnit.MILLISECONDS);
        }
    }

    public void logout() {
        generation++;
        synchronized (this) {
            if (poller != null) {
                poller.cancel(false);
                poller = null;
            }
        }
        relay.account = null;
        relay.token = null;
        // In this stub all messages, sessions, read times and the blacklist seen so far are
        // dropped here, while the NIM SDK keeps each account's messages and recent sessions in a
        // local database that is still there at the next login.
        messages.clear();
        deleted.clear();
        recents.clear();
        remoteRead.clear();
        blacklist.clear();
        setStatus(StatusCode.UNLOGIN);
    }

    private void poll(int gen) {
        if (gen != generation) {
            return;
        }
        try {
            JSONObject reply = relay.call("GET", "messages/new?since=" + seq, null);
            if (gen != generation) {
                return;
            }
            if (status != StatusCode.LOGINED) {
                setStatus(StatusCode.LOGINED);
            }
            receive(reply.optJSONArray("messages"));
            receipts(reply.optJSONArray("receipts"));
            notifications(reply.optJSONArray("notifications"));
            seq = reply.optLong("seq", seq);
        } catch (NimRelay.Failure f) {
            // In this stub any 401 from the relay while polling counts as a kick-out and ends this
            // sign-in's polling through the generation bump, while the NIM SDK reports KICKOUT
            // when the account signs in on another device.
            if (f.code == 401) {
                setStatus(StatusCode.KICKOUT);
                generation++;
            }
        } catch (Exception e) {
            if (status != StatusCode.NET_BROKEN) {
                setStatus(StatusCode.NET_BROKEN);
            }
        }
    }

    private void receive(JSONArray array) throws JSONException {
        List<IMMessage> received = new ArrayList<>();
        List<RecentContactImpl> changed = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MessageImpl m = MessageImpl.fromWire(array.getJSONObject(i), relay.account, attachmentParser);
            if (messages.containsKey(m.uuid) || (messageFilter != null && messageFilter.shouldIgnore(m))) {
                continue;
            }
            messages.put(m.uuid, m);
            received.add(m);
            RecentContactImpl rc = recent(m.sessionId, m.sessionType);
            if (rc.last == null || rc.last.time <= m.time) {
                rc.last = m;
            }
            if (!isChatting(m)) {
                rc.unread++;
            }
            if (!changed.contains(rc)) {
                changed.add(rc);
            }
        }
        if (!received.isEmpty()) {
            fetchUsers(senders(received));
            main.post(() -> {
                for (Observer<List<IMMessage>> o : receiveObservers) {
                    o.onEvent(received);
                }
                showNotifications(received);
            });
            notifyRecent(changed);
        }
    }

    private void receipts(JSONArray array) throws JSONException {
        List<MessageReceipt> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            String sessionId = r.getString("session_id");
            long time = Math.max(r.optLong("time"), remoteReadTime(sessionId));
            remoteRead.put(sessionId, time);
            list.add(new MessageReceipt(sessionId));
        }
        if (!list.isEmpty()) {
            dispatch(receiptObservers, list);
        }
    }

    private void notifications(JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            CustomNotification n = new CustomNotification();
            n.setSessionType(SessionTypeEnum.valueOf(o.optString("session_type", "P2P")));
            n.setFromAccount(o.optString("from"));
            n.setSessionId(n.getSessionType() == SessionTypeEnum.Team ? o.optString("to") : n.getFromAccount());
            n.setContent(o.optString("content"));
            dispatch(notificationObservers, n);
        }
    }

    // ---- messages

    public InvocationFuture<Void> send(IMMessage msg) {
        MessageImpl m = (MessageImpl) msg;
        Call<Void> call = new Call<>(main);
        m.status = MsgStatusEnum.sending;
        messages.put(m.uuid, m);
        deleted.remove(m.uuid);
        touchRecent(m);
        worker.execute(() -> {
            try {
                if (m.attachment instanceof FileAttachment) {
                    FileAttachment file = (FileAttachment) m.attachment;
                    if (file.getUrl() == null && file.getPath() != null) {
                        file.setUrl(upload(file.getPath()));
                    }
                }
                JSONObject reply = relay.call("POST", "messages", m.toWire());
                m.time = reply.optLong("time", m.time);
                m.local = false;
                m.status = MsgStatusEnum.success;
                call.succeed(null);
            } catch (NimRelay.Failure f) {
                m.status = MsgStatusEnum.fail;
                call.fail(f.code);
            } catch (Exception e) {
                m.status = MsgStatusEnum.fail;
                call.error(e);
            }
        });
        return call;
    }

    /** A file path, or a content Uri (a picture of the media store) as a File has flattened it ("content:/..."). */
    private String upload(String path) throws IOException, JSONException {
        if (!path.startsWith("content:")) {
            return relay.upload(new File(path));
        }
        Uri uri = Uri.parse("content://" + path.substring("content:".length()).replaceFirst("^/+", ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return relay.upload(bytes.toByteArray(), uri.getLastPathSegment());
        }
    }

    public InvocationFuture<Void> saveLocal(IMMessage msg, boolean notify) {
        MessageImpl m = (MessageImpl) msg;
        if (m.status == MsgStatusEnum.sending) {
            m.status = MsgStatusEnum.success;
        }
        m.local = true;
        messages.put(m.uuid, m);
        if (notify) {
            touchRecent(m);
        }
        Call<Void> call = new Call<>(main);
        call.succeed(null);
        return call;
    }

    public void update(IMMessage msg) {
        if (!deleted.contains(msg.getUuid())) {
            messages.put(msg.getUuid(), (MessageImpl) msg);
        }
    }

    public void delete(IMMessage msg) {
        // In this stub the message is only hidden in this process, and logout clears the deleted
        // set, so the relay's copy can come back in later history pages, while the NIM SDK removes
        // it from its local database.
        messages.remove(msg.getUuid());
        deleted.add(msg.getUuid());
    }

    public List<IMMessage> byUuid(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            MessageImpl m = messages.get(uuid);
            if (m != null) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * A page of the relay history merged with the messages kept only here (unsent, failed, inserted) that fall
     * in the same time span; deleted messages are left out.
     */
    public InvocationFuture<List<IMMessage>> query(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        Call<List<IMMessage>> call = new Call<>(main);
        worker.execute(() -> {
            try {
                boolean older = direction == QueryDirectionEnum.QUERY_OLD;
                long from = older && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
                JSONArray array = relay.call("GET", "messages/history?session_id=" + NimRelay.encode(anchor.getSessionId())
                        + "&session_type=" + anchor.getSessionType().name()
                        + (older ? "&before=" : "&after=") + from + "&limit=" + limit, null).optJSONArray("messages");
                List<MessageImpl> page = new ArrayList<>();
                long edge = older ? Long.MIN_VALUE : Long.MAX_VALUE;
                for (int i = 0; array != null && i < array.length(); i++) {
                    MessageImpl m = store(MessageImpl.fromWire(array.getJSONObject(i), relay.account, attachmentParser));
                    if (m != null && !m.uuid.equals(anchor.getUuid())) {
                        page.add(m);
                    }
                }
                if (array != null && array.length() >= limit && !page.isEmpty()) {
                    edge = older ? Collections.min(page, BY_TIME).time : Collections.max(page, BY_TIME).time;
                }
                for (MessageImpl m : messages.values()) {
                    if (m.local && m.sessionType == anchor.getSessionType() && m.sessionId.equals(anchor.getSessionId())
                            && !m.uuid.equals(anchor.getUuid())
                            && (older ? m.time < from && m.time >= edge : m.time > from && m.time <= edge)) {
                        page.add(m);
                    }
                }
                Collections.sort(page, older ? Collections.reverseOrder(BY_TIME) : BY_TIME);
                fetchUsers(senders(page));
                List<IMMessage> result = new ArrayList<>(page.subList(0, Math.min(limit, page.size())));
                Collections.sort(result, asc ? BY_TIME_IM : Collections.reverseOrder(BY_TIME_IM));
                call.succeed(result);
            } catch (NimRelay.Failure f) {
                call.fail(f.code);
            } catch (Exception e) {
                call.error(e);
            }
        });
        return call;
    }

    private static final Comparator<MessageImpl> BY_TIME = (a, b) -> Long.compare(a.time, b.time);
    private static final Comparator<IMMessage> BY_TIME_IM = (a, b) -> Long.compare(a.getTime(), b.getTime());

    /** The copy already known here wins, so local extensions and states are kept; null if it was deleted. */
    private MessageImpl store(MessageImpl m) {
        if (deleted.contains(m.uuid) || (messageFilter != null && messageFilter.shouldIgnore(m))) {
            return null;
        }
        MessageImpl known = messages.putIfAbsent(m.uuid, m);
        return known == null ? m : known;
    }

    // ---- recent sessions, unread counts and receipts

    public List<RecentContact> recentContacts() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public void deleteRecent(String contactId, SessionTypeEnum type, boolean roaming) {
        recents.remove(type + "/" + contactId);
        if (roaming) {
            worker.execute(() -> {
                try {
                    relay.call("DELETE", "sessions/" + NimRelay.encode(contactId) + "?session_type=" + type.name(), null);
                } catch (Exception ignored) {
                }
            });
        }
    }

    /** Zeroes the unread count here and tells the relay the session is read up to its newest message. */
    public void clearUnread(String sessionId, SessionTypeEnum type) {
        RecentContactImpl rc = recents.get(type + "/" + sessionId);
        if (rc == null) {
            return;
        }
        if (rc.unread > 0) {
            rc.unread = 0;
            notifyRecent(Collections.singletonList(rc));
        }
        if (rc.last != null && !rc.last.local) {
            sendReceipt(sessionId, type, rc.last.time);
        }
    }

    /** The relay keeps the read time of the session and, for P2P, hands the peer a receipt. */
    public InvocationFuture<Void> sendReceipt(String sessionId, SessionTypeEnum type, long time) {
        return post("receipts", () -> new JSONObject().put("session_id", sessionId)
                .put("session_type", type.name()).put("time", time));
    }

    public void setChatting(String account, SessionTypeEnum type) {
        chattingAccount = account;
        chattingType = type;
        if (account != null && !MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFY_TAG, account.hashCode());
        }
    }

    private boolean isChatting(IMMessage m) {
        return m.getSessionId() != null && m.getSessionId().equals(chattingAccount) && m.getSessionType() == chattingType;
    }

    private RecentContactImpl recent(String sessionId, SessionTypeEnum type) {
        return recents.computeIfAbsent(type + "/" + sessionId, k -> new RecentContactImpl(sessionId, type));
    }

    private void touchRecent(MessageImpl m) {
        RecentContactImpl rc = recent(m.sessionId, m.sessionType);
        rc.last = m;
        notifyRecent(Collections.singletonList(rc));
    }

    private void notifyRecent(Collection<RecentContactImpl> changed) {
        if (!changed.isEmpty()) {
            dispatch(recentObservers, new ArrayList<RecentContact>(changed));
        }
    }

    // ---- custom notifications, black list, profiles

    public InvocationFuture<Void> sendNotification(CustomNotification n) {
        return post("notifications", () -> new JSONObject().put("to", n.getSessionId())
                .put("session_type", n.getSessionType().name()).put("content", n.getContent()));
    }

    public InvocationFuture<Void> setBlacklisted(String account, boolean black) {
        Call<Void> call = new Call<>(main);
        worker.execute(() -> {
            try {
                if (black) {
                    relay.call("POST", "blacklist", new JSONObject().put("account", account));
                    blacklist.add(account);
                } else {
                    relay.call("DELETE", "blacklist/" + NimRelay.encode(account), null);
                    blacklist.remove(account);
                }
                call.succeed(null);
            } catch (NimRelay.Failure f) {
                call.fail(f.code);
            } catch (Exception e) {
                call.error(e);
            }
        });
        return call;
    }

    public NimUserInfo userInfo(String account) {
        NimUserInfo info = users.get(account);
        if (info == null) {
            worker.execute(() -> fetchUsers(Collections.singleton(account)));
        }
        return info;
    }

    /** Keeps the profiles of these accounts, as the SDK keeps those of the accounts it met; on the worker thread. */
    private void fetchUsers(Collection<String> accounts) {
        List<String> missing = new ArrayList<>();
        for (String account : accounts) {
            if (account != null && !users.containsKey(account) && !missing.contains(account)) {
                missing.add(account);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        try {
            JSONArray list = relay.call("GET", "users?accounts=" + NimRelay.encode(String.join(",", missing)), null)
                    .optJSONArray("users");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                users.put(u.getString("account"), new NimUserInfo(u.getString("account"),
                        u.optString("name"), u.optString("avatar")));
            }
        } catch (Exception ignored) {
            // asked again the next time the profile is needed
        }
    }

    private static List<String> senders(Collection<? extends IMMessage> messages) {
        List<String> accounts = new ArrayList<>();
        for (IMMessage m : messages) {
            accounts.add(m.getFromAccount());
        }
        return accounts;
    }

    // ---- helpers

    private interface Body {
        JSONObject make() throws JSONException;
    }

    private Call<Void> post(String path, Body body) {
        Call<Void> call = new Call<>(main);
        worker.execute(() -> {
            try {
                relay.call("POST", path, body.make());
                call.succeed(null);
            } catch (NimRelay.Failure f) {
                call.fail(f.code);
            } catch (Exception e) {
                call.error(e);
            }
        });
        return call;
    }

    private void setStatus(StatusCode code) {
        status = code;
        dispatch(statusObservers, code);
    }

    private <T> void dispatch(List<Observer<T>> observers, T event) {
        main.post(() -> {
            for (Observer<T> o : observers) {
                o.onEvent(event);
            }
        });
    }

    /** Shows received messages in the status bar unless a session list or that session is in front. */
    private void showNotifications(List<IMMessage> received) {
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (!notificationOn || config == null || config.notificationEntrance == null
                || MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (IMMessage msg : received) {
            MessageImpl m = (MessageImpl) msg;
            if (isChatting(m) || m.direct != MsgDirectionEnum.In) {
                continue;
            }
            Intent intent = new Intent(context, config.notificationEntrance)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(EXTRA_NOTIFY_CONTENT, new ArrayList<>(Collections.singletonList(m)));
            PendingIntent tap = PendingIntent.getActivity(context, m.sessionId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String text = m.pushContent != null ? m.pushContent : m.content != null ? m.content : "[" + m.msgType + "]";
            int icon = context.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(text)
                    .setWhen(m.time)
                    .setAutoCancel(true)
                    .setContentIntent(tap);
            if (config.ledARGB != -1) {
                builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
            }
            int id = config.notificationFoldStyle == NotificationFoldStyle.CONTACT ? m.sessionId.hashCode()
                    : config.notificationFoldStyle == NotificationFoldStyle.EXPAND ? m.uuid.hashCode() : 0;
            nm.notify(NOTIFY_TAG, id, builder.build());
        }
    }
}
