/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the settings and letters routes,
 * settings, account security, feedback, notifications (and the unread ones as the timeline's hints),
 * recent visits and letters.
 *
 * Tables:
 *   feedbacks      user_id, content, reply_to, category, device_id, attachments[], reply (a staff answer)
 *   notifications  user_id, category, type, msg, time, read, open_url, baby_id, from_user, ... (NotificationV2Model):
 *                  made for an album's other members where one uploads (MomentRoutes.finish), likes or
 *                  comments (CommentRoutes), invites or joins (FamilyRoutes)
 *   releases       version_code, version_name, release_size, update_log (the app versions published)
 *   time_capsules  id, baby_id, user_id, reveal_on (yyyy-MM-dd), reveal_offline_days, content{...}, ...
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SettingRoutes implements Routes {
    /** Feedback topics the support team sorts by: key, label. */
    private static final String[][] FEEDBACK_CATEGORIES = {{"upload", "Uploading"}, {"album", "Albums and timeline"},
            {"account", "Account and sign-in"}, {"vip", "VIP and payments"}, {"other", "Something else"}};
    /** The letter fields a writer sets, sent as time_capsule[...] (form or JSON). */
    private static final String[] LETTER_FIELDS = {"reveal_case", "reveal_age", "reveal_on", "reveal_offline_days", "location",
            "lat", "lng", "weather_text", "weather_code", "mail_type", "mail_to", "sms_to", "privacy", "client_id", "insurance",
            "receiver_list", "caption", "with_whom"};
    private static final int FEEDBACK_PAGE = 20;
    private static final int NOTIFICATION_PAGE = 50;

    @Override
    public void register(Router r) {
        // account security
        r.user("PUT", "user/unbind", this::unbindPhone);
        r.user("PUT", "users", this::changePassword);
        r.open("PUT", "users/password", this::setPassword);
        r.user("POST", "verify_email", this::sendEmail);
        r.user("GET", "verify_email/status", this::emailStatus);
        r.user("POST", "verify_email/password", this::verifyPassword);
        r.user("POST", "user", this::changeEmail);
        r.user("DELETE", "user", this::deleteAccount);
        // feedback
        r.user("GET", "feedbacks/categories", req -> categories());
        r.open("POST", "feedbacks", this::createFeedback);
        r.user("GET", "feedbacks", this::feedbacks);
        // notifications
        r.user("GET", "notifications/updates", this::notifications);
        r.user("PUT", "notifications/{id}", this::readNotification);
        r.user("DELETE", "notifications/clear", this::clearNotifications);
        r.user("GET", "notifications/news", this::news);
        r.user("GET", "baby_foots", this::visits);
        // about, update check, rating, policies
        r.open("GET", "version", req -> newestRelease(req.store));
        r.user("POST", "user/marked", this::marked);
        r.open("GET", "privacy", req -> page("Privacy policy", "What the app keeps about you and your family, and why."));
        r.open("GET", "terms", req -> page("Terms of use", "The rules for using the app and its services."));
        // letters (time capsules)
        r.user("POST", "babies/{baby_id}/time_capsules", this::createLetter);
        r.user("GET", "time_capsules/{id}", req -> letterView(req.store, readable(req)));
        r.user("PATCH", "time_capsules/{id}", this::updateLetter);
        r.user("DELETE", "time_capsules/{id}", this::deleteLetter);
        r.user("GET", "babies/{id}/time_capsules/all", this::letters);
    }

    // ---- account security

    /**
     * Binds a login to the signed-in user (PATCH user with user[phone] and verify_code, or
     * user[email] and user[password]): the phone needs the SMS code just sent to it, and neither
     * may belong to another account. Called by UserRoutes for a PATCH user that carries them.
     */
    static JsonObject bindLogin(Request req) {
        JsonObject user = req.user();
        JsonObject form = req.object("user");
        String phone = Store.str(form, "phone");
        String email = Store.str(form, "email");
        if (phone != null && !phone.trim().isEmpty()) {
            String phoneCode = Store.str(form, "phone_code");
            JsonObject other = UserRoutes.findByLogin(req.store, phone, phoneCode);
            if (other != null && Store.num(other, "id") != req.userId()) {
                throw ApiError.invalid("login_taken", "This phone number is already bound to another account.");
            }
            String key = UserRoutes.phoneKey(phoneCode, phone);
            if (!req.store.codeMatches(key, req.param("verify_code"))) {
                throw ApiError.invalid("invalid_verify_code", "The verification code is wrong or has expired.");
            }
            req.store.useCode(key);
            user.addProperty("phone", phone.replaceAll("[^0-9]", ""));
            user.addProperty("phone_code", phoneCode == null ? "" : phoneCode.replaceAll("[^0-9]", ""));
        }
        if (email != null && !email.trim().isEmpty()) {
            bindEmail(req, user, email, Store.str(form, "password"));
        }
        return UserRoutes.view(user, req.userId());
    }

    private Object unbindPhone(Request req) {
        JsonObject user = req.user();
        if (Store.str(user, "email") == null) {
            throw ApiError.invalid("last_login", "Bind an e-mail address first: the phone number is the only way to sign in.");
        }
        user.remove("phone");
        user.remove("phone_code");
        return Reply.noContent();
    }

    /** A new password in place of the current one; the other sign-ins of the user end. */
    private Object changePassword(Request req) {
        JsonObject user = req.user();
        if (!passwordMatches(user, req.param("current_password"))) {
            throw ApiError.invalid("invalid_password", "The current password is wrong.");
        }
        setPassword(user, req.required("password"));
        JsonObject reply = new JsonObject();
        reply.addProperty("auth_token", req.store.startSession(req.userId()));
        req.store.endSession(req.token);
        return reply;
    }

    /**
     * A password for an account: by phone and SMS code (with_phone=true, forgotten password), or
     * the first password of the signed-in user.
     */
    private Object setPassword(Request req) {
        JsonObject form = req.object("user");
        String password = Store.str(form, "password");
        JsonObject user;
        if ("true".equals(req.param("with_phone"))) {
            String phone = Store.str(form, "phone");
            user = UserRoutes.findByLogin(req.store, phone, Store.str(form, "phone_code"));
            if (user == null) {
                throw ApiError.notFound("An account with this phone number");
            }
            String key = UserRoutes.phoneKey(Store.str(user, "phone_code"), Store.str(user, "phone"));
            if (!req.store.codeMatches(key, req.param("verify_code"))) {
                throw ApiError.invalid("invalid_verify_code", "The verification code is wrong or has expired.");
            }
            req.store.useCode(key);
        } else {
            user = req.user();
            if (user.has("_password")) {
                throw ApiError.invalid("password_exists", "This account has a password: change it with the current one.");
            }
        }
        setPassword(user, password);
        return UserRoutes.authReply(req, user, req.store.startSession(Store.num(user, "id")), false);
    }

    /** Binds an e-mail address, unverified until its owner opens the mail. */
    private Object sendEmail(Request req) {
        bindEmail(req, req.user(), req.required("email"), req.param("password"));
        System.out.println("[stand-in] mail to " + req.param("email") + ": please confirm this address for your account.");
        return Reply.noContent();
    }

    private static void bindEmail(Request req, JsonObject user, String email, String password) {
        email = email.trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.invalid("invalid_email", "This e-mail address is not valid.");
        }
        JsonObject other = UserRoutes.findByLogin(req.store, email, null);
        if (other != null && Store.num(other, "id") != Store.num(user, "id")) {
            throw ApiError.invalid("login_taken", "This e-mail address is already registered.");
        }
        if (!user.has("_password")) {
            setPassword(user, password);
        }
        if (!email.equals(Store.str(user, "email"))) {
            user.addProperty("email", email);
            user.addProperty("verified", false);
        }
    }

    private Object emailStatus(Request req) {
        JsonObject user = req.user();
        JsonObject reply = new JsonObject();
        reply.addProperty("email", Store.str(user, "email"));
        reply.addProperty("status", "true".equals(Store.str(user, "verified")) ? "verify" : "unverified");
        return reply;
    }

    private Object verifyPassword(Request req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("verify", passwordMatches(req.user(), req.param("current_password")) ? "success" : "failed");
        return reply;
    }

    /** A new e-mail address, confirmed by the password (bindPassword). */
    private Object changeEmail(Request req) {
        JsonObject user = req.user();
        JsonObject form = req.object("user");
        if (!passwordMatches(user, Store.str(form, "password"))) {
            throw ApiError.invalid("invalid_password", "The password is wrong.");
        }
        bindEmail(req, user, Store.str(form, "email") == null ? "" : Store.str(form, "email"), null);
        return UserRoutes.view(user, req.userId());
    }

    /** Deletes the account: confirmed by its password, or by the word DELETE when it has none. */
    private Object deleteAccount(Request req) {
        JsonObject user = req.user();
        String confirm = req.object("user").has("password") ? Store.str(req.object("user"), "password") : req.param("user[password]");
        boolean ok = user.has("_password") ? passwordMatches(user, confirm) : "DELETE".equals(confirm);
        if (!ok) {
            throw ApiError.invalid("invalid_password", "The account was not deleted: the confirmation is wrong.");
        }
        String id = Store.str(user, "id");
        req.store.table("users").remove(id);
        for (JsonObject m : req.store.where("memberships", "user_id", id)) {
            req.store.table("memberships").remove(Store.str(m, "id"));
        }
        req.store.endSession(req.token);
        return Reply.noContent();
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        return password != null && user.has("_password")
                && Store.digest("SHA-256", Store.str(user, "_salt") + ":" + password).equals(Store.str(user, "_password"));
    }

    /** Stores a password the way UserRoutes checks it at sign-in. */
    private static void setPassword(JsonObject user, String password) {
        if (password == null || password.length() < 6) {
            throw ApiError.invalid("invalid_password", "The password needs at least 6 characters.");
        }
        String salt = Store.randomHex(8);
        user.addProperty("_salt", salt);
        user.addProperty("_password", Store.digest("SHA-256", salt + ":" + password));
        user.addProperty("password_status", "set");
    }

    // ---- feedback

    private static JsonObject categories() {
        JsonObject map = new JsonObject();
        for (String[] c : FEEDBACK_CATEGORIES) {
            map.addProperty(c[0], c[1]);
        }
        JsonObject reply = new JsonObject();
        reply.add("categories", map);
        return reply;
    }

    /** Feedback from a user, or from someone signed out who leaves an e-mail address to answer. */
    private Object createFeedback(Request req) {
        JsonObject form = req.object("feedback");
        String content = Store.str(form, "content");
        if (content == null || content.trim().isEmpty()) {
            throw ApiError.invalid("missing_parameter", "feedback[content] is missing.");
        }
        String replyTo = Store.str(form, "reply_to");
        if (req.user == null && (replyTo == null || !replyTo.contains("@"))) {
            throw ApiError.invalid("invalid_email", "An e-mail address is needed to answer you.");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("user_id", req.user == null ? 0 : req.userId());
        feedback.addProperty("content", content);
        feedback.addProperty("reply_to", replyTo);
        feedback.addProperty("category", Store.str(form, "category"));
        feedback.addProperty("device_id", Store.str(form, "device_id"));
        feedback.addProperty("reply", false);
        JsonArray attachments = new JsonArray();
        for (Request.Upload file : req.files("feedback[attachments][]")) {
            attachments.add(ObjectStore.save(req, "feedbacks", file));
        }
        feedback.add("attachments", attachments);
        req.store.insert("feedbacks", feedback);
        return Reply.created(feedbackView(feedback));
    }

    /** The user's feedback and the answers to it, newest first, a page at a time. */
    private Object feedbacks(Request req) {
        List<JsonObject> mine = req.store.where("feedbacks", "user_id", req.userId());
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1 - (page - 1) * FEEDBACK_PAGE; i >= 0 && list.size() < FEEDBACK_PAGE; i--) {
            list.add(feedbackView(mine.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("next_page", mine.size() > page * FEEDBACK_PAGE ? page + 1 : 0);
        reply.add("hot_issues", new JsonArray());
        return reply;
    }

    private static JsonObject feedbackView(JsonObject feedback) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "content", "attachments", "created_at", "reply"}) {
            view.add(key, feedback.get(key));
        }
        return view;
    }

    // ---- notifications

    /**
     * Tells the other members of an album (those with an account who may see it) what a member
     * did: a notification (NotificationV2Model) from him about the album, unread.
     */
    static void notifyAlbum(Store store, JsonObject baby, long fromId, JsonObject notification) {
        JsonObject from = store.find("users", fromId);
        for (JsonObject m : store.where("memberships", "baby_id", Store.str(baby, "id"))) {
            JsonObject to = store.find("users", Store.str(m, "user_id"));
            if (to == null || to.has("_virtual") || Store.num(to, "id") == fromId || "cannot_view".equals(Store.str(m, "role"))) {
                continue;
            }
            JsonObject sender = new JsonObject();
            sender.addProperty("id", String.valueOf(fromId));
            sender.add("name", from.get("display_name"));
            sender.add("profile_picture", from.get("profile_picture"));
            JsonObject place = BabyRoutes.membership(store, Store.str(baby, "id"), fromId);
            sender.add("relation", place == null ? null : place.get("relation"));
            JsonObject n = notification.deepCopy();
            n.add("user_id", to.get("id"));
            n.add("baby_id", baby.get("id"));
            n.add("from_user", sender);
            n.addProperty("time", store.now());
            n.addProperty("read", false);
            store.insert("notifications", n);
        }
    }

    /** A notification of one kind (category and type), its text and the app link its row opens. */
    static JsonObject notification(String category, String type, String msg, String openUrl) {
        JsonObject n = new JsonObject();
        n.addProperty("category", category);
        n.addProperty("type", type);
        n.addProperty("msg", msg);
        n.addProperty("open_url", openUrl);
        return n;
    }

    /**
     * The user's notifications after "since" (their ids increase), oldest first, with their read
     * marks; next_since is the last one sent, next tells whether more wait.
     */
    private Object notifications(Request req) {
        long since = req.param("since") == null ? 0 : (long) Double.parseDouble(req.param("since"));
        JsonArray list = new JsonArray();
        boolean more = false;
        long last = since;
        for (JsonObject n : req.store.where("notifications", "user_id", req.userId())) {
            if (Store.num(n, "id") <= since) {
                continue;
            }
            if (list.size() == NOTIFICATION_PAGE) {
                more = true;
                break;
            }
            JsonObject view = Store.view(n);
            view.addProperty("id", Store.str(n, "id"));
            view.addProperty("read", "true".equals(Store.str(n, "read")));
            if (!view.has("show")) {
                view.addProperty("show", true);
            }
            list.add(view);
            last = Store.num(n, "id");
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("next", more);
        reply.addProperty("next_since", last);
        return reply;
    }

    private Object readNotification(Request req) {
        JsonObject n = req.store.find("notifications", req.pathParam("id"));
        if (n == null || Store.num(n, "user_id") != req.userId()) {
            throw ApiError.notFound("Notification " + req.pathParam("id"));
        }
        n.addProperty("read", true);
        return Reply.noContent();
    }

    private Object clearNotifications(Request req) {
        for (JsonObject n : req.store.where("notifications", "user_id", req.userId())) {
            n.addProperty("read", true);
        }
        return Reply.noContent();
    }

    /**
     * NotificationUnreadModel: the user's unread notifications about an album (baby_id; none or 0:
     * those about no album) as the hints its timeline shows, newest first, and his unpaid orders.
     */
    private Object news(Request req) {
        String babyId = req.param("baby_id") == null || "0".equals(req.param("baby_id")) ? null : req.param("baby_id");
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject n : req.store.where("notifications", "user_id", req.userId())) {
            if (!"true".equals(Store.str(n, "read")) && Objects.equals(babyId, Store.str(n, "baby_id"))) {
                unread.add(0, n);
            }
        }
        JsonArray hints = new JsonArray();
        for (JsonObject n : unread) {
            JsonObject hint = new JsonObject();
            hint.addProperty("id", Store.str(n, "id"));
            hint.add("message", n.get("msg"));
            hint.add("path", n.get("open_url"));
            hint.add("baby_id", n.get("baby_id"));
            hint.addProperty("persistent", false);
            hints.add(hint);
        }
        int unpaid = 0;
        for (JsonObject order : req.store.where("orders", "user_id", req.userId())) {
            if ("paying".equals(Store.str(order, "state"))) {
                unpaid++;
            }
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("unpaid_count", unpaid);
        JsonObject reply = new JsonObject();
        reply.add("hints", hints);
        reply.add("shop", shop);
        return reply;
    }

    /**
     * RecentVisitServerBean: the visits to an album the user sees (baby_id), or to all of his. The
     * app reports no visit to any route (opening an album only loads its events), so there are
     * none to list: an empty last page.
     */
    private Object visits(Request req) {
        if (req.param("baby_id") != null) {
            BabyRoutes.visible(req, req.requiredLong("baby_id"));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", new JsonArray());
        return reply;
    }

    // ---- about

    /** VersionInfo of the newest release published (version_code 0 when there is none). */
    private static JsonObject newestRelease(Store store) {
        JsonObject newest = null;
        for (JsonObject release : store.table("releases").values()) {
            if (newest == null || Store.num(release, "version_code") > Store.num(newest, "version_code")) {
                newest = release;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("version_code", newest == null ? 0 : Store.num(newest, "version_code"));
        if (newest != null) {
            reply.add("version_name", newest.get("version_name"));
            reply.add("release_size", newest.get("release_size"));
            reply.add("update_log", newest.get("update_log"));
        }
        return reply;
    }

    /** Whether the user rated the app (or shared it) when asked. */
    private Object marked(Request req) {
        req.user().addProperty("marked", "true".equals(req.param("result")));
        return Reply.noContent();
    }

    private static Reply page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- letters

    /**
     * A sealed letter to an album: its content (the JSON text of the writer's moments), when it
     * opens (a date, or a number of days without the app) and who gets it by mail or SMS.
     */
    private Object createLetter(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.pathId("baby_id"));
        JsonObject form = req.object("time_capsule");
        JsonObject letter = new JsonObject();
        letter.addProperty("id", String.valueOf(req.store.nextId()));
        letter.addProperty("baby_id", Store.num(baby, "id"));
        letter.addProperty("user_id", req.userId());
        applyLetter(letter, form);
        if (!letter.has("reveal_on") && !letter.has("reveal_offline_days") && !letter.has("reveal_age")) {
            throw ApiError.invalid("missing_parameter", "A letter needs a time to open.");
        }
        req.store.insert("time_capsules", letter);
        return Reply.created(letterView(req.store, letter));
    }

    /** A writer's change: a form (new open time, caption, mail) answers the letter, a JSON body 204. */
    private Object updateLetter(Request req) {
        JsonObject letter = readable(req);
        if (Store.num(letter, "user_id") != req.userId()) {
            throw ApiError.forbidden("Only the writer can change a letter.");
        }
        applyLetter(letter, req.object("time_capsule"));
        return req.contentType().startsWith("application/json") ? Reply.noContent() : letterView(req.store, letter);
    }

    private Object deleteLetter(Request req) {
        JsonObject letter = readable(req);
        if (Store.num(letter, "user_id") != req.userId()) {
            throw ApiError.forbidden("Only the writer can delete a letter.");
        }
        req.store.table("time_capsules").remove(Store.str(letter, "id"));
        return Reply.noContent();
    }

    /** The letters of an album: type "sent" the user's own, else all the user may read. */
    private Object letters(Request req) {
        BabyRoutes.visible(req, req.pathId("id"));
        JsonArray list = new JsonArray();
        for (JsonObject letter : req.store.where("time_capsules", "baby_id", req.pathId("id"))) {
            if (!"sent".equals(req.param("type")) || Store.num(letter, "user_id") == req.userId()) {
                list.add(letterView(req.store, letter));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("time_capsules", list);
        return reply;
    }

    private static JsonObject readable(Request req) {
        JsonObject letter = req.store.find("time_capsules", req.pathParam("id"));
        if (letter == null || (Store.num(letter, "user_id") != req.userId()
                && BabyRoutes.membership(req.store, Store.str(letter, "baby_id"), req.userId()) == null)) {
            throw ApiError.notFound("Letter " + req.pathParam("id"));
        }
        return letter;
    }

    private static void applyLetter(JsonObject letter, JsonObject form) {
        for (String key : LETTER_FIELDS) {
            JsonElement value = form.get(key);
            if (value != null && !value.isJsonNull()) {
                letter.add(key, value);
            }
        }
        if (form.has("reveal_on") && !form.get("reveal_on").isJsonNull()) {
            LocalDate.parse(form.get("reveal_on").getAsString().substring(0, 10));
            letter.remove("reveal_offline_days");
        } else if (form.has("reveal_offline_days") && !form.get("reveal_offline_days").isJsonNull()) {
            letter.remove("reveal_on");
        }
        JsonElement content = form.get("content");
        if (content != null && !content.isJsonNull()) {
            letter.add("content", content.isJsonPrimitive() ? JsonParser.parseString(content.getAsString()) : content);
        }
    }

    /** A TimeCapsule: sealed until its open date, revealed from that day on. */
    private static JsonObject letterView(Store store, JsonObject letter) {
        JsonObject view = Store.view(letter);
        String revealOn = Store.str(letter, "reveal_on");
        boolean revealed = revealOn != null
                && !LocalDate.parse(revealOn.substring(0, 10)).isAfter(LocalDate.now(ZoneOffset.UTC));
        view.addProperty("state", revealed ? "revealed" : "sealed");
        view.addProperty("privacy", Store.str(letter, "privacy") == null ? "myself" : Store.str(letter, "privacy"));
        return view;
    }
}
