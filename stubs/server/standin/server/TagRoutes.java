/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the tags of an album, a
 * page at a time.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class TagRoutes implements Routes {
    static final int PAGE = 50;

    @Override
    public void register(Router r) {
        r.user("GET", "moment_tags/all", this::all);
    }

    /** NAllTagServerBean: the album's tags; next_page names the next page while there is one. */
    private Object all(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        List<JsonObject> tags = req.store.where("moment_tags", "baby_id", Store.str(baby, "id"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, tags.size()); i++) {
            list.add(Store.view(tags.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("tags", list);
        reply.add("recommend_tags", new JsonArray());
        reply.add("city_tags", new JsonArray());
        if (tags.size() > page * PAGE) {
            reply.addProperty("next_page", String.valueOf(page + 1));
        }
        return reply;
    }
}
