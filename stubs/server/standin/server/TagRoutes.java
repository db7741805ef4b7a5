/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the tags of an album and
 * their records. A tag (moment_tags) belongs to one album; a tagging record links a tag to a
 * moment (or, for a height or weight, holds a measurement with no moment). The built-in height and
 * weight tags have fixed ids in every album, with the fields their measurements fill in. Each
 * moment carries its records as tagging_records, so the timeline shows them. The moments that have
 * a place (lnglat) make the album's footprint map, and its city tags (city_tags: one per album and
 * city, holding the album's moments in that city), named by the nearest city of a small gazetteer
 * standing in for a reverse geocoder.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TagRoutes implements Routes {
    static final int PAGE = 50;
    /** The longest tag name the app lets a user create. */
    static final int MAX_NAME = 24;
    /** Built-in tags: short and long id of height, then of weight, as the app names them (TagUtil). */
    private static final List<String> HEIGHT_IDS = Arrays.asList("1", "259");
    private static final List<String> WEIGHT_IDS = Arrays.asList("2", "260");

    @Override
    public void register(Router r) {
        r.user("GET", "moment_tags/all", this::all);
        r.user("GET", "moment_tags", this::search);
        r.user("POST", "moment_tags", this::create);
        r.user("GET", "moment_tags/{id}", req -> tagReply(tag(req, req.pathParam("id"), req.requiredLong("baby_id"))));
        r.user("DELETE", "moment_tags/{id}", this::deleteTag);
        r.user("POST", "baby_moment_tag_attrs", this::changeTag);
        r.user("POST", "tagging_records", this::addRecords);
        r.user("GET", "tagging_records", this::records);
        r.user("DELETE", "tagging_records/{id}", req -> deleteRecords(req, Arrays.asList(req.pathParam("id"))));
        r.user("POST", "tagging_records/batches", req -> deleteRecords(req, Arrays.asList(req.required("tagging_record_ids").split(","))));
        r.user("POST", "tagging_record_shares", this::share);
    }

    /** NAllTagServerBean: the album's tags with their counts; next_page names the next page while there is one. */
    private Object all(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        List<JsonObject> tags = req.store.where("moment_tags", "baby_id", Store.str(baby, "id"));
        JsonArray list = new JsonArray();
        JsonArray cities = new JsonArray();
        if (page == 1 && !"true".equals(req.param("history"))) {
            // the place tags lead the first page, unless the app asks without them (history=true)
            List<JsonObject> placed = placed(req.store, Store.num(baby, "id"));
            list.add(footprint(placed));
            cities = cityTags(req.store, Store.num(baby, "id"), placed);
        }
        for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, tags.size()); i++) {
            list.add(summary(req.store, tags.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("tags", list);
        reply.add("recommend_tags", new JsonArray());
        reply.add("city_tags", cities);
        if (tags.size() > page * PAGE) {
            reply.addProperty("next_page", String.valueOf(page + 1));
        }
        return reply;
    }

    /** TagListForServer: the album's tags whose name holds the words asked for, and all of them as history. */
    private Object search(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        String words = req.param("tag_name") == null ? "" : req.param("tag_name").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        JsonArray history = new JsonArray();
        for (JsonObject t : req.store.where("moment_tags", "baby_id", Store.str(baby, "id"))) {
            history.add(Store.view(t));
            if (Store.str(t, "tag_name").toLowerCase(Locale.ROOT).contains(words)) {
                found.add(Store.view(t));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tags", found);
        reply.add("family_tags", new JsonArray());
        reply.add("history_tags", history);
        return reply;
    }

    /** A new tag of an album, or the album's tag of that name when it has one already. */
    private Object create(Request req) {
        JsonObject baby = family(req, req.requiredLong("baby_id"));
        String name = Store.str(req.object("tag"), "tag_name");
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > MAX_NAME) {
            throw ApiError.invalid("invalid_tag_name", "A tag name has 1 to " + MAX_NAME + " characters.");
        }
        return tagReply(findOrCreate(req.store, baby, name));
    }

    private Object deleteTag(Request req) {
        JsonObject tag = tag(req, req.pathParam("id"), req.requiredLong("baby_id"));
        family(req, req.requiredLong("baby_id"));
        List<String> ids = new ArrayList<>();
        for (JsonObject record : records(req.store, Store.str(tag, "tag_id"), req.requiredLong("baby_id"))) {
            ids.add(Store.str(record, "id"));
        }
        deleteRecords(req, ids);
        req.store.table("moment_tags").remove(Store.str(tag, "id"));
        return Reply.noContent();
    }

    /** TagModifyForServer: a tag's name, description or the description of one of its days changed. */
    private Object changeTag(Request req) {
        JsonObject form = req.object("baby_moment_tag_attr");
        long babyId = Store.num(form, "baby_id");
        family(req, babyId);
        JsonObject tag = req.store.find("moment_tags", Store.str(form, "tag_id"));
        if (tag == null || Store.num(tag, "baby_id") != babyId) {
            throw ApiError.notFound("Tag " + Store.str(form, "tag_id"));
        }
        String name = Store.str(form, "tag_name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > MAX_NAME) {
                throw ApiError.invalid("invalid_tag_name", "A tag name has 1 to " + MAX_NAME + " characters.");
            }
            tag.addProperty("tag_name", name);
        }
        for (String key : new String[]{"tag_desc", "type"}) {
            if (Store.str(form, key) != null) {
                tag.addProperty(key.equals("type") ? "tag_theme" : key, Store.str(form, key));
            }
        }
        if (Store.str(form, "tag_day_desc") != null) {
            // {"yyyy-MM-dd": text}: that day's description, beside those of the tag's other days
            JsonObject days = tag.has("tag_day_desc") ? tag.getAsJsonObject("tag_day_desc") : new JsonObject();
            JsonObject changed = JsonParser.parseString(Store.str(form, "tag_day_desc")).getAsJsonObject();
            for (String day : changed.keySet()) {
                days.add(day, changed.get(day));
            }
            tag.add("tag_day_desc", days);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("tag_id", Store.str(tag, "tag_id"));
        return reply;
    }

    /** AddTagForServer {baby_id, moments[{moment_id, taken_at_gmt, tagging_record[TagEntity]}]} -> AddTagRspForServer. */
    private Object addRecords(Request req) {
        JsonElement body = req.json();
        return addRecords(req, body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
    }

    private Object addRecords(Request req, JsonObject data) {
        JsonObject baby = family(req, Store.num(data, "baby_id"));
        JsonArray made = new JsonArray();
        JsonArray entries = data.has("moments") && data.get("moments").isJsonArray() ? data.getAsJsonArray("moments") : new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject moment = Store.str(entry, "moment_id") == null ? null : req.store.find("moments", Store.str(entry, "moment_id"));
            if (moment != null && Store.num(moment, "baby_id") != Store.num(baby, "id")) {
                throw ApiError.forbidden("That moment is in another album.");
            }
            JsonArray tags = entry.has("tagging_record") && entry.get("tagging_record").isJsonArray() ? entry.getAsJsonArray("tagging_record") : new JsonArray();
            for (JsonElement t : tags) {
                JsonObject asked = t.getAsJsonObject();
                JsonObject tag = Store.str(asked, "tag_id") != null ? tag(req, Store.str(asked, "tag_id"), Store.num(baby, "id"))
                        : findOrCreate(req.store, baby, Store.str(asked, "tag_name"));
                if (moment != null && recordOf(moment, Store.str(tag, "tag_id")) != null) {
                    continue; // a moment carries a tag once
                }
                JsonObject record = new JsonObject();
                record.addProperty("id", String.valueOf(req.store.nextId()));
                record.add("tag_id", tag.get("tag_id"));
                record.addProperty("baby_id", Store.num(baby, "id"));
                record.addProperty("user_id", req.userId());
                record.addProperty("moment_id", moment == null ? null : Store.str(moment, "id"));
                record.addProperty("taken_at_gmt", moment != null ? Store.num(moment, "taken_at_gmt") : Store.num(entry, "taken_at_gmt"));
                if (asked.has("tag_field_info")) {
                    record.add("tag_field_info", asked.get("tag_field_info"));
                }
                req.store.insert("tagging_records", record);
                JsonObject entity = entity(tag, record);
                if (moment != null) {
                    if (!moment.has("tagging_records")) {
                        moment.add("tagging_records", new JsonArray());
                    }
                    moment.getAsJsonArray("tagging_records").add(entity);
                    touch(req.store, moment);
                }
                JsonObject item = new JsonObject();
                item.addProperty("tag_record_id", Store.str(record, "id"));
                item.add("tag", entity);
                item.addProperty("moment_id", Store.str(record, "moment_id"));
                made.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tagging_records", made);
        return Reply.created(reply);
    }

    /** TagDetailEntity: a tag's album, its moments newest first, a page at a time. */
    private Object records(Request req) {
        long babyId = req.requiredLong("baby_id");
        JsonObject tag = tag(req, req.required("tag_id"), babyId);
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        List<JsonObject> moments = "city".equals(Store.str(tag, "tag_flag"))
                ? inCity(placed(req.store, babyId), Store.str(tag, "tag_name")) : new ArrayList<>();
        for (JsonObject record : records(req.store, Store.str(tag, "tag_id"), babyId)) {
            JsonObject m = req.store.find("moments", Store.str(record, "moment_id"));
            if (m != null && !"false".equals(Store.str(m, "active")) && !moments.contains(m)) {
                moments.add(m);
            }
        }
        moments.sort((a, b) -> Long.compare(Store.num(b, "taken_at_gmt"), Store.num(a, "taken_at_gmt")));
        JsonArray list = new JsonArray();
        int pictures = 0;
        int videos = 0;
        for (int i = 0; i < moments.size(); i++) {
            boolean video = "video".equals(Store.str(moments.get(i), "type"));
            pictures += video ? 0 : 1;
            videos += video ? 1 : 0;
            if (i >= (page - 1) * PAGE && i < page * PAGE) {
                list.add(Store.view(moments.get(i)));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tag_id", tag.get("tag_id"));
        reply.addProperty("baby_id", babyId);
        reply.add("tag", Store.view(tag));
        reply.addProperty("active", true);
        reply.addProperty("picture_count", pictures);
        reply.addProperty("video_count", videos);
        reply.add("moments", list);
        if (moments.size() > page * PAGE) {
            reply.addProperty("next_page", page + 1);
        }
        return reply;
    }

    /** Removes tagging records, and each from its moment; "ok" as text. */
    private Object deleteRecords(Request req, List<String> ids) {
        for (String id : ids) {
            JsonObject record = req.store.find("tagging_records", id.trim());
            if (record == null) {
                continue;
            }
            family(req, Store.num(record, "baby_id"));
            JsonObject moment = req.store.find("moments", Store.str(record, "moment_id"));
            JsonObject entity = moment == null ? null : recordOf(moment, Store.str(record, "tag_id"));
            if (entity != null) {
                moment.getAsJsonArray("tagging_records").remove(entity);
                touch(req.store, moment);
            }
            req.store.table("tagging_records").remove(Store.str(record, "id"));
        }
        return text("ok");
    }

    /** Shares picked moments of the album with a tag: each gets a record of the tag. */
    private Object share(Request req) {
        JsonObject form = req.object("tagging_record_shares");
        JsonObject baby = family(req, Store.num(form, "baby_id"));
        JsonObject tag = tag(req, Store.str(form, "tag_id"), Store.num(baby, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("baby_id", Store.num(baby, "id"));
        JsonArray entries = new JsonArray();
        for (String id : Store.str(form, "moment_ids").split(",")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("moment_id", id.trim());
            JsonArray tags = new JsonArray();
            JsonObject t = new JsonObject();
            t.add("tag_id", tag.get("tag_id"));
            tags.add(t);
            entry.add("tagging_record", tags);
            entries.add(entry);
        }
        data.add("moments", entries);
        addRecords(req, data);
        // the moments chosen for the tag's page (the web page that asked for them shows these)
        JsonObject share = new JsonObject();
        share.add("tag_id", tag.get("tag_id"));
        share.addProperty("baby_id", Store.num(baby, "id"));
        share.addProperty("user_id", req.userId());
        JsonArray ids = new JsonArray();
        for (JsonElement e : entries) {
            ids.add(e.getAsJsonObject().get("moment_id"));
        }
        share.add("moment_ids", ids);
        req.store.insert("tagging_record_shares", share);
        return text("ok");
    }

    // ---- the tags

    /** An album's tag by id, the built-in height and weight tags included; 404 when the album has none such. */
    static JsonObject tag(Request req, String id, long babyId) {
        BabyRoutes.visible(req, babyId);
        if (HEIGHT_IDS.contains(id) || WEIGHT_IDS.contains(id)) {
            return builtIn(HEIGHT_IDS.contains(id));
        }
        JsonObject tag = req.store.find("moment_tags", id);
        tag = tag != null ? tag : req.store.find("city_tags", id);
        if (tag == null || Store.num(tag, "baby_id") != babyId) {
            throw ApiError.notFound("Tag " + id);
        }
        return tag;
    }

    private static JsonObject findOrCreate(Store store, JsonObject baby, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.invalid("invalid_tag_name", "A tag needs a name.");
        }
        for (String[] sys : new String[][]{{"height", "1"}, {"weight", "2"}}) {
            if (sys[0].equalsIgnoreCase(name.trim())) {
                return builtIn(sys[1].equals("1"));
            }
        }
        for (JsonObject t : store.where("moment_tags", "baby_id", Store.str(baby, "id"))) {
            if (Store.str(t, "tag_name").equalsIgnoreCase(name.trim())) {
                return t;
            }
        }
        JsonObject tag = new JsonObject();
        String id = String.valueOf(store.nextId());
        tag.addProperty("id", id);
        tag.addProperty("tag_id", id);
        tag.addProperty("baby_id", Store.num(baby, "id"));
        tag.addProperty("tag_name", name.trim());
        tag.addProperty("tag_type", 0);
        tag.addProperty("active", true);
        return store.insert("moment_tags", tag);
    }

    /** The built-in height or weight tag: a value (cm or kg) and the day it was taken. */
    private static JsonObject builtIn(boolean height) {
        JsonObject tag = new JsonObject();
        String id = height ? HEIGHT_IDS.get(0) : WEIGHT_IDS.get(0);
        tag.addProperty("id", id);
        tag.addProperty("tag_id", id);
        tag.addProperty("tag_name", height ? "height" : "weight");
        tag.addProperty("tag_type", 1);
        tag.addProperty("special_tag", true);
        tag.addProperty("active", true);
        JsonArray fields = new JsonArray();
        fields.add(field(height ? "height" : "weight", "float", height ? "cm" : "kg"));
        fields.add(field("date", "datetime", null));
        tag.add("tag_field_info", fields);
        return tag;
    }

    private static JsonObject field(String name, String type, String unit) {
        JsonObject f = new JsonObject();
        f.addProperty("columns_name", name);
        f.addProperty("columns_type", type);
        f.addProperty("data_type", type);
        if (unit != null) {
            f.addProperty("data_unit", unit);
        }
        return f;
    }

    /** NTagServerBean: a tag with how many moments, photos, videos and days it holds, and its newest photos. */
    private static JsonObject summary(Store store, JsonObject tag) {
        List<JsonObject> records = records(store, Store.str(tag, "tag_id"), Store.num(tag, "baby_id"));
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject record : records) {
            JsonObject m = store.find("moments", Store.str(record, "moment_id"));
            if (m != null && !"false".equals(Store.str(m, "active"))) {
                moments.add(m);
            }
        }
        JsonObject bean = summary(tag, moments);
        bean.addProperty("records_count", records.size());
        return bean;
    }

    private static JsonObject summary(JsonObject tag, List<JsonObject> moments) {
        JsonObject bean = Store.view(tag);
        int pictures = 0;
        int videos = 0;
        Set<Long> days = new HashSet<>();
        JsonArray covers = new JsonArray();
        for (JsonObject m : moments) {
            boolean video = "video".equals(Store.str(m, "type"));
            pictures += video ? 0 : 1;
            videos += video ? 1 : 0;
            days.add(Store.num(m, "taken_at_gmt") / 86400);
            if (covers.size() < 4 && Store.str(m, "picture") != null) {
                covers.add(Store.str(m, "picture"));
            }
        }
        bean.addProperty("moments_count", pictures + videos);
        bean.addProperty("pictures_count", pictures);
        bean.addProperty("videos_count", videos);
        bean.addProperty("day_count", days.size());
        bean.add("covers", covers);
        return bean;
    }

    // ---- places: the footprint map and the city tags

    /** The gazetteer: a city's name and the latitude and longitude of its centre. */
    private static final Object[][] CITIES = {
            {"Beijing", 39.90, 116.41}, {"Tianjin", 39.13, 117.20}, {"Shanghai", 31.23, 121.47},
            {"Suzhou", 31.30, 120.59}, {"Hangzhou", 30.27, 120.16}, {"Nanjing", 32.06, 118.80},
            {"Wuhan", 30.59, 114.31}, {"Guangzhou", 23.13, 113.26}, {"Shenzhen", 22.54, 114.06},
            {"Hong Kong", 22.32, 114.17}, {"Chengdu", 30.57, 104.07}, {"Chongqing", 29.56, 106.55},
            {"Xi'an", 34.34, 108.94}};
    /** A place further than this (km) from every city's centre lies in no city. */
    static final double CITY_RADIUS = 100;
    /** Photos this near the latest placed moment (km) are counted with it on the map. */
    static final double NEAR = 1;

    /** The album's active moments that have a place, newest first. */
    private static List<JsonObject> placed(Store store, long babyId) {
        List<JsonObject> placed = new ArrayList<>();
        for (JsonObject m : store.where("moments", "baby_id", babyId)) {
            if (m.has("lnglat") && m.get("lnglat").isJsonObject() && !"false".equals(Store.str(m, "active"))) {
                placed.add(m);
            }
        }
        placed.sort((a, b) -> Long.compare(Store.num(b, "taken_at_gmt"), Store.num(a, "taken_at_gmt")));
        return placed;
    }

    /** NTagServerBean with tag_flag footprint_map: how many moments have a place, and the latest of them. */
    private static JsonObject footprint(List<JsonObject> placed) {
        JsonObject map = new JsonObject();
        map.addProperty("id", "footprint_map");
        map.addProperty("tag_name", "Footprint map");
        map.addProperty("tag_flag", "footprint_map");
        map.addProperty("moments_count", placed.size());
        if (!placed.isEmpty()) {
            JsonObject latest = placed.get(0);
            JsonObject at = latest.getAsJsonObject("lnglat");
            int near = 0;
            for (JsonObject m : placed) {
                JsonObject p = m.getAsJsonObject("lnglat");
                if (!"video".equals(Store.str(m, "type")) && km(lat(at), lng(at), lat(p), lng(p)) <= NEAR) {
                    near++;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("lat", lat(at));
            info.addProperty("lng", lng(at));
            info.addProperty("pictures_count", near);
            info.add("picture_url", latest.get("picture"));
            map.add("latest_moment", info);
            map.add("created_at", latest.get("created_at"));
        }
        return map;
    }

    /** A tag for each city that the album's places lie in (made once per album and city), newest city first. */
    private static JsonArray cityTags(Store store, long babyId, List<JsonObject> placed) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject m : placed) {
            String city = city(m.getAsJsonObject("lnglat"));
            if (city != null) {
                names.add(city);
            }
        }
        JsonArray tags = new JsonArray();
        for (String name : names) {
            JsonObject tag = null;
            for (JsonObject t : store.where("city_tags", "baby_id", babyId)) {
                tag = name.equals(Store.str(t, "tag_name")) ? t : tag;
            }
            if (tag == null) {
                tag = new JsonObject();
                String id = String.valueOf(store.nextId());
                tag.addProperty("id", id);
                tag.addProperty("tag_id", id);
                tag.addProperty("baby_id", babyId);
                tag.addProperty("tag_name", name);
                tag.addProperty("tag_flag", "city");
                tag.addProperty("active", true);
                store.insert("city_tags", tag);
            }
            tags.add(summary(tag, inCity(placed, name)));
        }
        return tags;
    }

    private static List<JsonObject> inCity(List<JsonObject> placed, String city) {
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject m : placed) {
            if (city.equals(city(m.getAsJsonObject("lnglat")))) {
                moments.add(m);
            }
        }
        return moments;
    }

    /** The city nearest to a place, within CITY_RADIUS; null when none is. */
    static String city(JsonObject lnglat) {
        String city = null;
        double best = CITY_RADIUS;
        for (Object[] c : CITIES) {
            double d = km(lat(lnglat), lng(lnglat), (Double) c[1], (Double) c[2]);
            if (d <= best) {
                best = d;
                city = (String) c[0];
            }
        }
        return city;
    }

    private static double lat(JsonObject lnglat) {
        return lnglat.get("lat").getAsDouble();
    }

    private static double lng(JsonObject lnglat) {
        return lnglat.get("lng").getAsDouble();
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static List<JsonObject> records(Store store, String tagId, long babyId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : store.where("tagging_records", "tag_id", tagId)) {
            if (Store.num(record, "baby_id") == babyId) {
                result.add(record);
            }
        }
        return result;
    }

    /** A moment's record of a tag (TagEntity with tag_record_id), or null. */
    private static JsonObject recordOf(JsonObject moment, String tagId) {
        if (moment.has("tagging_records")) {
            for (JsonElement e : moment.getAsJsonArray("tagging_records")) {
                if (tagId.equals(Store.str(e.getAsJsonObject(), "tag_id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject entity(JsonObject tag, JsonObject record) {
        JsonObject entity = new JsonObject();
        entity.add("tag_id", tag.get("tag_id"));
        entity.add("tag_name", tag.get("tag_name"));
        entity.addProperty("tag_record_id", Store.str(record, "id"));
        if (record.has("tag_field_info")) {
            entity.add("tag_field_info", record.get("tag_field_info"));
        }
        return entity;
    }

    private static JsonObject tagReply(JsonObject tag) {
        JsonObject reply = new JsonObject();
        reply.add("tag", Store.view(tag));
        return reply;
    }

    /** The moment's day album changed: the timelines fetch it again. */
    private static void touch(Store store, JsonObject moment) {
        JsonObject event = store.find("events", Store.str(moment, "event_id"));
        if (event != null) {
            event.addProperty("updated_at_in_ts", store.tick());
        }
    }

    /** The album, when the signed-in user is of its family (who may tag its moments). */
    private static JsonObject family(Request req, long babyId) {
        JsonObject baby = BabyRoutes.visible(req, babyId);
        if (!"family".equals(Store.str(BabyRoutes.membership(req.store, babyId, req.userId()), "relation_type"))) {
            throw ApiError.forbidden("Only the family of this album can tag its moments.");
        }
        return baby;
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
