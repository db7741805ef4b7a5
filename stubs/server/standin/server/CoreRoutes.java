/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the routes of
 * push sessions, the log and statistics sinks and the other routes of the app's base layer.
 *
 * Tables: push_sessions (id = the session's auth token) user_id, device_token, updated_at: the
 * device a signed-in session's pushes go to; copywritings (id = text key) text: the texts the
 * server hands the app for its empty pages and notices; statistics: each record the statistics
 * client posts (its datasource object); app_sources (id = device id) from_app: the app or campaign
 * an install came from, when one is known.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CoreRoutes implements Routes {
    /** The texts a new server starts with: the keys the app looks up. */
    private static final String[][] COPYWRITINGS = {
            {"baby.none", "No moments yet. Add the first photo with the + button."},
            {"vip_space_overflow.message", "This album's free video space is full. Become a VIP to keep adding videos."},
    };

    @Override
    public void register(Router r) {
        r.user("PUT", "session", this::putPushToken);
        r.open("GET", "copywritings", CoreRoutes::copywritings);
        r.open("POST", "/stats/datasource/app", CoreRoutes::statistics);
        r.open("GET", "/stats/app/active", CoreRoutes::appActive);
    }

    /** One statistics record of the app (StatisticsProcesser.postStatistics), kept as sent. */
    private static Object statistics(Request req) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) {
            throw ApiError.invalid("invalid_body", "A statistics record is a JSON object.");
        }
        JsonObject record = new JsonObject();
        record.add("record", body);
        req.store.insert("statistics", record);
        return Reply.noContent();
    }

    /** Where this install came from (StatisticsProcesser.requestAppActive); nothing when unknown. */
    private static Object appActive(Request req) {
        JsonObject source = req.store.find("app_sources", req.param("device_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("from_app", Store.str(source, "from_app"));
        return reply;
    }

    /** The push token of this device, kept for the session that sends it (UserService.putPushToken). */
    private Object putPushToken(Request req) {
        String deviceToken = req.required("device_token");
        JsonObject session = new JsonObject();
        session.addProperty("id", req.token);
        session.addProperty("user_id", req.userId());
        session.addProperty("device_token", deviceToken);
        session.addProperty("updated_at", req.store.now());
        req.store.table("push_sessions").put(req.token, session);
        return Reply.noContent();
    }

    /** All texts as one JSON object of key to text (NormalService.getShareCopywritings). */
    private static Object copywritings(Request req) {
        if (req.store.table("copywritings").isEmpty()) {
            for (String[] text : COPYWRITINGS) {
                JsonObject record = new JsonObject();
                record.addProperty("id", text[0]);
                record.addProperty("text", text[1]);
                req.store.insert("copywritings", record);
            }
        }
        JsonObject texts = new JsonObject();
        for (JsonObject record : req.store.table("copywritings").values()) {
            texts.addProperty(Store.str(record, "id"), Store.str(record, "text"));
        }
        return texts;
    }
}
