/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the timeline of an album.
 * An event groups moments (photos, videos, texts); its updated_at_in_ts (Store.tick) grows at
 * every change, and events/updates pages through the changes after "since", so a client that
 * asks again with the newest value it got ends with an empty list.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventRoutes implements Routes {
    static final int PAGE = 50;

    @Override
    public void register(Router r) {
        r.user("GET", "events", this::newest);
        r.user("GET", "events/updates", this::updates);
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

    private static JsonArray views(Store store, List<JsonObject> events) {
        JsonArray list = new JsonArray();
        for (JsonObject e : events) {
            list.add(view(store, e));
        }
        return list;
    }

    /** An event with its moments (layout_detail), oldest first. */
    static JsonObject view(Store store, JsonObject event) {
        JsonObject view = Store.view(event);
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject m : store.where("moments", "event_id", Store.str(event, "id"))) {
            if (!"false".equals(Store.str(m, "active"))) {
                moments.add(m);
            }
        }
        moments.sort(Comparator.comparingLong(m -> Store.num(m, "taken_at_gmt")));
        JsonArray detail = new JsonArray();
        for (JsonObject m : moments) {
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
