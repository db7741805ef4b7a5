/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): moments. The upload token
 * (UploadTokenFile) names an aliyun-type service whose endpoint is this server: the app's OSS
 * client then PUTs the files to ObjectStore, which checks these credentials. POST moments then
 * files the uploaded picture or video as a moment of an album, in the event (day album) of its
 * day, whose updated_at_in_ts grows so that events/updates hands it to the family's timelines.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentRoutes implements Routes {
    /** The upload service, also the key of this server's files in the sign-in reply's config.cdns. */
    static final String SERVICE = "aliyun_cn";
    static final String BUCKET = "album";
    /** How long upload credentials last, in seconds. */
    static final long TOKEN_LIFETIME = 3600;
    /** The error codes the app's upload task tells apart (THImageUploadTask.createMomentToServer). */
    static final int FILE_MISSING = 1020;
    static final int BABY_DELETED = 1024;
    static final int REPEAT = 1025;
    static final int NOT_ALLOWED = 1026;
    static final int NEED_FAMILY = 1030;
    static final int BAD_PRIVACY = 1043;
    private static final List<String> PRIVACIES = Arrays.asList("public", "private", "myself", "parents", "custom");
    /** Moments with a file of their own; other types (texts) get an event of their own. */
    private static final List<String> MEDIA = Arrays.asList("picture", "video");

    @Override
    public void register(Router r) {
        r.user("GET", "moments/new", this::uploadToken);
        r.user("POST", "moments", this::create);
        r.user("PUT", "moments/{id}", this::update);
        r.user("PUT", "moments/finish", this::finish);
    }

    /** New temporary credentials, and the folders of the user's pictures, videos and audios. */
    private Object uploadToken(Request req) {
        Store store = req.store;
        JsonObject credentials = new JsonObject();
        credentials.addProperty("id", "STS." + Store.randomHex(12));
        credentials.addProperty("access_key_secret", Store.randomHex(20));
        credentials.addProperty("sts_token", Store.randomHex(32));
        credentials.addProperty("expiration", store.now() + TOKEN_LIFETIME);
        credentials.addProperty("user_id", req.userId());
        store.insert("upload_tokens", credentials);

        JsonObject token = new JsonObject();
        token.addProperty("service", SERVICE);
        token.addProperty("bucket", BUCKET);
        token.addProperty("endpoint", req.baseUrl());
        token.add("access_key_id", credentials.get("id"));
        token.add("access_key_secret", credentials.get("access_key_secret"));
        token.add("sts_token", credentials.get("sts_token"));
        token.add("expiration", credentials.get("expiration"));
        token.addProperty("expires_in", TOKEN_LIFETIME);
        String folder = ObjectStore.ROOT + "/" + req.userId() + "/";
        token.addProperty("pictures", folder + "pictures");
        token.addProperty("videos", folder + "videos");
        token.addProperty("audios", folder + "audios");
        return token;
    }

    /** NMomentCreateBean {baby_id, event_caption, moment{client_id, type, taken_at_gmt, ...}} -> NMoment. */
    private Object create(Request req) {
        JsonElement body = req.json();
        JsonObject bean = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject form = req.object("moment");
        String babyId = Store.str(bean, "baby_id");
        JsonObject baby = babyId == null ? null : req.store.find("babies", babyId);
        JsonObject membership = baby == null ? null : BabyRoutes.membership(req.store, babyId, req.userId());
        if (baby == null || membership == null) {
            throw refused(404, "baby_deleted", BABY_DELETED, "This album no longer exists.");
        }
        if (!"family".equals(Store.str(membership, "relation_type")) || "cannot_view".equals(Store.str(membership, "role"))) {
            throw refused(403, "need_family", NEED_FAMILY, "Only the family of this album can add to it.");
        }
        String clientId = Store.str(form, "client_id");
        if (clientId != null && !req.store.where("moments", "client_id", clientId).isEmpty()) {
            throw refused(422, "repeated", REPEAT, "This moment was already uploaded.");
        }
        String privacy = Store.str(form, "privacy") == null ? "public" : Store.str(form, "privacy");
        if (!PRIVACIES.contains(privacy)) {
            throw refused(422, "invalid_privacy", BAD_PRIVACY, "Who may see this moment is not set right.");
        }
        if (Store.num(baby, "space_used") > Store.num(baby, "total_space")) {
            throw refused(403, "space_overflow", NOT_ALLOWED, "This album has no space left.");
        }
        String type = Store.str(form, "type") == null ? "picture" : Store.str(form, "type");
        long size = 0;
        for (String file : new String[]{Store.str(form, "picture"), Store.str(form, "video"), Store.str(form, "beauty_picture")}) {
            if (file == null || file.isEmpty() || file.startsWith("http")) {
                continue;
            }
            Store.Blob blob = req.store.getObject(file);
            if (blob == null) {
                throw refused(422, "file_missing", FILE_MISSING, "The uploaded file was not found.");
            }
            size += blob.bytes.length;
        }

        JsonObject moment = new JsonObject();
        moment.addProperty("id", String.valueOf(req.store.nextId()));
        moment.addProperty("client_id", clientId);
        moment.addProperty("baby_id", Store.num(baby, "id"));
        moment.addProperty("user_id", req.userId());
        moment.addProperty("type", type);
        long taken = Store.num(form, "taken_at_gmt") > 0 ? Store.num(form, "taken_at_gmt") : req.store.now();
        moment.addProperty("taken_at_gmt", taken);
        moment.addProperty("privacy", privacy);
        if (form.has("visible_for_ids")) {
            moment.add("visible_for_ids", form.get("visible_for_ids"));
        }
        for (String key : new String[]{"content", "fields", "audio", "picture", "picture_width", "picture_height", "duration",
                "service", "lnglat", "beauty_picture", "beauty_picture_width", "beauty_picture_height"}) {
            if (form.has(key) && !form.get(key).isJsonNull()) {
                moment.add(key, richText(key, form.get(key)));
            }
        }
        contents(req.store, moment);
        String video = Store.str(form, "video");
        if (video != null && !video.isEmpty()) {
            // the video's address on this server's CDN (an uploaded file's key, or an address given as is)
            moment.addProperty("video_path", video.startsWith("http") ? video : req.baseUrl() + "/" + video);
        }
        moment.addProperty("picture_file_size", size);
        moment.addProperty("active", true);
        JsonObject event = eventFor(req.store, baby, type, taken, Store.str(bean, "event_caption"));
        moment.addProperty("event_id", Store.str(event, "id"));
        req.store.insert("moments", moment);
        event.addProperty(type + "s_count", Store.num(event, type + "s_count") + 1);
        event.addProperty("updated_at_in_ts", req.store.tick());
        baby.addProperty("space_used", Store.num(baby, "space_used") + size);
        return Reply.created(Store.view(moment));
    }

    /**
     * UpdateMomentsPrivacyInTagBean {moment{taken_at_gmt, privacy, visible_for_ids, content, ...}},
     * MomentBeautyEditBean or form fields (moment[hidden], moment[picture_width], moment[lnglat][lat])
     * -> NMoment. A new day moves the moment to the day album of that day.
     */
    private Object update(Request req) {
        JsonObject moment = req.store.find("moments", req.pathParam("id"));
        if (moment == null || "false".equals(Store.str(moment, "active"))) {
            throw ApiError.notFound("Moment " + req.pathParam("id"));
        }
        JsonObject baby = BabyRoutes.visible(req, Store.num(moment, "baby_id"));
        if (!"family".equals(Store.str(BabyRoutes.membership(req.store, Store.str(baby, "id"), req.userId()), "relation_type"))) {
            throw refused(403, "need_family", NEED_FAMILY, "Only the family of this album can change it.");
        }
        JsonObject form = req.object("moment");
        String privacy = Store.str(form, "privacy");
        if (privacy != null && !PRIVACIES.contains(privacy)) {
            throw refused(422, "invalid_privacy", BAD_PRIVACY, "Who may see this moment is not set right.");
        }
        for (String key : new String[]{"privacy", "visible_for_ids", "content", "fields", "star", "hidden", "picture_width",
                "picture_height", "lnglat", "beauty_picture", "beauty_picture_width", "beauty_picture_height", "edits"}) {
            if (form.has(key) && !form.get(key).isJsonNull()) {
                moment.add(key, richText(key, form.get(key)));
            }
        }
        contents(req.store, moment);
        if (form.has("beauty_video") && !form.get("beauty_video").isJsonNull()) {
            moment.add("beauty_video_path", form.get("beauty_video"));
        }
        JsonObject event = req.store.find("events", Store.str(moment, "event_id"));
        long taken = Store.num(form, "taken_at_gmt");
        if (taken > 0 && taken != Store.num(moment, "taken_at_gmt")) {
            moment.addProperty("taken_at_gmt", taken);
            JsonObject target = eventFor(req.store, baby, Store.str(moment, "type"), taken, null);
            if (event != null && target != event) {
                String counter = Store.str(moment, "type") + "s_count";
                event.addProperty(counter, Math.max(0, Store.num(event, counter) - 1));
                moment.addProperty("event_id", Store.str(target, "id"));
                target.addProperty(counter, Store.num(target, counter) + 1);
                target.addProperty("updated_at_in_ts", req.store.tick());
                boolean empty = true;
                for (JsonObject m : req.store.where("moments", "event_id", Store.str(event, "id"))) {
                    empty &= "false".equals(Store.str(m, "active"));
                }
                if (empty) {
                    event.addProperty("active", false);
                }
            }
        }
        if (event != null) {
            event.addProperty("updated_at_in_ts", req.store.tick());
        }
        return Store.view(moment);
    }

    /**
     * MomentsFinishData: a batch of uploads is done; the captions written for its day albums are
     * set, and the family of each album hears what the user uploaded to it since his last batch.
     */
    private Object finish(Request req) {
        JsonElement body = req.json();
        JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (data.has("captions") && data.get("captions").isJsonObject()) {
            for (String eventId : data.getAsJsonObject("captions").keySet()) {
                JsonObject event = req.store.find("events", eventId);
                if (event != null && BabyRoutes.membership(req.store, Store.str(event, "baby_id"), req.userId()) != null) {
                    event.add("caption", data.getAsJsonObject("captions").get(eventId));
                    event.addProperty("updated_at_in_ts", req.store.tick());
                }
            }
        }
        announce(req.store, req.user());
        return Reply.noContent();
    }

    /**
     * One notification per album to its other members: the day albums (feeds "<event id>-<user
     * id>", EventRoutes.feed) of the user's photos and videos not announced yet, and how many.
     */
    private static void announce(Store store, JsonObject user) {
        Map<String, Set<String>> feeds = new LinkedHashMap<>();
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject m : store.where("moments", "user_id", Store.str(user, "id"))) {
            if (!m.has("_announced") && !"false".equals(Store.str(m, "active")) && MEDIA.contains(Store.str(m, "type"))) {
                m.addProperty("_announced", true);
                String baby = Store.str(m, "baby_id");
                feeds.computeIfAbsent(baby, k -> new LinkedHashSet<>()).add(Store.str(m, "event_id") + "-" + Store.str(user, "id"));
                counts.computeIfAbsent(baby, k -> new int[2])["video".equals(Store.str(m, "type")) ? 1 : 0]++;
            }
        }
        for (String babyId : feeds.keySet()) {
            JsonObject baby = store.find("babies", babyId);
            int[] n = counts.get(babyId);
            String msg = Store.str(user, "display_name") + " added " + (n[0] > 0 ? n[0] + (n[0] == 1 ? " photo" : " photos") : "")
                    + (n[0] > 0 && n[1] > 0 ? " and " : "") + (n[1] > 0 ? n[1] + (n[1] == 1 ? " video" : " videos") : "")
                    + " to " + BabyRoutes.name(store, baby);
            JsonArray list = new JsonArray();
            for (String feed : feeds.get(babyId)) {
                list.add(EventRoutes.feed(store, store.find("events", feed.substring(0, feed.lastIndexOf('-'))), Store.str(user, "id")));
            }
            JsonObject notice = SettingRoutes.notification("update", "moment", msg, "soltefen://user_feeds?ids="
                    + String.join(",", feeds.get(babyId)) + "&message=" + URLEncoder.encode(msg, StandardCharsets.UTF_8));
            notice.add("user_feeds", list);
            notice.addProperty("pictures", n[0]);
            notice.addProperty("videos", n[1]);
            SettingRoutes.notifyAlbum(store, baby, Store.num(user, "id"), notice);
        }
    }

    /** The day album a new moment goes in: that of its day for a picture or video, a new one else. */
    static JsonObject eventFor(Store store, JsonObject baby, String type, long taken, String caption) {
        long[] age = age(baby, taken);
        if (MEDIA.contains(type)) {
            for (JsonObject e : store.where("events", "baby_id", Store.str(baby, "id"))) {
                String layout = Store.str(e, "layout");
                if (!"false".equals(Store.str(e, "active")) && (MEDIA.contains(layout) || "collection".equals(layout))
                        && Store.num(e, "months") == age[0] && Store.num(e, "days") == age[1]) {
                    e.addProperty("layout", "collection");
                    return e;
                }
            }
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", String.valueOf(store.nextId()));
        event.addProperty("baby_id", Store.num(baby, "id"));
        event.addProperty("taken_at_gmt", taken);
        event.addProperty("months", age[0]);
        event.addProperty("days", age[1]);
        event.addProperty("layout", type);
        event.addProperty("active", true);
        if (caption != null && !caption.isEmpty()) {
            event.addProperty("caption", caption);
        }
        return store.insert("events", event);
    }

    /** Months and days of age on the day taken (from the album's birthday; days since 1970 without one). */
    static long[] age(JsonObject baby, long taken) {
        LocalDate day = Instant.ofEpochSecond(taken).atZone(ZoneId.systemDefault()).toLocalDate();
        String birthday = Store.str(baby, "birthday");
        if (birthday == null || birthday.length() < 10) {
            return new long[]{0, day.toEpochDay()};
        }
        LocalDate born = LocalDate.parse(birthday.substring(0, 10));
        return new long[]{ChronoUnit.MONTHS.between(born, day), ChronoUnit.DAYS.between(born, day)};
    }

    private static ApiError refused(int status, String type, int code, String error) {
        return new ApiError(status, type, code, error);
    }

    /**
     * A diary's pictures, videos and voice notes are uploaded on their own (POST baby_contents) and
     * its rich text names each by type and id: each comes back with what was uploaded for it (its
     * file, size, length), as a reader who hasn't got the writer's copies needs it.
     */
    private static void contents(Store store, JsonObject moment) {
        JsonElement fields = moment.get("fields");
        if (fields == null || !fields.isJsonObject() || !fields.getAsJsonObject().has("moments")) {
            return;
        }
        for (JsonElement item : fields.getAsJsonObject().getAsJsonArray("moments")) {
            JsonObject content = store.find("baby_contents", Store.str(item.getAsJsonObject(), "id"));
            for (String key : content == null ? List.<String>of() : content.keySet()) {
                // the form's moment[audio] and moment[video] are a moment's audio_path and video_path
                item.getAsJsonObject().add("audio".equals(key) || "video".equals(key) ? key + "_path" : key, content.get(key));
            }
        }
    }

    /** The app sends a diary's rich text (`fields`) as a JSON string and reads it back as an object. */
    static JsonElement richText(String key, JsonElement value) {
        return "fields".equals(key) && value.isJsonPrimitive() ? JsonParser.parseString(value.getAsString()) : value;
    }
}
