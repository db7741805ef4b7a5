package com.seltanex.soltefen.views.im.chat;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.testing.StandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Another account's app, talking to the chat relay of the server stand-in while the app under test is signed in as someone else. */
public final class Relay {
    private final StandIn standIn;
    private final User user;

    public Relay(StandIn standIn, User user) {
        this.standIn = standIn;
        this.user = user;
    }

    /** Sends a text, with the sender's location when one is given (CustomLocation as JSON). */
    public void text(String to, String sessionType, String text, JsonObject location) throws IOException {
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", user.im_username + System.nanoTime());
        msg.addProperty("to", to);
        msg.addProperty("session_type", sessionType);
        msg.addProperty("type", "text");
        msg.addProperty("content", text);
        if (location != null) {
            JsonObject ext = new JsonObject();
            ext.addProperty("im_location", location.toString());
            msg.add("remote_ext", ext);
        }
        post("messages", msg);
    }

    /** Sends a video of this length in ms, its file at this address. */
    public void video(String to, String sessionType, String url, long durationMs) throws IOException {
        JsonObject attach = new JsonObject();
        attach.addProperty("url", url);
        attach.addProperty("dur", durationMs);
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", user.im_username + System.nanoTime());
        msg.addProperty("to", to);
        msg.addProperty("session_type", sessionType);
        msg.addProperty("type", "video");
        msg.addProperty("attach", attach.toString());
        post("messages", msg);
    }

    /** A custom notification (a biu, a location) to an account or a team. */
    public void notify(String to, String sessionType, JsonObject content) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("to", to);
        body.addProperty("session_type", sessionType);
        body.addProperty("content", content.toString());
        post("notifications", body);
    }

    private void post(String path, JsonObject body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(standIn.server.baseUrl() + "en/nim/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("NIM-Account", user.im_username);
        http.setRequestProperty("NIM-Token", user.im_password);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, http.getResponseCode() / 100 * 100);
    }
}
