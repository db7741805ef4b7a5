/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the album-diary part's routes,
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

    /** NEvents as the viewer sees it: its moments, counts, likes and whether he liked it. */
    static JsonObject eventView(Request req, JsonObject event) {
        JsonObject view = EventRoutes.view(req.store, event);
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
        return Reply.created(Store.view(req.store.insert("comments", comment)));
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
        return Reply.created(Store.view(req.store.insert("comments", like)));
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
