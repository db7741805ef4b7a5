/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the timeline of an album.
 * An event groups moments (photos, videos, texts); its updated_at_in_ts (Store.tick) grows at
 * every change, and events/updates pages through the changes after "since", so a client that
 * asks again with the newest value it got ends with an empty list. Shares (table shares:
 * user_id, to_user_ids, message, sharable_type, sharable_ids, location, platform) hand day albums,
 * moments or the moments of a map spot to family members or out as a link, which shares/{id} opens.
 * The timeline's tips (events/cuisine) are computed from the album: its birthday, and its moments
 * taken on this day in earlier years.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventRoutes implements Routes {
    static final int PAGE = 50;

    @Override
    public void register(Router r) {
        r.user("GET", "events", this::newest);
        r.user("GET", "events/updates", this::updates);
        r.user("POST", "events/{id}/share", this::shareEvent);
        r.user("POST", "shares", this::share);
        r.user("GET", "shares/{id}", this::shared);
        r.user("GET", "moments/updates_for_map", this::mapMoments);
        r.user("GET", "events/cuisine", this::tips);
        r.user("GET", "user_feeds/{id}", this::feed);
    }

    /** FamilyFeedsBean of a feed id "<event id>-<user id>", which a notification of uploads links to. */
    private Object feed(Request req) {
        String id = req.pathParam("id");
        int dash = id.lastIndexOf('-');
        JsonObject event = CommentRoutes.visibleEvent(req, dash < 0 ? id : id.substring(0, dash));
        return feed(req.store, event, dash < 0 ? null : id.substring(dash + 1));
    }

    /** What one member (all members: null) uploaded to a day album, as the family's feed shows it. */
    static JsonObject feed(Store store, JsonObject event, String userId) {
        JsonObject feed = view(store, event);
        JsonArray moments = new JsonArray();
        for (JsonObject m : CommentRoutes.momentsOf(store, event)) {
            if (userId == null || userId.equals(Store.str(m, "user_id"))) {
                moments.add(Store.view(m));
            }
        }
        feed.add("moments", moments);
        feed.addProperty("user_id", userId);
        return feed;
    }

    /**
     * BabyBookHomeTipsBean[]: "birthday" when the album's birthday falls today (a year or more
     * after it), and "yesteryear" for the first moment of each earlier year taken on this day.
     * userId is the member whose own album this is (none for a baby's album).
     */
    private Object tips(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        String babyId = Store.str(baby, "id");
        List<JsonObject> owners = req.store.where("users", "linked_baby_id", babyId);
        String userId = owners.isEmpty() ? null : Store.str(owners.get(0), "id");
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        JsonArray tips = new JsonArray();
        String birthday = Store.str(baby, "birthday");
        if (birthday != null && birthday.length() >= 10) {
            LocalDate born = LocalDate.parse(birthday.substring(0, 10));
            int years = today.getYear() - born.getYear();
            if (years > 0 && born.getMonthValue() == today.getMonthValue() && born.getDayOfMonth() == today.getDayOfMonth()) {
                JsonObject tip = tip(babyId + "-" + today.getYear(), "birthday", userId);
                tip.addProperty("message", Store.str(baby, "name") + " is " + years + (years == 1 ? " year" : " years") + " old today!");
                tips.add(tip);
            }
        }
        List<JsonObject> moments = new ArrayList<>(req.store.where("moments", "baby_id", babyId));
        moments.sort(Comparator.comparingLong(m -> Store.num(m, "taken_at_gmt")));
        List<Integer> years = new ArrayList<>();
        for (JsonObject m : moments) {
            LocalDate taken = Instant.ofEpochSecond(Store.num(m, "taken_at_gmt")).atZone(ZoneId.systemDefault()).toLocalDate();
            if (taken.getYear() < today.getYear() && taken.getMonthValue() == today.getMonthValue()
                    && taken.getDayOfMonth() == today.getDayOfMonth() && !years.contains(taken.getYear())
                    && !"false".equals(Store.str(m, "active"))) {
                years.add(taken.getYear());
                JsonObject tip = tip(Store.str(m, "id"), "yesteryear", userId);
                tip.add("picture_url", m.get("picture"));
                tip.addProperty("taken_at_gmt", Store.num(m, "taken_at_gmt"));
                tips.add(tip);
            }
        }
        return tips;
    }

    private static JsonObject tip(String id, String type, String userId) {
        JsonObject tip = new JsonObject();
        tip.addProperty("id", id);
        tip.addProperty("type", type);
        tip.addProperty("userId", userId);
        return tip;
    }

    /** NewestNEvents: the album's latest events by time taken, those before a day of age when asked. */
    private Object newest(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        String before = req.param("before");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : req.store.where("events", "baby_id", Store.str(baby, "id"))) {
            if (!"false".equals(Store.str(e, "active"))
                    && (before == null || before.isEmpty() || Store.num(e, "days") < Long.parseLong(before))) {
                events.add(e);
            }
        }
        events.sort(Comparator.comparingLong((JsonObject e) -> Store.num(e, "taken_at_gmt")).reversed());
        JsonObject reply = new JsonObject();
        reply.add("list", views(req.store, events.subList(0, Math.min(PAGE, events.size()))));
        return reply;
    }

    /** NEventsUpdatePage: the events changed after "since" (removed ones too), oldest change first. */
    private Object updates(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        String sinceParam = req.param("since");
        double since = sinceParam == null || sinceParam.isEmpty() ? 0 : Double.parseDouble(sinceParam);
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject e : req.store.where("events", "baby_id", Store.str(baby, "id"))) {
            if (e.has("updated_at_in_ts") && e.get("updated_at_in_ts").getAsDouble() > since) {
                changed.add(e);
            }
        }
        changed.sort(Comparator.comparingDouble(e -> e.get("updated_at_in_ts").getAsDouble()));
        JsonObject reply = new JsonObject();
        reply.add("list", views(req.store, changed.subList(0, Math.min(PAGE, changed.size()))));
        reply.addProperty("next", changed.size() > PAGE);
        reply.add("moments", counts(req.store, Store.str(baby, "id")));
        reply.add("advertisements", new JsonArray());
        return reply;
    }

    /**
     * MapMomentsServerModel: the album's moments that have a place, a page at a time in the order
     * they were made, each with the etag of its file; next_since (the last id handed out) asks for
     * the rest.
     */
    private Object mapMoments(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        String since = req.param("since");
        long after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        List<JsonObject> placed = new ArrayList<>();
        for (JsonObject m : req.store.where("moments", "baby_id", Store.str(baby, "id"))) {
            if (m.has("lnglat") && m.get("lnglat").isJsonObject() && Store.num(m, "id") > after) {
                placed.add(m);
            }
        }
        placed.sort(Comparator.comparingLong(m -> Store.num(m, "id")));
        JsonArray moments = new JsonArray();
        for (JsonObject m : placed.subList(0, Math.min(PAGE, placed.size()))) {
            JsonObject view = Store.view(m);
            view.add("picture_url", m.get("picture")); // MapMoment reads its picture under this name
            Store.Blob file = Store.str(m, "picture") == null ? null : req.store.getObject(Store.str(m, "picture"));
            if (file != null) {
                view.addProperty("etag", file.md5); // the uploaded file's, as the object store gave it
            }
            moments.add(view);
            after = Store.num(m, "id");
        }
        JsonObject reply = new JsonObject();
        reply.add("moments", moments);
        reply.addProperty("next", placed.size() > PAGE);
        reply.addProperty("next_since", String.valueOf(after));
        return reply;
    }

    /** NEventsShareUrl: a link to a day album (or the chosen moment_ids of it) for another app. */
    private Object shareEvent(Request req) {
        JsonObject event = CommentRoutes.visibleEvent(req, req.pathParam("id"));
        JsonObject share = new JsonObject();
        share.addProperty("sharable_type", "event");
        JsonArray ids = new JsonArray();
        ids.add(Store.str(event, "id"));
        share.add("sharable_ids", ids);
        String momentIds = req.param("moment_ids");
        if (momentIds != null && !momentIds.isEmpty()) {
            JsonArray chosen = new JsonArray();
            for (String id : momentIds.split(",")) {
                chosen.add(Store.str(CommentRoutes.visibleMoment(req, id.trim()), "id"));
            }
            share.add("moment_ids", chosen);
        }
        share.addProperty("platform", req.param("platform"));
        return shareInfo(req, save(req, share));
    }

    /** A share to family members (share[to_user_ids][]), or else a link for another app (ShareInfoBean). */
    private Object share(Request req) {
        JsonObject form = req.object("share");
        JsonObject share = new JsonObject();
        String type = Store.str(form, "sharable_type");
        JsonArray ids = form.has("sharable_ids") ? form.getAsJsonArray("sharable_ids") : new JsonArray();
        if (type == null || ids.size() == 0) {
            throw ApiError.invalid("missing_parameter", "Nothing to share.");
        }
        for (com.google.gson.JsonElement id : ids) {
            if ("event".equals(type)) {
                CommentRoutes.visibleEvent(req, id.getAsString());
            } else {
                CommentRoutes.visibleMoment(req, id.getAsString());
            }
        }
        JsonArray to = new JsonArray();
        if (form.has("to_user_ids")) {
            for (com.google.gson.JsonElement id : form.getAsJsonArray("to_user_ids")) {
                if (FamilyRoutes.relation(req.store, req.userId(), id.getAsLong()) == null) {
                    throw ApiError.forbidden("User " + id.getAsString() + " is not in your family.");
                }
                to.add(id.getAsLong());
            }
            share.add("to_user_ids", to);
        }
        share.addProperty("sharable_type", type);
        share.add("sharable_ids", ids);
        share.addProperty("message", Store.str(form, "message"));
        if (form.has("location")) {
            share.add("location", form.get("location"));
        }
        return shareInfo(req, save(req, share));
    }

    /** MomentsShareServerBean: what a share holds, for its sender, its receivers, or anyone with a link. */
    private Object shared(Request req) {
        JsonObject share = req.store.find("shares", req.pathParam("id"));
        if (share == null || share.has("to_user_ids") && Store.num(share, "user_id") != req.userId()
                && !share.getAsJsonArray("to_user_ids").contains(new com.google.gson.JsonPrimitive(req.userId()))) {
            throw ApiError.notFound("Share " + req.pathParam("id"));
        }
        JsonArray moments = new JsonArray();
        for (JsonObject m : sharedMoments(req.store, share)) {
            JsonObject view = Store.view(m);
            view.add("picture_url", m.get("picture")); // MapMoment reads its picture under this name
            moments.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("title", title(req.store, share));
        reply.add("moments", moments);
        return reply;
    }

    private static JsonObject save(Request req, JsonObject share) {
        share.addProperty("id", String.valueOf(req.store.nextId()));
        share.addProperty("user_id", req.userId());
        share.addProperty("created_at", req.store.now());
        return req.store.insert("shares", share);
    }

    /** The active moments a share holds: the chosen ones, or those of its day albums. */
    private static List<JsonObject> sharedMoments(Store store, JsonObject share) {
        List<JsonObject> moments = new ArrayList<>();
        boolean event = "event".equals(Store.str(share, "sharable_type"));
        JsonArray ids = share.has("moment_ids") ? share.getAsJsonArray("moment_ids") : share.getAsJsonArray("sharable_ids");
        for (com.google.gson.JsonElement id : ids) {
            if (event && !share.has("moment_ids")) {
                JsonObject e = store.find("events", id.getAsString());
                if (e != null) {
                    moments.addAll(CommentRoutes.momentsOf(store, e));
                }
            } else {
                JsonObject m = store.find("moments", id.getAsString());
                if (m != null && !"false".equals(Store.str(m, "active"))) {
                    moments.add(m);
                }
            }
        }
        return moments;
    }

    /** The place's name for a map spot, else whose album it is. */
    private static String title(Store store, JsonObject share) {
        if (share.has("location") && Store.str(share.getAsJsonObject("location"), "name") != null) {
            return Store.str(share.getAsJsonObject("location"), "name");
        }
        List<JsonObject> moments = sharedMoments(store, share);
        JsonObject baby = moments.isEmpty() ? null : store.find("babies", Store.str(moments.get(0), "baby_id"));
        return baby == null ? "" : Store.str(baby, "name");
    }

    /** ShareInfoBean / NEventsShareUrl: the share's web link and the texts sent with it. */
    private static JsonObject shareInfo(Request req, JsonObject share) {
        List<JsonObject> moments = sharedMoments(req.store, share);
        JsonObject user = req.user();
        String title = title(req.store, share);
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.str(share, "id"));
        info.addProperty("url", req.baseUrl() + "/shares/" + Store.str(share, "id"));
        info.addProperty("title", title);
        info.addProperty("timeline_title", title);
        info.addProperty("app_message_title", Store.str(user, "display_name") + ": " + title);
        info.addProperty("app_message_description", moments.size() + (moments.size() == 1 ? " photo" : " photos"));
        JsonArray images = new JsonArray();
        for (JsonObject m : moments) {
            if (m.has("picture")) {
                images.add(m.get("picture"));
            }
        }
        info.add("image_urls", images);
        return info;
    }

    private static JsonArray views(Store store, List<JsonObject> events) {
        JsonArray list = new JsonArray();
        for (JsonObject e : events) {
            list.add(view(store, e));
        }
        return list;
    }

    /** An event with its cover (layout_detail): the moments chosen for it, else its first three. */
    static JsonObject view(Store store, JsonObject event) {
        JsonObject view = Store.view(event);
        JsonArray detail = new JsonArray();
        for (JsonObject m : CommentRoutes.coverMoments(store, event)) {
            detail.add(Store.view(m));
        }
        view.add("layout_detail", detail);
        return view;
    }

    /** BabyMomentsModel: how many pictures, videos and texts the album holds. */
    static JsonObject counts(Store store, String babyId) {
        int pictures = 0;
        int videos = 0;
        int texts = 0;
        for (JsonObject m : store.where("moments", "baby_id", babyId)) {
            if ("false".equals(Store.str(m, "active"))) {
                continue;
            }
            String type = Store.str(m, "type");
            if ("picture".equals(type)) {
                pictures++;
            } else if ("video".equals(type)) {
                videos++;
            } else if ("text".equals(type) || "rich_text".equals(type)) {
                texts++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("pictures_count", pictures);
        counts.addProperty("videos_count", videos);
        counts.addProperty("texts_count", texts);
        return counts;
    }
}
