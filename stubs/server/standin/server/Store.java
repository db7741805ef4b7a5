/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): all its data, in memory for
 * the life of the process. Records are JSON objects under the names the app reads (underscore
 * names, times in epoch seconds), kept in named tables by id; keys starting with "_" are the
 * server's own and never leave it (see view). Also the sign-in sessions, the SMS codes sent and
 * the object store's files. Routes run one at a time on it (Router holds its lock).
 *
 * Tables and the fields the routes rely on:
 *   users        id, phone, phone_code, email, display_name, profile_picture, sign_up_type,
 *                linked_baby_id (the user's own album), im_username, im_password, _password
 *   babies       id, user_id (creator), name, gender, birthday, space_used, total_space, ...
 *   memberships  baby_id, user_id, relation, relation_type (family|friend), role (can_manage, ...)
 *   relations    user_id, with_user_id, relation, status (checked|pending), family
 *   invitations  user_id (inviter), invitee_id | invitee_phone_code + invitee_phone, relation,
 *                family, status (pending|accepted|rejected), connect_id
 *   events       id (text), baby_id, taken_at_gmt, months, days, layout, active, updated_at_in_ts
 *   moments      id (text), event_id, baby_id, type, picture, service, taken_at_gmt, active
 *   moment_tags  id, baby_id, tag_name, ...
 *   city_tags    id, tag_id, baby_id, tag_name, tag_flag (city): the place tags of an album's cities
 *   settings     id = user id, the NotificationSettingModel switches
 *   upload_tokens id = access_key_id, access_key_secret, sts_token, expiration, user_id
 *   notifications user_id, read;  feedbacks user_id;  follow_requests to_user_id;  user_feeds user_id
 *                (the red points count and compare their ids)
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    /** How long an SMS code can be used, in seconds. */
    public static final long CODE_LIFETIME = 600;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A stored file of the object store. */
    public static final class Blob {
        public final byte[] bytes;
        public final String contentType;
        /** Hex MD5 of the bytes, upper case as OSS gives it. */
        public final String md5;

        Blob(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.md5 = hex(digest("MD5", bytes)).toUpperCase();
        }
    }

    /**
     * Ids run on across the servers of one process: the app's own database outlives a server (a
     * test's) and must not take a later server's records for those it stored before. Id 1 is
     * the assistant's, given explicitly (ChatRoutes.seed).
     */
    private static long lastId = 1;
    private double lastTick;
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, Blob> objects = new HashMap<>();
    /** The CDN's key for signed file addresses (config.cdns master_key), one per server. */
    public final String cdnKey = randomHex(16);

    // ---- ids and clock

    public long nextId() {
        synchronized (Store.class) {
            return ++lastId;
        }
    }

    /** Now, in epoch seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Now in epoch seconds with a fraction, larger at every call: an updated_at_in_ts. */
    public synchronized double tick() {
        lastTick = Math.round(Math.max(System.currentTimeMillis() / 1000.0, lastTick + 0.001) * 1000) / 1000.0;
        return lastTick;
    }

    // ---- tables

    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds a record, giving it an id and created_at when it has none. */
    public synchronized JsonObject insert(String table, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextId());
        }
        if (!record.has("created_at")) {
            record.addProperty("created_at", now());
        }
        table(table).put(record.get("id").getAsString(), record);
        return record;
    }

    public synchronized JsonObject find(String table, Object id) {
        return id == null ? null : table(table).get(String.valueOf(id));
    }

    /** The records whose field has this value (compared as text), in the order they were added. */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : table(table).values()) {
            if (String.valueOf(value).equals(str(record, field))) {
                result.add(record);
            }
        }
        return result;
    }

    /** A copy of a record without the server's own "_" fields, for a reply. */
    public static JsonObject view(JsonObject record) {
        JsonObject copy = record.deepCopy();
        for (String key : new ArrayList<>(copy.keySet())) {
            if (key.startsWith("_")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    public static String str(JsonObject record, String key) {
        JsonElement e = record == null ? null : record.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    public static long num(JsonObject record, String key) {
        JsonElement e = record == null ? null : record.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsLong();
    }

    // ---- sessions

    /** Signs a user in: a new auth_token for the Authorization header. */
    public synchronized String startSession(long userId) {
        String token = randomHex(20);
        sessions.put(token, userId);
        return token;
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    public synchronized JsonObject userForToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", id);
    }

    // ---- SMS codes

    /** Makes a new 4-digit code for a phone and "sends" it: it shows on this server's console. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone, code);
        codeExpiry.put(phone, now() + CODE_LIFETIME);
        String sms = "Your verification code is " + code + ". It can be used for " + CODE_LIFETIME / 60 + " minutes.";
        smsSent.put(phone, sms);
        System.out.println("[stand-in] SMS to " + phone + ": " + sms);
        return code;
    }

    public synchronized boolean codeMatches(String phone, String code) {
        Long expiry = codeExpiry.get(phone);
        return code != null && code.trim().equals(codes.get(phone)) && expiry != null && expiry >= now();
    }

    /** A code is good for one sign-up or sign-in. */
    public synchronized void useCode(String phone) {
        codes.remove(phone);
        codeExpiry.remove(phone);
    }

    /** The last SMS text sent to a phone ("+86 13800000000"), as the phone would show it. */
    public synchronized String lastSms(String phone) {
        return smsSent.get(phone);
    }

    // ---- object store

    public synchronized Blob putObject(String key, byte[] bytes, String contentType) {
        Blob blob = new Blob(bytes, contentType);
        objects.put(key, blob);
        return blob;
    }

    public synchronized Blob getObject(String key) {
        return objects.get(key);
    }

    // ---- helpers

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String algorithm, String text) {
        return hex(digest(algorithm, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
