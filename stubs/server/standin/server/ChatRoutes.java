/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the chat routes.
 * The relay the NIM stand-in (stubs/sdk/com/netease/nimlib) signs in to and sends through, under
 * "nim/": an IM account is a user's im_username with its im_password (NIM-Account and NIM-Token
 * headers); a P2P session is the peer's account; a Team session is a family group, whose members
 * are the users with a checked relation to the group's member (FamilyRoutes' data). Also the
 * family groups' hide-location switch, the user's live location, the biu props, the expressions
 * and the assistant's auto help.
 *
 * Tables: im_messages (id = relay seq) uuid, from, to, session_type, type, content, attach,
 *   remote_ext, push_content, time (ms), _to (the accounts that get it);
 *   im_sessions (id = account|type|session) read_time, cleared_time;
 *   im_events (id = relay seq) _account (who gets it), kind (receipt|notification), the fields sent;
 *   im_blacklist (id = owner|account);  family_groups (id = the group member's user id) _hidden
 *   (ids of the users who hide their location from it).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class ChatRoutes implements Routes {
    /** The assistant's user id: the app takes the member with id "1" for the assistant (IMember.isAssistant). */
    public static final long ASSISTANT_ID = 1;
    /** NIM's answer to a wrong account or password. */
    private static final int WRONG_LOGIN = 302;
    /** NIM's answer to a message the receiver has black-listed. */
    private static final int IN_BLACKLIST = 7101;
    /** NIM's answer to a team message from someone outside the team. */
    private static final int NOT_IN_TEAM = 802;
    private static final String TEAM_PREFIX = "g";
    /** The biu props: type, name, colour of the placeholder picture; the first is the default. */
    private static final Object[][] BIU_PROPS = {{"kiss", "Kiss", 0xE91E63}, {"hug", "Hug", 0xFF9800},
            {"flower", "Flower", 0x4CAF50}, {"bomb", "Bomb", 0x37474F}};
    /** The expression groups: name, then each expression's keyword and colour. */
    private static final Object[][][] EXPRESSIONS = {
            {{"Everyday"}, {"hi", 0xFFC107}, {"love", 0xE91E63}, {"ok", 0x4CAF50}, {"sleep", 0x3F51B5}},
            {{"Pets"}, {"woof", 0x795548}, {"meow", 0x9E9E9E}}};
    /** The assistant's answers: a question a user often asks, and the help page it opens. */
    private static final String[][] HELP = {{"How do I invite my family?", "help/invite"},
            {"Why is my upload waiting?", "help/upload"}, {"How do I get more space?", "help/space"}};

    @Override
    public void register(Router r) {
        r.open("POST", "nim/login", this::login);
        r.open("GET", "nim/sessions", this::sessions);
        r.open("DELETE", "nim/sessions/{id}", this::deleteSession);
        r.open("POST", "nim/messages", this::send);
        r.open("GET", "nim/messages/new", this::newEvents);
        r.open("GET", "nim/messages/history", this::history);
        r.open("POST", "nim/receipts", this::receipt);
        r.open("POST", "nim/notifications", this::notification);
        r.open("POST", "nim/files", this::file);
        r.open("GET", "nim/users", this::users);
        r.open("POST", "nim/blacklist", this::blacklist);
        r.open("DELETE", "nim/blacklist/{account}", this::unblacklist);
        r.user("POST", "family_groups/{id}/hide_location", this::hideLocation);
        r.user("PUT", "user/im_location", this::updateLocation);
        r.user("GET", "maps/animations", this::biuProps);
        r.user("GET", "emojis", this::expressions);
        r.user("GET", "feedbacks/helpers", this::autoHelp);
    }

    // ---- what other route classes give the app

    /** Makes the assistant, the user with id 1: called once, on the empty store, before any route runs. */
    public static void seed(Store store) {
        JsonObject assistant = new JsonObject();
        assistant.addProperty("id", ASSISTANT_ID);
        assistant.addProperty("display_name", "Assistant");
        assistant.addProperty("im_username", "assistant");
        assistant.addProperty("im_password", Store.randomHex(8));
        assistant.addProperty("sign_up_type", "system");
        store.insert("users", assistant);
    }

    /** AuthUserModel.assistant: the assistant as a member, with the location the app needs of it. */
    public static JsonObject assistant(Store store) {
        JsonObject view = UserRoutes.view(store.find("users", ASSISTANT_ID), 0);
        if (!view.has("im_location")) {
            view.add("im_location", new JsonObject());
        }
        return view;
    }

    /** UserEntity.family_group of a member: the group chat of the member's family, as the viewer sees it. */
    public static JsonObject familyGroup(Store store, JsonObject member, long viewerId) {
        String id = Store.str(member, "id");
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("im_group_id", TEAM_PREFIX + id);
        group.addProperty("hide_location", hidden(store, id, viewerId));
        return group;
    }

    /** UserEntity.families_count of a member: the people in his family group (himself included). */
    public static int familyCount(Store store, JsonObject member) {
        return teamMembers(store, TEAM_PREFIX + Store.str(member, "id")).size();
    }

    // ---- relay: sign-in and sessions

    private Object login(Request req) {
        JsonObject body = body(req);
        JsonObject user = account(req.store, Store.str(body, "account"), Store.str(body, "token"));
        if (user == null) {
            throw new ApiError(401, "wrong_account", WRONG_LOGIN, "The IM account or its password is wrong.");
        }
        JsonArray black = new JsonArray();
        String me = Store.str(user, "im_username");
        for (JsonObject b : req.store.table("im_blacklist").values()) {
            if (me.equals(Store.str(b, "owner"))) {
                black.add(Store.str(b, "account"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("seq", req.store.nextId());
        reply.add("blacklist", black);
        return reply;
    }

    /** Each session of the account with its newest message and unread count, newest first. */
    private Object sessions(Request req) {
        String me = signedIn(req);
        List<JsonObject> mine = visible(req.store, me, null, null);
        List<String> keys = new ArrayList<>();
        List<JsonObject> sessions = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject m = mine.get(i);
            String session = sessionOf(m, me);
            String key = Store.str(m, "session_type") + "/" + session;
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            long read = Store.num(state(req.store, me, Store.str(m, "session_type"), session), "read_time");
            int unread = 0;
            for (JsonObject other : visible(req.store, me, Store.str(m, "session_type"), session)) {
                if (!me.equals(Store.str(other, "from")) && Store.num(other, "time") > read) {
                    unread++;
                }
            }
            JsonObject s = new JsonObject();
            s.addProperty("session_id", session);
            s.addProperty("session_type", Store.str(m, "session_type"));
            s.addProperty("unread", unread);
            if ("P2P".equals(Store.str(m, "session_type"))) {
                // how far the peer has read this account's messages: the read marks after a new sign-in
                s.addProperty("peer_read_time", Store.num(req.store.find("im_sessions", session + "|P2P|" + me), "read_time"));
            }
            s.add("message", wire(m));
            sessions.add(s);
        }
        JsonArray array = new JsonArray();
        sessions.forEach(array::add);
        JsonObject reply = new JsonObject();
        reply.add("sessions", array);
        return reply;
    }

    /** Hides the session's messages so far from the account's session list and history. */
    private Object deleteSession(Request req) {
        String me = signedIn(req);
        String type = sessionType(req.param("session_type"));
        JsonObject state = state(req.store, me, type, req.pathParam("id"));
        state.addProperty("cleared_time", lastTime(req.store));
        return Reply.noContent();
    }

    // ---- relay: messages

    private Object send(Request req) {
        String me = signedIn(req);
        JsonObject msg = body(req);
        String uuid = Store.str(msg, "uuid");
        if (uuid == null || uuid.isEmpty()) {
            throw ApiError.invalid("missing_parameter", "uuid is missing.");
        }
        List<JsonObject> known = req.store.where("im_messages", "uuid", uuid);
        if (!known.isEmpty()) {
            return sent(known.get(0)); // a resend of a message the relay already has
        }
        String to = Store.str(msg, "to");
        String type = sessionType(Store.str(msg, "session_type"));
        JsonArray recipients = new JsonArray();
        if ("Team".equals(type)) {
            Set<String> members = teamMembers(req.store, to);
            if (!members.contains(me)) {
                throw new ApiError(403, "not_in_team", NOT_IN_TEAM, "You are not a member of this family group.");
            }
            members.forEach(recipients::add);
        } else {
            if (byAccount(req.store, to) == null) {
                throw ApiError.notFound("The IM account " + to);
            }
            if (req.store.find("im_blacklist", to + "|" + me) != null) {
                throw new ApiError(403, "in_blacklist", IN_BLACKLIST, "The receiver does not take your messages.");
            }
            recipients.add(me);
            recipients.add(to);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", req.store.nextId());
        m.addProperty("uuid", uuid);
        m.addProperty("from", me);
        m.addProperty("to", to);
        m.addProperty("session_type", type);
        m.addProperty("type", Store.str(msg, "type") == null ? "text" : Store.str(msg, "type"));
        for (String key : new String[]{"content", "attach", "push_content"}) {
            if (Store.str(msg, key) != null) {
                m.addProperty(key, Store.str(msg, key));
            }
        }
        if (msg.has("remote_ext") && msg.get("remote_ext").isJsonObject()) {
            m.add("remote_ext", msg.get("remote_ext"));
        }
        m.addProperty("time", Math.max(System.currentTimeMillis(), lastTime(req.store) + 1));
        m.add("_to", recipients);
        req.store.insert("im_messages", m);
        return sent(m);
    }

    /** Messages, receipts and notifications for the account after seq, and the seq to ask with next. */
    private Object newEvents(Request req) {
        String me = signedIn(req);
        long since = req.param("since") == null ? 0 : req.requiredLong("since");
        long seq = req.store.nextId();
        JsonArray messages = new JsonArray();
        for (JsonObject m : visible(req.store, me, null, null)) {
            if (Store.num(m, "id") > since) {
                messages.add(wire(m));
            }
        }
        JsonArray receipts = new JsonArray();
        JsonArray notifications = new JsonArray();
        for (JsonObject e : req.store.where("im_events", "_account", me)) {
            if (Store.num(e, "id") > since) {
                ("receipt".equals(Store.str(e, "kind")) ? receipts : notifications).add(Store.view(e));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        reply.add("receipts", receipts);
        reply.add("notifications", notifications);
        reply.addProperty("seq", seq);
        return reply;
    }

    /** Up to limit messages of a session before (newest first) or after (oldest first) a time in ms. */
    private Object history(Request req) {
        String me = signedIn(req);
        List<JsonObject> list = visible(req.store, me, sessionType(req.param("session_type")), req.required("session_id"));
        boolean older = req.param("after") == null;
        long edge = older ? (req.param("before") == null ? Long.MAX_VALUE : req.requiredLong("before")) : req.requiredLong("after");
        int limit = req.param("limit") == null ? 100 : (int) req.requiredLong("limit");
        list.removeIf(m -> older ? Store.num(m, "time") >= edge : Store.num(m, "time") <= edge);
        list.sort(Comparator.comparingLong(m -> older ? -Store.num(m, "time") : Store.num(m, "time")));
        JsonArray messages = new JsonArray();
        for (JsonObject m : list.subList(0, Math.min(limit, list.size()))) {
            messages.add(wire(m));
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return reply;
    }

    /** The account has read a session up to a time; a P2P peer gets a receipt of it. */
    private Object receipt(Request req) {
        String me = signedIn(req);
        JsonObject body = body(req);
        String session = Store.str(body, "session_id");
        String type = sessionType(Store.str(body, "session_type"));
        long time = Store.num(body, "time");
        JsonObject state = state(req.store, me, type, session);
        if (time > Store.num(state, "read_time")) {
            state.addProperty("read_time", time);
            if ("P2P".equals(type) && byAccount(req.store, session) != null) {
                JsonObject e = event(req.store, session, "receipt");
                e.addProperty("session_id", me);
                e.addProperty("time", time);
            }
        }
        return Reply.noContent();
    }

    /** A custom notification: to a P2P account, or to every other member of a team; never stored as a message. */
    private Object notification(Request req) {
        String me = signedIn(req);
        JsonObject body = body(req);
        String to = Store.str(body, "to");
        String type = sessionType(Store.str(body, "session_type"));
        Set<String> targets = new LinkedHashSet<>();
        if ("Team".equals(type)) {
            targets.addAll(teamMembers(req.store, to));
            if (!targets.remove(me)) {
                throw new ApiError(403, "not_in_team", NOT_IN_TEAM, "You are not a member of this family group.");
            }
        } else if (byAccount(req.store, to) != null) {
            targets.add(to);
        } else {
            throw ApiError.notFound("The IM account " + to);
        }
        for (String target : targets) {
            JsonObject e = event(req.store, target, "notification");
            e.addProperty("from", me);
            e.addProperty("to", to);
            e.addProperty("session_type", type);
            e.addProperty("content", Store.str(body, "content"));
            e.addProperty("time", System.currentTimeMillis());
        }
        return Reply.noContent();
    }

    /** A picture, voice or video of a message, served back by the object store. */
    private Object file(Request req) {
        signedIn(req);
        String name = req.param("name") == null ? "file" : req.param("name").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = ObjectStore.ROOT + "/im/" + Store.randomHex(8) + "/" + name;
        req.store.putObject(key, req.body(), req.contentType().isEmpty() ? null : req.contentType());
        JsonObject reply = new JsonObject();
        reply.addProperty("url", req.baseUrl() + "/" + key);
        return reply;
    }

    /** The profiles of comma-separated accounts: name and avatar. */
    private Object users(Request req) {
        signedIn(req);
        JsonArray users = new JsonArray();
        for (String account : req.required("accounts").split(",")) {
            JsonObject user = byAccount(req.store, account.trim());
            if (user != null) {
                JsonObject u = new JsonObject();
                u.addProperty("account", account.trim());
                u.addProperty("name", Store.str(user, "display_name"));
                u.addProperty("avatar", Store.str(user, "profile_picture"));
                users.add(u);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("users", users);
        return reply;
    }

    private Object blacklist(Request req) {
        String me = signedIn(req);
        String account = Store.str(body(req), "account");
        if (byAccount(req.store, account) == null) {
            throw ApiError.notFound("The IM account " + account);
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", me + "|" + account);
        b.addProperty("owner", me);
        b.addProperty("account", account);
        req.store.insert("im_blacklist", b);
        return Reply.noContent();
    }

    private Object unblacklist(Request req) {
        String me = signedIn(req);
        req.store.table("im_blacklist").remove(me + "|" + req.pathParam("account"));
        return Reply.noContent();
    }

    // ---- family groups, locations, props, expressions, help

    /** Hides (or shows again) the user's location from one family group he belongs to. */
    private Object hideLocation(Request req) {
        String id = req.pathParam("id");
        JsonObject user = req.user();
        String hide = Store.str(req.object("family_group"), "hide_location");
        if (hide == null) {
            throw ApiError.invalid("missing_parameter", "family_group[hide_location] is missing.");
        }
        if (!teamMembers(req.store, TEAM_PREFIX + id).contains(Store.str(user, "im_username"))) {
            throw ApiError.forbidden("You are not a member of this family group.");
        }
        JsonObject group = req.store.find("family_groups", id);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("id", id);
            group.add("_hidden", new JsonArray());
            req.store.insert("family_groups", group);
        }
        JsonArray hidden = group.getAsJsonArray("_hidden");
        hidden.remove(user.get("id"));
        if ("true".equals(hide)) {
            hidden.add(user.get("id"));
        }
        return Reply.noContent();
    }

    /** The user's last location fix (CustomLocation as JSON), which his family members' maps show. */
    private Object updateLocation(Request req) {
        JsonObject form = req.object("user");
        String json = Store.str(form, "im_location");
        if (json == null || json.isEmpty()) {
            throw ApiError.invalid("missing_parameter", "user[im_location] is missing.");
        }
        JsonElement location;
        try {
            location = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            throw ApiError.invalid("invalid_parameter", "user[im_location] is not JSON.");
        }
        if (!location.isJsonObject()) {
            throw ApiError.invalid("invalid_parameter", "user[im_location] is not a location.");
        }
        req.user().add("im_location", location);
        return Reply.noContent();
    }

    /** The props a biu can throw, each with its picture and caption picture; the first is the default. */
    private Object biuProps(Request req) {
        JsonArray props = new JsonArray();
        for (int i = 0; i < BIU_PROPS.length; i++) {
            String type = (String) BIU_PROPS[i][0];
            JsonObject p = new JsonObject();
            p.addProperty("type", type);
            p.addProperty("name", (String) BIU_PROPS[i][1]);
            p.addProperty("url", picture(req, "biu/" + type, (Integer) BIU_PROPS[i][2]));
            p.addProperty("copy_writer", picture(req, "biu/" + type + "_text", 0xFFFFFF));
            p.addProperty("picture_url", p.get("url").getAsString());
            p.addProperty("default", i == 0);
            p.addProperty("locked", false);
            props.add(p);
        }
        return props;
    }

    /** ExpressionBean: the expression groups, or 204 when the app already has this version. */
    private Object expressions(Request req) {
        JsonArray groups = new JsonArray();
        long id = 0;
        for (int g = 0; g < EXPRESSIONS.length; g++) {
            JsonObject group = new JsonObject();
            group.addProperty("id", g + 1);
            group.addProperty("name", (String) EXPRESSIONS[g][0][0]);
            JsonArray emojis = new JsonArray();
            for (int i = 1; i < EXPRESSIONS[g].length; i++) {
                String word = (String) EXPRESSIONS[g][i][0];
                String url = picture(req, "emojis/" + word, (Integer) EXPRESSIONS[g][i][1]);
                JsonObject e = new JsonObject();
                e.addProperty("id", ++id);
                e.addProperty("picture_webp_url", url);
                e.addProperty("thumbnail_url", url);
                e.addProperty("style_type", g == 0 ? "bubble" : "common");
                e.addProperty("background_color", g == 0 ? "#FFF3E0" : null);
                e.addProperty("picture_width", SIZE);
                e.addProperty("picture_height", SIZE);
                JsonArray keywords = new JsonArray();
                keywords.add(word);
                e.add("keywords", keywords);
                emojis.add(e);
            }
            group.addProperty("icon_url", emojis.get(0).getAsJsonObject().get("thumbnail_url").getAsString());
            group.add("emojis", emojis);
            groups.add(group);
        }
        String version = Store.digest("MD5", groups.toString().replace(req.baseUrl(), "")).substring(0, 12);
        if (version.equals(req.param("version"))) {
            return Reply.noContent();
        }
        JsonObject reply = new JsonObject();
        reply.add("list", groups);
        reply.addProperty("version", version);
        return reply;
    }

    /** AutoHelpBean: the assistant's greeting and the questions it answers, each with its help page. */
    private Object autoHelp(Request req) {
        String name = Store.str(req.user(), "display_name");
        JsonObject reply = new JsonObject();
        reply.addProperty("hit", "true".equals(req.param("initiative"))
                ? "Hi " + (name == null ? "" : name) + ", thanks for your feedback. Maybe one of these helps:"
                : "Hi " + (name == null ? "" : name) + ", what can I help you with?");
        JsonArray list = new JsonArray();
        for (String[] h : HELP) {
            JsonObject msg = new JsonObject();
            msg.addProperty("message", h[0]);
            msg.addProperty("url", req.baseUrl() + "/" + h[1]);
            list.add(msg);
        }
        reply.add("list", list);
        return reply;
    }

    // ---- helpers

    private static final int SIZE = 64;

    /** A placeholder picture of one colour in the object store (made once), and its address. */
    private static String picture(Request req, String name, int rgb) {
        String key = ObjectStore.ROOT + "/" + name + ".png";
        if (req.store.getObject(key) == null) {
            BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, SIZE, SIZE);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            req.store.putObject(key, out.toByteArray(), "image/png");
        }
        return req.baseUrl() + "/" + key;
    }

    private static JsonObject body(Request req) {
        JsonElement json = req.json();
        if (json == null || !json.isJsonObject()) {
            throw ApiError.invalid("invalid_body", "A JSON object is expected.");
        }
        return json.getAsJsonObject();
    }

    /** The account of the NIM-Account and NIM-Token headers. */
    private static String signedIn(Request req) {
        JsonObject user = account(req.store, req.header("NIM-Account"), req.header("NIM-Token"));
        if (user == null) {
            throw new ApiError(401, "unauthorized", 401, "The IM account is not signed in.");
        }
        return Store.str(user, "im_username");
    }

    private static JsonObject account(Store store, String account, String token) {
        JsonObject user = byAccount(store, account);
        return user != null && token != null && token.equals(Store.str(user, "im_password")) ? user : null;
    }

    private static JsonObject byAccount(Store store, String account) {
        List<JsonObject> users = account == null ? new ArrayList<>() : store.where("users", "im_username", account);
        return users.isEmpty() ? null : users.get(0);
    }

    /** The IM accounts of a family group: its member and the users with a checked relation to him. */
    static Set<String> teamMembers(Store store, String teamId) {
        Set<String> accounts = new LinkedHashSet<>();
        if (teamId == null || !teamId.startsWith(TEAM_PREFIX)) {
            return accounts;
        }
        String memberId = teamId.substring(TEAM_PREFIX.length());
        JsonObject member = store.find("users", memberId);
        if (member == null) {
            return accounts;
        }
        if (Store.str(member, "im_username") != null) {
            accounts.add(Store.str(member, "im_username"));
        }
        for (JsonObject rel : store.where("relations", "with_user_id", memberId)) {
            JsonObject user = store.find("users", Store.str(rel, "user_id"));
            if ("checked".equals(Store.str(rel, "status")) && user != null && Store.str(user, "im_username") != null) {
                accounts.add(Store.str(user, "im_username"));
            }
        }
        return accounts;
    }

    private static boolean hidden(Store store, String groupId, long userId) {
        JsonObject group = store.find("family_groups", groupId);
        if (group == null) {
            return false;
        }
        for (JsonElement e : group.getAsJsonArray("_hidden")) {
            if (e.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private static String sessionType(String type) {
        return "Team".equals(type) ? "Team" : "P2P";
    }

    /** The session a message is in, for this account: the team, or the other one of the pair. */
    private static String sessionOf(JsonObject m, String me) {
        if ("Team".equals(Store.str(m, "session_type")) || me.equals(Store.str(m, "from"))) {
            return Store.str(m, "to");
        }
        return Store.str(m, "from");
    }

    /** The messages the account gets, oldest first, of one session (or all), less those of cleared sessions. */
    private static List<JsonObject> visible(Store store, String me, String type, String session) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.table("im_messages").values()) {
            if (!m.getAsJsonArray("_to").contains(new JsonPrimitive(me))) {
                continue;
            }
            String s = sessionOf(m, me);
            if (session != null && (!session.equals(s) || !type.equals(Store.str(m, "session_type")))) {
                continue;
            }
            JsonObject state = store.find("im_sessions", me + "|" + Store.str(m, "session_type") + "|" + s);
            if (state == null || Store.num(m, "time") > Store.num(state, "cleared_time")) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject state(Store store, String me, String type, String session) {
        String id = me + "|" + type + "|" + session;
        JsonObject state = store.find("im_sessions", id);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("id", id);
            state.addProperty("read_time", 0);
            state.addProperty("cleared_time", 0);
            store.insert("im_sessions", state);
        }
        return state;
    }

    private static JsonObject event(Store store, String account, String kind) {
        JsonObject e = new JsonObject();
        e.addProperty("id", store.nextId());
        e.addProperty("_account", account);
        e.addProperty("kind", kind);
        store.insert("im_events", e);
        return e;
    }

    private static long lastTime(Store store) {
        long last = 0;
        for (JsonObject m : store.table("im_messages").values()) {
            last = Math.max(last, Store.num(m, "time"));
        }
        return last;
    }

    /** A message as the relay carries it, without the server's own fields. */
    private static JsonObject wire(JsonObject m) {
        JsonObject w = Store.view(m);
        w.remove("id");
        w.remove("created_at");
        return w;
    }

    private static JsonObject sent(JsonObject m) {
        JsonObject reply = new JsonObject();
        reply.addProperty("uuid", Store.str(m, "uuid"));
        reply.addProperty("time", Store.num(m, "time"));
        return reply;
    }
}
