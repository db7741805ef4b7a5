/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib;

import com.netease.nimlib.sdk.SDKOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the relay routes the server stand-in serves under SDKOptions.serverConfig.lbs (JSON bodies,
 * the signed-in account in the NIM-Account and NIM-Token headers):
 * POST login, GET sessions, DELETE sessions/{id}, POST messages, GET messages/new, GET messages/history,
 * POST receipts, POST notifications, POST files, GET users, POST blacklist, DELETE blacklist/{account}.
 * A refused call gives a Failure with the code of the error body ({"code": ...}) or else the HTTP status.
 */
final class NimRelay {
    /** The relay answered with an error. */
    static final class Failure extends IOException {
        final int code;

        Failure(int code) {
            super("relay error " + code);
            this.code = code;
        }
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final SDKOptions options;
    volatile String account;
    volatile String token;

    NimRelay(SDKOptions options) {
        this.options = options;
    }

    JSONObject call(String method, String path, JSONObject body) throws IOException, JSONException {
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = RequestBody.create(JSON, body.toString());
        } else if ("POST".equals(method)) {
            requestBody = RequestBody.create(JSON, "{}");
        }
        return execute(new Request.Builder().url(url(path)).method(method, requestBody));
    }

    /** Stores the file on the relay and gives the url it is served at. */
    String upload(File file) throws IOException, JSONException {
        return upload(RequestBody.create(MediaType.parse("application/octet-stream"), file), file.getName());
    }

    String upload(byte[] bytes, String name) throws IOException, JSONException {
        return upload(RequestBody.create(MediaType.parse("application/octet-stream"), bytes), name);
    }

    private String upload(RequestBody body, String name) throws IOException, JSONException {
        return execute(new Request.Builder().url(url("files?name=" + encode(name))).post(body)).getString("url");
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String url(String path) throws IOException {
        String base = options.serverConfig == null ? null : options.serverConfig.lbs;
        if (base == null) {
            throw new IOException("no relay address in SDKOptions.serverConfig");
        }
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    private JSONObject execute(Request.Builder builder) throws IOException, JSONException {
        if (account != null) {
            builder.header("NIM-Account", account).header("NIM-Token", token == null ? "" : token);
        }
        try (Response response = http.newCall(builder.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                int code = response.code();
                try {
                    code = new JSONObject(text).optInt("code", code);
                } catch (JSONException ignored) {
                }
                throw new Failure(code);
            }
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }
}
