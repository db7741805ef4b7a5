/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the album and diary routes,
 * likes, comments, day albums and the diary.
 *
 * Comments and likes share the table "comments" (type comment | like), each on one record of the
 * app: commentable_type/commentable_id (Event, Moment, ...) for a comment, likable_type/likable_id
 * for a like. A day album (event) lists its moments; its counts are computed from its moments and
 * from the comments and likes on it and on them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CommentRoutes implements Routes {
    @Override
    public void register(Router r) {
        r.user("GET", "events/{id}", req -> eventView(req, visibleEvent(req, req.pathParam("id"))));
        r.user("PUT", "events/{id}", this::caption);
        r.user("POST", "events/{id}/covers", this::covers);
        r.user("DELETE", "events/{id}/batches", this::deleteInEvent);
        r.user("PUT", "events/{id}/batches", this::updateInEvent);
        r.user("GET", "moments/{id}", req -> momentView(req, visibleMoment(req, req.pathParam("id"))));
        r.user("DELETE", "moments/{id}", this::deleteMoment);
        r.user("POST", "moments/batch_move", req -> sync(req, true));
        r.user("POST", "moments/batch_copy", req -> sync(req, false));
        r.user("GET", "events/{id}/comments/all", req -> comments(req, "events", req.pathParam("id"), true));
        r.user("GET", "{type}/{id}/comments", req -> comments(req, req.pathParam("type"), req.pathParam("id"), false));
        r.user("POST", "{type}/{id}/comments", this::postComment);
        r.user("DELETE", "comments/{id}", this::deleteComment);
        r.user("GET", "{type}/{id}/likes", this::likes);
        r.user("POST", "{type}/{id}/likes", this::like);
        r.user("DELETE", "{type}/{id}/likes", this::unlike);
    }

    // ---- day albums

    /** The event, when the signed-in user may see its album. */
    static JsonObject visibleEvent(Request req, String id) {
        JsonObject event = req.store.find("events", id);
        if (event == null || "false".equals(Store.str(event, "active"))) {
            throw ApiError.notFound("Event " + id);
        }
        BabyRoutes.visible(req, Store.num(event, "baby_id"));
        return event;
    }

    /** The moment, when the signed-in user may see its album. */
    static JsonObject visibleMoment(Request req, String id) {
        JsonObject moment = req.store.find("moments", id);
        if (moment == null || "false".equals(Store.str(moment, "active"))) {
            throw ApiError.notFound("Moment " + id);
        }
        BabyRoutes.visible(req, Store.num(moment, "baby_id"));
        return moment;
    }

    /** The active moments of an event, in the order it is sorted in (oldest first unless "desc"). */
    static List<JsonObject> momentsOf(Store store, JsonObject event) {
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject m : store.where("moments", "event_id", Store.str(event, "id"))) {
            if (!"false".equals(Store.str(m, "active"))) {
                moments.add(m);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(m -> Store.num(m, "taken_at_gmt"));
        moments.sort("desc".equals(Store.str(event, "event_sort")) ? byTime.reversed() : byTime);
        return moments;
    }

    /** The moments on an event's cover (layout_detail): those chosen (cover_ids), else its first three. */
    static List<JsonObject> coverMoments(Store store, JsonObject event) {
        List<JsonObject> moments = momentsOf(store, event);
        List<JsonObject> covers = new ArrayList<>();
        if (event.has("cover_ids")) {
            for (com.google.gson.JsonElement id : event.getAsJsonArray("cover_ids")) {
                for (JsonObject m : moments) {
                    if (id.getAsString().equals(Store.str(m, "id"))) {
                        covers.add(m);
                    }
                }
            }
        }
        for (JsonObject m : moments) {
            if (covers.size() < 3 && !covers.contains(m)) {
                covers.add(m);
            }
        }
        return covers;
    }

    /** NEvents as the viewer sees it: its moments, cover, counts, likes and whether he liked it. */
    static JsonObject eventView(Request req, JsonObject event) {
        JsonObject view = EventRoutes.view(req.store, event);
        JsonArray detail = new JsonArray();
        for (JsonObject m : coverMoments(req.store, event)) {
            detail.add(Store.view(m));
        }
        view.add("layout_detail", detail);
        JsonArray moments = new JsonArray();
        int pictures = 0;
        int videos = 0;
        int texts = 0;
        int comments = countComments(req.store, "Event", Store.str(event, "id"));
        for (JsonObject m : momentsOf(req.store, event)) {
            moments.add(momentView(req, m));
            String type = Store.str(m, "type");
            if ("video".equals(type)) {
                videos++;
            } else if ("picture".equals(type)) {
                pictures++;
            } else {
                texts++;
            }
            comments += countComments(req.store, "Moment", Store.str(m, "id"));
        }
        view.add("moments", moments);
        // FamilyFeedsBaby: who posted the day's first moment (a diary shows its author)
        JsonObject author = moments.size() == 0 ? null : req.store.find("users", Store.str(moments.get(0).getAsJsonObject(), "user_id"));
        if (author != null) {
            JsonObject uploader = new JsonObject();
            uploader.addProperty("id", Store.str(author, "id"));
            uploader.addProperty("name", Store.str(author, "name"));
            view.add("uploader", uploader);
        }
        List<JsonObject> likes = likesOf(req.store, "Event", Store.str(event, "id"));
        JsonObject counts = new JsonObject();
        counts.addProperty("pictures", pictures);
        counts.addProperty("videos", videos);
        counts.addProperty("texts", texts);
        counts.addProperty("likes", likes.size());
        counts.addProperty("comments", comments);
        view.add("counts", counts);
        view.addProperty("likes_count", likes.size());
        view.addProperty("comments_count", comments);
        view.addProperty("like", likedBy(likes, req.userId()));
        return view;
    }

    /** NMoment as the viewer sees it, with its like and comment counts. */
    static JsonObject momentView(Request req, JsonObject moment) {
        JsonObject view = Store.view(moment);
        List<JsonObject> likes = likesOf(req.store, "Moment", Store.str(moment, "id"));
        view.addProperty("likes_count", likes.size());
        view.addProperty("comments_count", countComments(req.store, "Moment", Store.str(moment, "id")));
        view.addProperty("like", likedBy(likes, req.userId()));
        return view;
    }

    // ---- organising moments

    /** Whether the user may change this moment: its uploader, or a manager of its album. */
    static boolean canEdit(Request req, JsonObject moment) {
        JsonObject m = BabyRoutes.membership(req.store, Store.str(moment, "baby_id"), req.userId());
        return Store.num(moment, "user_id") == req.userId() || m != null && "can_manage".equals(Store.str(m, "role"));
    }

    private static JsonObject editable(Request req, String id) {
        JsonObject moment = visibleMoment(req, id);
        if (!canEdit(req, moment)) {
            throw ApiError.forbidden("Only its uploader or the album's managers can change this moment.");
        }
        return moment;
    }

    /** The moments of "a,b," that belong to this event, each one the user may change. */
    private static List<JsonObject> selected(Request req, JsonObject event, String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject m = editable(req, id.trim());
            if (!Store.str(event, "id").equals(Store.str(m, "event_id"))) {
                throw ApiError.invalid("invalid_parameter", "Moment " + id + " is not in this album.");
            }
            list.add(m);
        }
        return list;
    }

    /** Marks an event changed for the timelines, and inactive once it holds no moment. */
    static void touch(Store store, JsonObject event) {
        if (event == null) {
            return;
        }
        if (momentsOf(store, event).isEmpty()) {
            event.addProperty("active", false);
        }
        event.addProperty("updated_at_in_ts", store.tick());
    }

    /** Files a moment in the day album of its (new) day, leaving its old one. */
    private static void refile(Store store, JsonObject moment, JsonObject baby) {
        JsonObject old = store.find("events", Store.str(moment, "event_id"));
        moment.addProperty("baby_id", Store.num(baby, "id"));
        JsonObject event = MomentRoutes.eventFor(store, baby, Store.str(moment, "type"), Store.num(moment, "taken_at_gmt"), null);
        event.addProperty("active", true);
        moment.addProperty("event_id", Store.str(event, "id"));
        touch(store, old);
        touch(store, event);
    }

    /** event[caption]: NEventsCaptionModel. A manager of the album (or an uploader of it) sets it. */
    private Object caption(Request req) {
        JsonObject event = visibleEvent(req, req.pathParam("id"));
        boolean uploader = false;
        for (JsonObject m : momentsOf(req.store, event)) {
            uploader |= canEdit(req, m);
        }
        JsonObject m = BabyRoutes.membership(req.store, Store.str(event, "baby_id"), req.userId());
        if (!uploader && !"can_manage".equals(Store.str(m, "role"))) {
            throw ApiError.forbidden("Only the album's managers can change its caption.");
        }
        event.addProperty("caption", Store.str(req.object("event"), "caption"));
        touch(req.store, event);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", Store.num(event, "id"));
        reply.add("caption", event.get("caption"));
        return reply;
    }

    /** moment_ids "a,b,c": the moments (up to three) on the event's cover, first the main one. */
    private Object covers(Request req) {
        JsonObject event = visibleEvent(req, req.pathParam("id"));
        List<JsonObject> covers = selected(req, event, req.required("moment_ids"));
        for (JsonObject m : momentsOf(req.store, event)) {
            m.addProperty("cover", false);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject m : covers.subList(0, Math.min(3, covers.size()))) {
            m.addProperty("cover", true);
            ids.add(Store.str(m, "id"));
        }
        event.add("cover_ids", ids);
        touch(req.store, event);
        return eventView(req, event);
    }

    /** Deletes the moments moment_ids of the event: the event, maybe now inactive. */
    private Object deleteInEvent(Request req) {
        JsonObject event = visibleEvent(req, req.pathParam("id"));
        for (JsonObject m : selected(req, event, req.required("moment_ids"))) {
            m.addProperty("active", false);
        }
        touch(req.store, event);
        return eventView(req, event);
    }

    /**
     * Changes the moments moment_ids of the event: their date (moment[taken_at_gmt], in seconds,
     * which files them in that day's album), their star (moment[star]) or, in a JSON body, who may
     * see them (moment.privacy, moment.visible_for_ids).
     */
    private Object updateInEvent(Request req) {
        JsonObject event = visibleEvent(req, req.pathParam("id"));
        String ids = req.param("moment_ids");
        if (ids == null && req.json() != null && req.json().isJsonObject()) {
            ids = Store.str(req.json().getAsJsonObject(), "moment_ids");
        }
        JsonObject changes = req.object("moment");
        JsonObject baby = req.store.find("babies", Store.str(event, "baby_id"));
        for (JsonObject m : selected(req, event, ids)) {
            apply(m, changes);
            if (changes.has("taken_at_gmt")) {
                refile(req.store, m, baby);
            }
        }
        touch(req.store, event);
        return eventView(req, event);
    }

    /** The fields of moment[...] a user changes: date (seconds), privacy, caption, rich text, star. */
    private static void apply(JsonObject moment, JsonObject changes) {
        String taken = Store.str(changes, "taken_at_gmt");
        if (taken != null && !taken.isEmpty()) {
            long seconds = Long.parseLong(taken);
            moment.addProperty("taken_at_gmt", seconds > 10_000_000_000L ? seconds / 1000 : seconds);
        }
        String privacy = Store.str(changes, "privacy");
        if (privacy != null && !privacy.isEmpty()) {
            moment.addProperty("privacy", privacy);
            moment.add("visible_for_ids", changes.has("visible_for_ids") ? changes.get("visible_for_ids") : new JsonArray());
        }
        if (changes.has("content") && !changes.get("content").isJsonNull()) {
            moment.add("content", changes.get("content"));
        }
        if (changes.has("fields") && !changes.get("fields").isJsonNull()) {
            moment.add("fields", MomentRoutes.richText("fields", changes.get("fields")));
        }
        String star = Store.str(changes, "star");
        if (star != null && !star.isEmpty()) {
            moment.addProperty("star", Boolean.parseBoolean(star));
        }
    }

    private Object deleteMoment(Request req) {
        JsonObject moment = editable(req, req.pathParam("id"));
        moment.addProperty("active", false);
        touch(req.store, req.store.find("events", Store.str(moment, "event_id")));
        return Reply.noContent();
    }

    /**
     * Moves or copies the moments "ids" to the albums "to" (both comma lists): each target album,
     * of the user's family, gets a copy in the day album of its day; a move then takes them out of
     * their own album.
     */
    private Object sync(Request req, boolean move) {
        List<JsonObject> moments = new ArrayList<>();
        for (String id : req.required("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                moments.add(move ? editable(req, id.trim()) : visibleMoment(req, id.trim()));
            }
        }
        List<JsonObject> targets = new ArrayList<>();
        for (String id : req.required("to").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject baby = req.store.find("babies", id.trim());
            JsonObject m = BabyRoutes.membership(req.store, id.trim(), req.userId());
            if (baby == null || m == null || !"family".equals(Store.str(m, "relation_type"))
                    || "cannot_view".equals(Store.str(m, "role"))) {
                throw ApiError.forbidden("Only the family of an album can add to it.");
            }
            targets.add(baby);
        }
        for (JsonObject moment : moments) {
            for (JsonObject baby : targets) {
                JsonObject copy = moment.deepCopy();
                copy.addProperty("id", String.valueOf(req.store.nextId()));
                copy.addProperty("client_id", Store.randomHex(16));
                copy.addProperty("user_id", req.userId());
                copy.remove("created_at");
                copy.remove("cover");
                req.store.insert("moments", copy);
                refile(req.store, copy, baby);
            }
            if (move) {
                moment.addProperty("active", false);
                touch(req.store, req.store.find("events", Store.str(moment, "event_id")));
            }
        }
        return Reply.noContent();
    }

    // ---- comments and likes

    /** The record type a path names: "events" is Event, "moments" Moment, "time_capsules" TimeCapsule. */
    static String recordType(String pathType) {
        String singular = pathType.endsWith("s") ? pathType.substring(0, pathType.length() - 1) : pathType;
        StringBuilder sb = new StringBuilder();
        for (String word : singular.split("_")) {
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** The record a comment or like is on, checked to be there and visible; moments and events only. */
    private static void checkTarget(Request req, String type, String id) {
        if ("Event".equals(type)) {
            visibleEvent(req, id);
        } else if ("Moment".equals(type)) {
            visibleMoment(req, id);
        } else {
            throw ApiError.notFound(type + " " + id);
        }
    }

    private static int countComments(Store store, String type, String id) {
        int n = 0;
        for (JsonObject c : store.where("comments", "commentable_id", id)) {
            if (type.equals(Store.str(c, "commentable_type"))) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> likesOf(Store store, String type, String id) {
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject c : store.where("comments", "likable_id", id)) {
            if (type.equals(Store.str(c, "likable_type"))) {
                likes.add(c);
            }
        }
        return likes;
    }

    private static boolean likedBy(List<JsonObject> likes, long userId) {
        for (JsonObject like : likes) {
            if (Store.num(like, "user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * [CommentModel], oldest first, likes among them when include_like is true; for an event with
     * "all", the comments on its moments too.
     */
    private Object comments(Request req, String pathType, String id, boolean all) {
        String type = recordType(pathType);
        checkTarget(req, type, id);
        List<JsonObject> list = new ArrayList<>();
        List<String> moments = new ArrayList<>();
        if (all) {
            for (JsonObject m : momentsOf(req.store, req.store.find("events", id))) {
                moments.add(Store.str(m, "id"));
            }
        }
        boolean withLikes = "true".equals(req.param("include_like"));
        for (JsonObject c : req.store.table("comments").values()) {
            boolean comment = "comment".equals(Store.str(c, "type"));
            String onType = Store.str(c, comment ? "commentable_type" : "likable_type");
            String onId = Store.str(c, comment ? "commentable_id" : "likable_id");
            boolean mine = type.equals(onType) && id.equals(onId);
            boolean ofMoment = comment && "Moment".equals(onType) && moments.contains(onId);
            if ((mine || ofMoment) && (comment || withLikes)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> Store.num(c, "created_at")));
        JsonArray reply = new JsonArray();
        for (JsonObject c : list) {
            reply.add(Store.view(c));
        }
        return reply;
    }

    /** comment[content], optionally comment[reply_to_id]: the new CommentModel. */
    private Object postComment(Request req) {
        String type = recordType(req.pathParam("type"));
        String id = req.pathParam("id");
        checkTarget(req, type, id);
        JsonObject form = req.object("comment");
        String content = Store.str(form, "content");
        if (content == null || content.trim().isEmpty()) {
            throw ApiError.invalid("missing_parameter", "comment[content] is missing.");
        }
        JsonObject comment = byUser(req, "comment");
        comment.addProperty("content", content);
        comment.addProperty("commentable_type", type);
        comment.addProperty("commentable_id", id);
        JsonObject replyTo = req.store.find("comments", Store.str(form, "reply_to_id"));
        if (replyTo != null) {
            comment.add("reply_to_id", replyTo.get("id"));
            comment.add("reply_name", replyTo.get("display_name"));
        }
        req.store.insert("comments", comment);
        tell(req, type, id, comment);
        return Reply.created(Store.view(comment));
    }

    /** Its writer deletes a comment. */
    private Object deleteComment(Request req) {
        JsonObject comment = req.store.find("comments", req.pathParam("id"));
        if (comment == null || !"comment".equals(Store.str(comment, "type"))) {
            throw ApiError.notFound("Comment " + req.pathParam("id"));
        }
        if (Store.num(comment, "user_id") != req.userId()) {
            throw ApiError.forbidden("Only its writer can delete a comment.");
        }
        req.store.table("comments").remove(Store.str(comment, "id"));
        return Reply.noContent();
    }

    /** [LikesModel] of a record. */
    private Object likes(Request req) {
        String type = recordType(req.pathParam("type"));
        String id = req.pathParam("id");
        checkTarget(req, type, id);
        JsonArray reply = new JsonArray();
        for (JsonObject like : likesOf(req.store, type, id)) {
            reply.add(Store.view(like));
        }
        return reply;
    }

    /** Likes a record once: the user's LikesModel (the same one when he liked it already). */
    private Object like(Request req) {
        String type = recordType(req.pathParam("type"));
        String id = req.pathParam("id");
        checkTarget(req, type, id);
        for (JsonObject like : likesOf(req.store, type, id)) {
            if (Store.num(like, "user_id") == req.userId()) {
                return Store.view(like);
            }
        }
        JsonObject like = byUser(req, "like");
        like.addProperty("likable_type", type);
        like.addProperty("likable_id", id);
        if ("Event".equals(type)) {
            like.addProperty("event_id", id);
        }
        req.store.insert("comments", like);
        tell(req, type, id, like);
        return Reply.created(Store.view(like));
    }

    /** The album's other members hear of a comment or like on one of its day albums or moments. */
    private static void tell(Request req, String type, String id, JsonObject record) {
        JsonObject event = "Event".equals(type) ? req.store.find("events", id) : null;
        JsonObject moment = event == null ? req.store.find("moments", id) : null;
        String babyId = Store.str(event != null ? event : moment, "baby_id");
        boolean comment = "comment".equals(Store.str(record, "type"));
        String what = moment == null ? "a day album" : "video".equals(Store.str(moment, "type")) ? "a video" : "a photo";
        JsonObject notice = SettingRoutes.notification("event", Store.str(record, "type"),
                Store.str(req.user(), "display_name") + (comment ? " commented on " : " liked ") + what,
                "soltefen://babies/" + babyId + (moment == null ? "/events/" : "/moments/") + id + (comment ? "/comments" : "/likes"));
        JsonArray moments = new JsonArray();
        for (JsonObject m : event != null ? coverMoments(req.store, event) : List.of(moment)) {
            moments.add(Store.view(m));
        }
        notice.add("moments", moments);
        notice.add(comment ? "comment_id" : "like_id", record.get("id"));
        if (comment) {
            notice.add("content", record.get("content"));
        }
        SettingRoutes.notifyAlbum(req.store, req.store.find("babies", babyId), req.userId(), notice);
    }

    /** Takes the user's like back: the removed LikesModel, no longer active. */
    private Object unlike(Request req) {
        String type = recordType(req.pathParam("type"));
        String id = req.pathParam("id");
        checkTarget(req, type, id);
        for (JsonObject like : likesOf(req.store, type, id)) {
            if (Store.num(like, "user_id") == req.userId()) {
                req.store.table("comments").remove(Store.str(like, "id"));
                JsonObject view = Store.view(like);
                view.addProperty("active", false);
                return view;
            }
        }
        throw ApiError.notFound("Your like");
    }

    /** A comment or like by the signed-in user, under the name his family sees. */
    private static JsonObject byUser(Request req, String type) {
        JsonObject user = req.user();
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("user_id", req.userId());
        record.add("display_name", user.get("display_name"));
        record.add("profile_picture", user.get("profile_picture"));
        record.addProperty("created_at", req.store.tick());
        return record;
    }
}
