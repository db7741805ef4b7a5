/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the user routes. The server
 * hello, SMS codes, sign-up and sign-in by phone and code or by e-mail and password, the signed-in
 * user and the sign-in reply (AuthUserModel) with the server's own addresses in its config, the
 * notification settings and the red points.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

public class UserRoutes implements Routes {
    /** The user fields a user may change (PATCH/PUT user, as form user[...] or JSON {user: {...}}). */
    private static final String[] EDITABLE = {"name", "nickname", "birthday", "gender", "location", "sign",
            "fall_in_love_on", "region", "city", "district", "address", "lnglat", "close_family_ids", "timeline_family_ids"};
    /** The switches of NotificationSettingModel and their values for a new user. */
    private static final String[] SWITCHES_ON = {"push_article", "push_new_caption", "push_buddy_update", "push_upload",
            "friend_request", "recommend", "push_comment_like", "push_buddy_request", "push_yesteryear_moment"};
    private static final String[] SWITCHES_OFF = {"mail_upload", "upload_wifi_only", "arcsoft_ai", "upload_raw"};

    @Override
    public void register(Router r) {
        r.open("GET", "hello", UserRoutes::config);
        r.open("POST", "verify_codes", this::sendCode);
        r.open("POST", "verify_codes/verify", this::verifyCode);
        r.open("GET", "users/login_available", this::loginAvailable);
        r.open("POST", "users", this::signUp);
        r.open("POST", "users/sign_in", this::signIn);
        r.open("DELETE", "users/sign_out", this::signOut);
        r.open("POST", "authentications/sign_in", this::signInWithProvider);
        r.open("POST", "users/password", this::sendPasswordMail);
        r.user("GET", "synced_local_paths/updates", this::syncMarksSince);
        r.user("GET", "synced_local_paths/{device_id}", req -> syncMarks(req, req.pathParam("device_id")));
        r.user("PUT", "synced_local_paths/{device_id}", this::putSyncMarks);
        r.user("PUT", "user/auth", req -> authReply(req, req.user(), req.token, false));
        r.user("GET", "user", req -> view(req.user(), req.userId()));
        r.user("PATCH", "user", this::updateUser);
        r.user("PUT", "user", this::updateUser);
        r.user("PUT", "user/register_done", this::registerDone);
        r.user("GET", "setting", req -> settings(req.store, req.userId()));
        r.user("PUT", "setting", this::updateSettings);
        r.user("GET", "notifications/red_points", this::redPoints);
    }

    // ---- codes, sign-up, sign-in

    private Object sendCode(Request req) {
        String phone = phoneKey(req.param("phone_code"), req.required("phone"));
        if ("true".equals(req.param("reset")) && findByLogin(req.store, req.param("phone"), req.param("phone_code")) == null) {
            throw noAccount(req.param("phone"));
        }
        req.store.sendCode(phone);
        return Reply.noContent();
    }

    private Object verifyCode(Request req) {
        String phone = phoneKey(req.param("phone_code"), req.required("phone"));
        if (!req.store.codeMatches(phone, req.required("verify_code"))) {
            throw wrongCode();
        }
        return Reply.noContent();
    }

    /** result true: nobody signed up with this login yet. */
    private Object loginAvailable(Request req) {
        JsonObject user = findByLogin(req.store, req.required("login"), req.param("phone_code"));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", user == null);
        if (user != null) {
            reply.addProperty("user_id", Store.str(user, "id"));
            reply.addProperty("user_name", Store.str(user, "display_name"));
            reply.addProperty("profile_picture", Store.str(user, "profile_picture"));
            reply.addProperty("has_password", user.has("_password"));
        }
        return reply;
    }

    private Object signUp(Request req) {
        Store store = req.store;
        JsonObject form = req.object("user");
        String phone = Store.str(form, "phone");
        String email = Store.str(form, "email");
        String password = Store.str(form, "password");
        JsonObject user = new JsonObject();
        if (phone != null && !phone.trim().isEmpty()) {
            String key = phoneKey(Store.str(form, "phone_code"), phone);
            if (findByLogin(store, phone, Store.str(form, "phone_code")) != null) {
                throw ApiError.invalid("login_taken", "This phone number is already registered.");
            }
            if (!store.codeMatches(key, req.param("verify_code"))) {
                throw wrongCode();
            }
            store.useCode(key);
            user.addProperty("phone", digits(phone));
            user.addProperty("phone_code", digits(Store.str(form, "phone_code")));
            user.addProperty("sign_up_type", "phone");
        } else if (email != null && !email.trim().isEmpty()) {
            if (!email.contains("@")) {
                throw ApiError.invalid("invalid_email", "This e-mail address is not valid.");
            }
            if (findByLogin(store, email, null) != null) {
                throw ApiError.invalid("login_taken", "This e-mail address is already registered.");
            }
            if (password == null || password.length() < 6) {
                throw ApiError.invalid("invalid_password", "The password needs at least 6 characters.");
            }
            user.addProperty("email", email.trim().toLowerCase(Locale.ROOT));
            user.addProperty("sign_up_type", "email");
        } else {
            throw ApiError.invalid("missing_parameter", "A phone number or an e-mail address is needed.");
        }
        setPassword(user, password);
        createUser(store, user);
        if (req.param("connect_id") != null) {
            FamilyRoutes.connect(store, user, req.param("connect_id"));
        }
        return Reply.created(authReply(req, user, store.startSession(Store.num(user, "id")), true));
    }

    private Object signIn(Request req) {
        Store store = req.store;
        JsonObject form = req.object("user");
        String login = Store.str(form, "login");
        if (login == null || login.trim().isEmpty()) {
            throw ApiError.invalid("missing_parameter", "user[login] is missing.");
        }
        JsonObject user = findByLogin(store, login, Store.str(form, "phone_code"));
        if (user == null) {
            throw noAccount(login);
        }
        String password = Store.str(form, "password");
        String code = req.param("verify_code");
        if (password != null && !password.isEmpty()) {
            if (!user.has("_password") || !hash(Store.str(user, "_salt"), password).equals(Store.str(user, "_password"))) {
                throw ApiError.invalid("invalid_password", "The password is wrong.");
            }
        } else if (code != null && !code.isEmpty()) {
            String phone = phoneKey(Store.str(user, "phone_code"), Store.str(user, "phone"));
            if (Store.str(user, "phone") == null || !store.codeMatches(phone, code)) {
                throw wrongCode();
            }
            store.useCode(phone);
        } else {
            throw ApiError.invalid("missing_parameter", "A password or a verification code is needed.");
        }
        return authReply(req, user, store.startSession(Store.num(user, "id")), false);
    }

    /**
     * Sign-in with a WeChat authorization code (or another provider's access token). The provider
     * itself can't be asked here: the code stands for the provider's account, which gets an
     * account of its own the first time.
     */
    private Object signInWithProvider(Request req) {
        Store store = req.store;
        String provider = req.required("provider");
        String uid = req.param("code") != null ? req.param("code") : req.required("access_token");
        JsonObject auth = null;
        for (JsonObject a : store.where("authentications", "provider", provider)) {
            if (uid.equals(Store.str(a, "uid"))) {
                auth = a;
            }
        }
        JsonObject user = auth == null ? null : store.find("users", Store.str(auth, "user_id"));
        boolean registration = user == null;
        if (registration) {
            user = new JsonObject();
            user.addProperty("sign_up_type", provider);
            user.addProperty("display_name", provider.substring(0, 1).toUpperCase(Locale.ROOT) + provider.substring(1) + " user");
            setPassword(user, null);
            createUser(store, user);
            auth = new JsonObject();
            auth.addProperty("provider", provider);
            auth.addProperty("uid", uid);
            auth.add("user_id", user.get("id"));
            store.insert("authentications", auth);
        }
        JsonObject reply = authReply(req, user, store.startSession(Store.num(user, "id")), registration);
        return registration ? Reply.created(reply) : reply;
    }

    /** Mails a link to set a new password to the account of this e-mail address (printed on the console). */
    private Object sendPasswordMail(Request req) {
        String email = req.required("email");
        JsonObject user = findByLogin(req.store, email, null);
        if (user == null || !email.contains("@")) {
            throw noAccount(email);
        }
        JsonObject reset = new JsonObject();
        reset.add("user_id", user.get("id"));
        reset.addProperty("email", Store.str(user, "email"));
        reset.addProperty("_token", Store.randomHex(16));
        req.store.insert("password_resets", reset);
        System.out.println("[stand-in] mail to " + Store.str(user, "email") + ": set a new password at "
                + req.baseUrl() + "/password/edit?token=" + Store.str(reset, "_token"));
        return Reply.noContent();
    }

    private Object signOut(Request req) {
        req.store.endSession(req.param("auth_token") != null ? req.param("auth_token") : req.token);
        return Reply.noContent();
    }

    /**
     * Makes a user: an IM account for the chat, the user's own album (linked_baby_id), which starts
     * his timeline's order of albums (timeline_family_ids: the members whose own albums they are,
     * see BabyRoutes.join), the user's "myself" place in the family tree, and the family
     * invitations already waiting for the phone.
     */
    static JsonObject createUser(Store store, JsonObject user) {
        store.insert("users", user);
        long id = Store.num(user, "id");
        user.addProperty("im_username", "u" + id);
        user.addProperty("im_password", Store.randomHex(8));
        JsonObject own = BabyRoutes.createBaby(store, id, new JsonObject(), "myself");
        user.addProperty("linked_baby_id", Store.num(own, "id"));
        if (!user.has("_virtual")) {
            JsonArray timeline = new JsonArray();
            timeline.add(String.valueOf(id));
            user.add("timeline_family_ids", timeline);
        }
        JsonObject self = new JsonObject();
        self.addProperty("user_id", id);
        self.addProperty("with_user_id", id);
        self.addProperty("relation", "myself");
        self.addProperty("status", "checked");
        self.addProperty("family", true);
        store.insert("relations", self);
        FamilyRoutes.claimByPhone(store, user);
        return user;
    }

    /** The sign-in reply: AuthUserModel. */
    static JsonObject authReply(Request req, JsonObject user, String token, boolean registration) {
        long id = Store.num(user, "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("auth_token", token);
        reply.add("user", view(user, id));
        reply.add("babies", BabyRoutes.babiesOf(req.store, id, true));
        reply.addProperty("is_registration", registration);
        reply.add("config", config(req));
        reply.add("setting", settings(req.store, id));
        reply.add("assistant", ChatRoutes.assistant(req.store));
        if (!ShopRoutes.isVip(req.store, id)) {
            reply.add("probation_vip_dialog", trialOffer(registration));
        }
        return reply;
    }

    /**
     * The operator's offer of a VIP trial to a user without VIP (VIPFreeTreeParameter), which he
     * may close (disappear): a new account sees it on the home screen after its first steps
     * (location 2), a returning user on the timeline's upload button (location 3).
     */
    private static JsonObject trialOffer(boolean registration) {
        JsonObject offer = new JsonObject();
        offer.addProperty("location", registration ? 2 : 3);
        offer.addProperty("disappear", true);
        return offer;
    }

    /**
     * The server addresses (ServerUrls): this server, as the client reached it, for the API, the
     * upload tokens, the web pages and the files (cdns of the upload service, with the key the app
     * signs their addresses with). No area: the app then takes the lists.
     */
    static JsonObject config(Request req) {
        String base = req.baseUrl();
        JsonObject config = new JsonObject();
        config.add("api", array(base));
        config.add("token", array(base));
        config.add("web", array(base));
        JsonObject cdn = new JsonObject();
        cdn.addProperty("type", MomentRoutes.SERVICE);
        cdn.addProperty("url", base);
        // the CDN's URL authentication: the app signs each file address with the master key,
        // valid for expire seconds from then (ObjectStore checks it)
        cdn.addProperty("auth", true);
        cdn.addProperty("master_key", req.store.cdnKey);
        cdn.addProperty("expire", ObjectStore.SIGNED_URL_LIFETIME);
        JsonArray cdnList = new JsonArray();
        cdnList.add(cdn);
        JsonObject cdns = new JsonObject();
        cdns.add(MomentRoutes.SERVICE, cdnList);
        config.add("cdns", cdns);
        return config;
    }

    // ---- the signed-in user

    /** A user as the viewer sees him: only the user himself gets his IM password and timeline order. */
    static JsonObject view(JsonObject user, long viewerId) {
        JsonObject view = Store.view(user);
        view.addProperty("adopted", !user.has("_virtual")); // a real account, not a place in the tree
        if (Store.num(user, "id") != viewerId) {
            view.remove("im_password");
            view.remove("timeline_family_ids");
        }
        return view;
    }

    private Object updateUser(Request req) {
        if (req.object("user").has("phone") || req.object("user").has("email")) {
            return SettingRoutes.bindLogin(req);
        }
        JsonObject user = req.user();
        JsonObject form = req.object("user");
        for (String key : EDITABLE) {
            if (form.has(key)) {
                user.add(key, form.get(key));
            }
        }
        if (form.has("name")) {
            user.add("display_name", form.get("name"));
        }
        Request.Upload picture = req.file("user[profile_picture]");
        if (picture != null) {
            user.addProperty("profile_picture", ObjectStore.save(req, "avatars", picture));
        }
        if (req.param("evaluated_dialog") != null) {
            user.addProperty("evaluated_dialog", "true".equals(req.param("evaluated_dialog")));
        }
        // The user's own album carries the user's name, gender and birthday.
        JsonObject own = req.store.find("babies", Store.str(user, "linked_baby_id"));
        if (own != null) {
            String[][] same = {{"display_name", "name"}, {"gender", "gender"}, {"birthday", "birthday"}};
            for (String[] s : same) {
                if (user.has(s[0])) {
                    own.add(s[1], user.get(s[0]));
                }
            }
        }
        return view(user, req.userId());
    }

    /** The new user went through his first steps (profile, signature, location): the time of the first report is kept. */
    private Object registerDone(Request req) {
        JsonObject user = req.user();
        if (!user.has("_register_done_at")) {
            user.addProperty("_register_done_at", req.store.now());
        }
        return Reply.noContent();
    }

    // ---- photo sync marks: the local photos of a device that are uploaded, as lines of text

    private static String syncKey(Request req, String deviceId) {
        return req.userId() + ":" + deviceId;
    }

    /** PhotoSyncModel of a device, empty at first. */
    private Object syncMarks(Request req, String deviceId) {
        JsonObject marks = req.store.find("sync_marks", syncKey(req, deviceId));
        if (marks == null) {
            marks = new JsonObject();
            marks.addProperty("version", 0);
            marks.addProperty("data", "");
        }
        return Store.view(marks);
    }

    /** PhotoSyncModelUpdates: the marks changed after since, in one page. */
    private Object syncMarksSince(Request req) {
        JsonObject marks = req.store.find("sync_marks", syncKey(req, req.required("device_id")));
        double since = req.param("since") == null ? 0 : Double.parseDouble(req.param("since"));
        JsonArray list = new JsonArray();
        if (marks != null && marks.get("updated_at").getAsDouble() > since) {
            list.add(Store.view(marks));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("next", false);
        reply.addProperty("next_since", String.valueOf(marks == null ? since : marks.get("updated_at").getAsDouble()));
        return reply;
    }

    /** Adds lines to a device's marks (append=true), or replaces them. */
    private Object putSyncMarks(Request req) {
        String key = syncKey(req, req.pathParam("device_id"));
        JsonObject marks = req.store.find("sync_marks", key);
        if (marks == null) {
            marks = new JsonObject();
            marks.addProperty("id", key);
            marks.addProperty("data", "");
            req.store.insert("sync_marks", marks);
        }
        JsonObject form = req.object("synced_local_path");
        String data = Store.str(form, "data") == null ? "" : Store.str(form, "data");
        String old = Store.str(marks, "data");
        marks.addProperty("data", "true".equals(req.param("append")) && !old.isEmpty() ? old + "\n" + data : data);
        marks.addProperty("version", Store.num(form, "version"));
        marks.addProperty("updated_at", req.store.tick());
        return Reply.noContent();
    }

    // ---- settings and red points

    /** NotificationSettingModel of a user, made with the defaults on first use. */
    static JsonObject settings(Store store, long userId) {
        JsonObject settings = store.find("settings", userId);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("id", userId);
            for (String s : SWITCHES_ON) {
                settings.addProperty(s, true);
            }
            for (String s : SWITCHES_OFF) {
                settings.addProperty(s, false);
            }
            store.insert("settings", settings);
        }
        JsonObject view = Store.view(settings);
        view.add("authentications", new JsonArray());
        return view;
    }

    private Object updateSettings(Request req) {
        settings(req.store, req.userId());
        JsonObject settings = req.store.find("settings", req.userId());
        JsonObject form = req.object("setting");
        for (String key : form.keySet()) {
            if (settings.has(key) && !"id".equals(key) && !"created_at".equals(key)) {
                String value = form.get(key).getAsString();
                settings.addProperty(key, "true".equals(value) || "1".equals(value));
            }
        }
        return settings(req.store, req.userId());
    }

    /** ServerRedPointsBean: unread notifications and the newest ids the app compares with its own. */
    private Object redPoints(Request req) {
        Store store = req.store;
        long id = req.userId();
        int unread = 0;
        for (JsonObject n : store.where("notifications", "user_id", id)) {
            if (!"true".equals(Store.str(n, "read"))) {
                unread++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("notif", unread);
        reply.addProperty("max_feedback_id", maxId(store.where("feedbacks", "user_id", id)));
        reply.addProperty("max_follow_request_id", maxId(store.where("follow_requests", "to_user_id", id)));
        reply.addProperty("max_circle_id", maxId(store.where("user_feeds", "user_id", id)));
        reply.add("stat", new JsonArray());
        return reply;
    }

    // ---- helpers

    /** The user with this e-mail, or with this phone (in this country, when phone_code is given). */
    static JsonObject findByLogin(Store store, String login, String phoneCode) {
        if (login == null) {
            return null;
        }
        for (JsonObject user : store.table("users").values()) {
            if (login.contains("@") ? login.trim().equalsIgnoreCase(Store.str(user, "email"))
                    : digits(login).equals(Store.str(user, "phone"))
                    && (phoneCode == null || digits(phoneCode).equals(Store.str(user, "phone_code")))) {
                return user;
            }
        }
        return null;
    }

    /** A phone number as an SMS is addressed: "+86 13800000000". */
    public static String phoneKey(String phoneCode, String phone) {
        return "+" + digits(phoneCode) + " " + digits(phone);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static void setPassword(JsonObject user, String password) {
        if (password == null || password.isEmpty()) {
            user.addProperty("password_status", "none");
            return;
        }
        String salt = Store.randomHex(8);
        user.addProperty("_salt", salt);
        user.addProperty("_password", hash(salt, password));
        user.addProperty("password_status", "set");
    }

    private static String hash(String salt, String password) {
        return Store.digest("SHA-256", salt + ":" + password);
    }

    private static long maxId(Iterable<JsonObject> records) {
        long max = 0;
        for (JsonObject r : records) {
            max = Math.max(max, Store.num(r, "id"));
        }
        return max;
    }

    private static JsonArray array(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static ApiError wrongCode() {
        return ApiError.invalid("invalid_verify_code", "The verification code is wrong or has expired.");
    }

    private static ApiError noAccount(String login) {
        return new ApiError(404, "user_not_found", ApiError.NOT_FOUND, "No account uses " + login + ".");
    }
}
