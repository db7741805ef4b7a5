/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the camera's routes,
 * stickers, filters, music and the other camera resources.
 *
 * The materials are the server's catalogue, kept in the store (tables "materials" and "stickers",
 * filled on first use) with their files in the object store: a filter is a zip of one folder with
 * a config.json that names its fragment shader, a sticker is a PNG drawn here, a song a WAV tone
 * generated here. Replies are built from those tables and the request (category, search text,
 * the stickers a user used). A sticker of a place (category location: a city, or a spot) or a
 * counter is drawn on request (camera_themes/{id}/render) with what its address asks for: the
 * place of the lnglat the app asked with, or the count the user set.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CameraRoutes implements Routes {
    /** Filters: name and the colour each output pixel gets from the camera pixel c. */
    private static final String[][] FILTERS = {
            {"Warm", "vec3(c.r * 1.1, c.g, c.b * 0.85)"},
            {"Cool", "vec3(c.r * 0.85, c.g, c.b * 1.1)"},
            {"Mono", "vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)))"},
            {"Fade", "c.rgb * 0.8 + 0.1"},
    };
    /** Sticker categories: key, name, and the stickers of each (name, colour, and a type other than normal). */
    private static final String[][] CATEGORIES = {{"sign", "Sign"}, {"date", "Date"}, {"fun", "Fun"},
            {"location", "Place"}, {"counter", "Count"}};
    private static final String[][] STICKERS = {
            {"sign", "Hello", "#FF7043"}, {"sign", "Love", "#EC407A"},
            {"date", "Today", "#42A5F5"}, {"date", "Birthday", "#AB47BC"},
            {"fun", "Star", "#FFCA28"}, {"fun", "Smile", "#66BB6A"},
            {"location", "City", "#5C6BC0", "city"}, {"location", "Here", "#8D6E63", "spot"},
            {"counter", "Count", "#26A69A", "mark"},
    };
    private static final String[][] SONGS = {{"Morning", "Pop", "Happy", "440"}, {"Lullaby", "Classical", "Calm", "330"}};
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#FF5252", "#FFCA28", "#66BB6A", "#42A5F5", "#AB47BC"};

    @Override
    public void register(Router r) {
        r.user("GET", "materials/{kind}", this::materials);
        r.user("GET", "materials/audio", this::music);
        r.user("GET", "materials/mv", this::mvs);
        r.user("GET", "camera_themes/categories", this::categories);
        r.user("GET", "camera_themes.json", req -> stickerList(req, stickersOf(req, req.param("category"))));
        r.user("GET", "camera_themes/search", this::search);
        r.user("GET", "camera_themes/colors", this::colors);
        r.user("GET", "camera_themes/recommendations", req -> recommendations(req, null));
        r.user("GET", "camera_themes/recommendations/{id}", req -> recommendations(req, req.pathParam("id")));
        r.user("GET", "camera_themes/author_themes", req -> stickerList(req, stickersOf(req, null)));
        r.user("GET", "camera_themes/{id}", req -> sticker(req, catalogue(req, "stickers", req.pathParam("id"))));
        r.open("GET", "camera_themes/{id}/render", this::render);
        r.user("POST", "camera_themes/records", this::records);
    }

    // ---- materials: filters, effects, transitions, stickers of the editor

    private Object materials(Request req) {
        String kind = req.pathParam("kind");
        JsonArray list = new JsonArray();
        for (JsonObject m : req.store.where("materials", "category", kind)) {
            list.add(Store.view(m));
        }
        if (list.size() == 0 && "filter".equals(kind)) {
            for (String[] f : FILTERS) {
                list.add(Store.view(addFilter(req, f[0], f[1])));
            }
        }
        return listReply(list);
    }

    private JsonObject addFilter(Request req, String name, String color) {
        String shader = "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(clamp(" + color + ", 0.0, 1.0), c.a);\n"
                + "}\n";
        JsonObject filter = new JsonObject();
        filter.addProperty("fragment", shader);
        filter.add("images", new JsonArray());
        JsonArray filters = new JsonArray();
        filters.add(filter);
        JsonObject config = new JsonObject();
        config.addProperty("name", name);
        config.add("filters", filters);

        long id = req.store.nextId();
        String folder = name.toLowerCase();
        String key = ObjectStore.ROOT + "/materials/filter/" + id + "_" + folder + ".zip";
        req.store.putObject(key, zip(folder + "/config.json", config.toString().getBytes(StandardCharsets.UTF_8)), "application/zip");
        String cover = ObjectStore.ROOT + "/materials/filter/" + id + "_" + folder + ".png";
        req.store.putObject(cover, png(name, "#607D8B", 120, 120), "image/png");

        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", name);
        m.addProperty("groupName", "Colour");
        m.addProperty("category", "filter");
        m.addProperty("type", "filter");
        m.addProperty("url", req.baseUrl() + "/" + key);
        m.addProperty("cover_url", req.baseUrl() + "/" + cover);
        m.addProperty("md5", Store.hex(Store.digest("MD5", req.store.getObject(key).bytes)));
        return req.store.insert("materials", m);
    }

    private Object mvs(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject m : req.store.where("materials", "category", "mv")) {
            list.add(Store.view(m));
        }
        return listReply(list);
    }

    // ---- music

    private Object music(Request req) {
        List<JsonObject> songs = req.store.where("materials", "category", "audio");
        if (songs.isEmpty()) {
            for (String[] s : SONGS) {
                long id = req.store.nextId();
                String key = ObjectStore.ROOT + "/materials/audio/" + id + ".wav";
                int hz = Integer.parseInt(s[3]);
                req.store.putObject(key, wav(hz, 8), "audio/wav");
                JsonObject song = new JsonObject();
                song.addProperty("id", id);
                song.addProperty("title", s[0]);
                song.addProperty("genre", s[1]);
                song.addProperty("mood", s[2]);
                song.addProperty("artist", "Stand-in band");
                song.addProperty("duration", 8);
                song.addProperty("category", "audio");
                song.addProperty("audio_url", req.baseUrl() + "/" + key);
                String cover = ObjectStore.ROOT + "/materials/audio/" + id + ".png";
                req.store.putObject(cover, png(s[0], "#7E57C2", 120, 120), "image/png");
                song.addProperty("image_url", req.baseUrl() + "/" + cover);
                JsonArray wave = new JsonArray();
                for (int i = 0; i < 32; i++) {
                    wave.add(Math.abs(Math.sin(i * hz / 1000.0)));
                }
                song.add("wave", wave);
                req.store.insert("materials", song);
            }
            songs = req.store.where("materials", "category", "audio");
        }
        boolean favorites = "true".equals(req.param("favorites"));
        JsonArray list = new JsonArray();
        for (JsonObject s : songs) {
            if (!favorites || req.store.find("music_favorites", req.userId() + "_" + Store.str(s, "id")) != null) {
                list.add(Store.view(s));
            }
        }
        return listReply(list);
    }

    // ---- stickers

    private Object categories(Request req) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("key", CATEGORIES[i][0]);
            c.addProperty("name", CATEGORIES[i][1]);
            c.addProperty("default", i == 0);
            c.addProperty("need_show_history", i == 0);
            list.add(c);
        }
        JsonObject reply = new JsonObject();
        reply.add("categories", list);
        return reply;
    }

    /** The catalogue's stickers, filled on first use; of one category when it is given. */
    private static List<JsonObject> stickersOf(Request req, String category) {
        if (req.store.table("stickers").isEmpty()) {
            for (int i = 0; i < STICKERS.length; i++) {
                String[] s = STICKERS[i];
                long id = req.store.nextId();
                String key = ObjectStore.ROOT + "/stickers/" + id + ".png";
                req.store.putObject(key, png(s[1], s[2], 300, 150), "image/png");
                JsonObject sticker = new JsonObject();
                sticker.addProperty("id", id);
                sticker.addProperty("name", s[1]);
                sticker.addProperty("category", s[0]);
                sticker.addProperty("type", s.length > 3 ? s[3] : "normal");
                sticker.addProperty("render_type", "png");
                sticker.addProperty("render_url", s.length > 3
                        ? req.baseUrl() + "/" + StandInServer.LOCALE + "/camera_themes/" + id + "/render" : req.baseUrl() + "/" + key);
                sticker.addProperty("cover_url", req.baseUrl() + "/" + key);
                sticker.addProperty("default_color", s[2]);
                sticker.addProperty("can_change_color", false);
                sticker.addProperty("used_count", 0);
                // size and centre on the server's 375-wide frame, per frame ratio; a category's two side by side
                JsonObject size = new JsonObject();
                JsonObject position = new JsonObject();
                for (String ratio : new String[]{"1_1", "3_4", "16_9", "9_16"}) {
                    JsonObject wh = new JsonObject();
                    wh.addProperty("width", 120);
                    wh.addProperty("height", 60);
                    size.add(ratio, wh);
                    JsonObject xy = new JsonObject();
                    xy.addProperty("x", i % 2 == 0 ? 100 : 275);
                    xy.addProperty("y", 60);
                    position.add(ratio, xy);
                }
                sticker.add("size", size);
                sticker.add("position", position);
                req.store.insert("stickers", sticker);
            }
        }
        if (category == null || category.isEmpty()) {
            return req.store.where("stickers", "type", "normal");
        }
        List<JsonObject> stickers = req.store.where("stickers", "category", category);
        // places: the city stickers when they are asked for, else those of a spot
        stickers.removeIf(st -> "location".equals(category) && "city".equals(req.param("type")) != "city".equals(Store.str(st, "type")));
        return stickers;
    }

    private static JsonObject catalogue(Request req, String table, String id) {
        stickersOf(req, null);
        JsonObject record = req.store.find(table, id);
        if (record == null) {
            throw ApiError.notFound("The sticker " + id);
        }
        return record;
    }

    private Object search(Request req) {
        String q = req.required("q").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject s : stickersOf(req, null)) {
            if (Store.str(s, "name").toLowerCase().contains(q) || Store.str(s, "category").contains(q)) {
                list.add(Store.view(s));
            }
        }
        return listReply(list);
    }

    private static Object stickerList(Request req, List<JsonObject> stickers) {
        JsonArray list = new JsonArray();
        for (JsonObject s : stickers) {
            list.add(sticker(req, s));
        }
        JsonObject reply = listReply(list);
        reply.addProperty("uploaded_this_category", false);
        return reply;
    }

    /**
     * A sticker as the app gets it. One of a place carries in its address the place of the lnglat
     * asked for: its city (the gazetteer's, else the one the app names), or the spot the app names.
     */
    private static JsonObject sticker(Request req, JsonObject s) {
        JsonObject view = Store.view(s);
        if ("location".equals(Store.str(s, "category"))) {
            String lnglat = req.param("lnglat") == null ? "" : req.param("lnglat");
            String place = "city".equals(Store.str(s, "type")) ? req.param("city") : req.param("location");
            String[] at = lnglat.split(",");
            if (at.length == 2 && ("city".equals(Store.str(s, "type")) || place == null || place.isEmpty())) {
                JsonObject point = new JsonObject();
                point.addProperty("lng", Double.parseDouble(at[0]));
                point.addProperty("lat", Double.parseDouble(at[1]));
                place = TagRoutes.city(point) != null ? TagRoutes.city(point) : place;
            }
            view.addProperty("render_url", Store.str(s, "render_url") + "?lnglat=" + encode(lnglat)
                    + "&location=" + encode(place == null ? "" : place));
        }
        return view;
    }

    /** The picture of a place's or a counter's sticker: its place, or its name and the count set. */
    private Object render(Request req) {
        JsonObject s = catalogue(req, "stickers", req.pathParam("id"));
        String text = req.param("location") != null ? req.param("location")
                : Store.str(s, "name") + (req.param("count_num") != null ? " " + req.param("count_num") : "");
        return new Reply(200, "image/png", png(text, Store.str(s, "default_color"), 300, 150));
    }

    private static String encode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The stickers most used first, the ones this user used before leading. */
    private Object recommendations(Request req, String id) {
        List<JsonObject> all = stickersOf(req, null);
        JsonArray list = new JsonArray();
        all.stream()
                .filter(s -> id == null || !id.equals(Store.str(s, "id")))
                .sorted((a, b) -> Long.compare(used(req, b), used(req, a)))
                .forEach(s -> list.add(Store.view(s)));
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private static long used(Request req, JsonObject sticker) {
        JsonObject mine = req.store.find("sticker_uses", req.userId() + "_" + Store.str(sticker, "id"));
        return Store.num(sticker, "used_count") + (mine == null ? 0 : 1000 * Store.num(mine, "count"));
    }

    private Object colors(Request req) {
        JsonArray list = new JsonArray();
        for (String c : COLORS) {
            JsonObject color = new JsonObject();
            color.addProperty("key", c.substring(1).toLowerCase());
            color.addProperty("color", c);
            list.add(color);
        }
        return list;
    }

    /** The stickers used on a photo or video: each one's count goes up. */
    private Object records(Request req) {
        JsonArray ids = idsOf(req);
        int counted = 0;
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                JsonObject s = req.store.find("stickers", ids.get(i).getAsString());
                if (s == null) {
                    continue;
                }
                s.addProperty("used_count", Store.num(s, "used_count") + 1);
                String useKey = req.userId() + "_" + Store.str(s, "id");
                JsonObject mine = req.store.find("sticker_uses", useKey);
                if (mine == null) {
                    mine = new JsonObject();
                    mine.addProperty("id", useKey);
                    mine.addProperty("count", 0);
                    req.store.insert("sticker_uses", mine);
                }
                mine.addProperty("count", Store.num(mine, "count") + 1);
                counted++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", counted);
        return Reply.created(reply);
    }

    private static JsonArray idsOf(Request req) {
        com.google.gson.JsonElement json = req.json();
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject body = json.getAsJsonObject();
        for (String key : body.keySet()) {
            if (body.get(key).isJsonArray()) {
                JsonArray out = new JsonArray();
                for (com.google.gson.JsonElement e : body.getAsJsonArray(key)) {
                    out.add(e.isJsonObject() ? e.getAsJsonObject().get("id") : e);
                }
                return out;
            }
        }
        return null;
    }

    // ---- helpers

    private static JsonObject listReply(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private static byte[] zip(String name, byte[] content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(name.substring(0, name.indexOf('/') + 1)));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid badge in the colour with its name written on it. */
    static byte[] png(String text, String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRoundRect(0, 0, width, height, height / 3, height / 3);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 3));
        int w = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (width - w) / 2, height / 2 + height / 9);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mono 16-bit 8 kHz WAV file of a sine tone. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
