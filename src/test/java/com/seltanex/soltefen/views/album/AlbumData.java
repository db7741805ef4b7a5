package com.seltanex.soltefen.views.album;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

import standin.server.Store;

/**
 * Seeds the server stand-in with the records the upload part's routes make (an event of a day and
 * its moments, their files in the object store), for the album screens to show.
 */
public final class AlbumData {
    public static final String SERVICE = "aliyun_cn";

    private AlbumData() {
    }

    /** A day album of this baby, taken a few days ago. */
    public static JsonObject event(Store store, long babyId) {
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(store.nextId()));
        e.addProperty("baby_id", babyId);
        e.addProperty("taken_at_gmt", store.now() - 3 * 86400);
        e.addProperty("layout", "album");
        e.addProperty("active", true);
        e.addProperty("updated_at_in_ts", store.tick());
        return store.insert("events", e);
    }

    /** A photo of the event by this user, its file (a small PNG) in the object store. */
    public static JsonObject picture(Store store, JsonObject event, long userId) {
        String key = "files/" + userId + "/pictures/" + Store.randomHex(8) + ".png";
        store.putObject(key, png(), "image/png");
        JsonObject m = moment(store, event, userId, "picture");
        m.addProperty("picture", key);
        m.addProperty("picture_width", 8);
        m.addProperty("picture_height", 8);
        return m;
    }

    /** A video of the event by this user (the file's bytes only need to exist for the player). */
    public static JsonObject video(Store store, JsonObject event, long userId) {
        String key = "files/" + userId + "/videos/" + Store.randomHex(8) + ".mp4";
        store.putObject(key, new byte[64], "video/mp4");
        JsonObject m = picture(store, event, userId);
        m.addProperty("type", "video");
        m.addProperty("video_path", key);
        m.addProperty("duration", 3);
        return m;
    }

    private static JsonObject moment(Store store, JsonObject event, long userId, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(store.nextId()));
        m.addProperty("client_id", Store.randomHex(16));
        m.addProperty("event_id", Store.str(event, "id"));
        m.addProperty("baby_id", Store.num(event, "baby_id"));
        m.addProperty("user_id", userId);
        m.addProperty("type", type);
        m.addProperty("service", SERVICE);
        m.addProperty("privacy", "public");
        m.addProperty("taken_at_gmt", Store.num(event, "taken_at_gmt") + store.nextId());
        m.addProperty("active", true);
        return store.insert("moments", m);
    }

    private static byte[] png() {
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
