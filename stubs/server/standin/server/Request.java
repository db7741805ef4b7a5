/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): one request as the app's
 * Retrofit client sends it. Query and form fields are merged into one tree of Rails-style keys
 * (user[login] is user -> login, share[to_user_ids][] an array); a POST with a _method field
 * counts as that verb; multipart file parts are kept apart; a JSON body is read on demand.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    private static final Pattern KEY_PART = Pattern.compile("[^\\[\\]]+");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A file part of a multipart form. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Store store;
    public final String verb;
    public final String path;
    private final HttpExchange exchange;
    private final byte[] body;
    private final JsonObject params = new JsonObject();
    private final Map<String, List<Upload>> files = new HashMap<>();
    final Map<String, String> pathParams = new HashMap<>();
    private JsonElement json;
    JsonObject user;
    String token;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody()) {
            this.body = in.readAllBytes();
        }
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        String type = contentType();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(type);
        }
        String verb = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String override = param("_method");
        this.verb = "POST".equals(verb) && override != null ? override.toUpperCase(Locale.ROOT) : verb;
        String auth = header("Authorization");
        this.token = auth != null && auth.startsWith("token ") ? auth.substring(6).trim() : null;
    }

    // ---- what routes read

    /** A plain field from the query or the form, or null. */
    public String param(String name) {
        JsonElement e = params.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** A field that must be there and not be blank. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.invalid("missing_parameter", name + " is missing.");
        }
        return value.trim();
    }

    public long requiredLong(String name) {
        String value = required(name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ApiError.invalid("invalid_parameter", name + " is not a number.");
        }
    }

    /** The fields under a Rails key (user[...]), from the form or from a JSON body; never null. */
    public JsonObject object(String name) {
        JsonElement e = params.get(name);
        if (e != null && e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        JsonElement body = json();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().get(name) != null
                && body.getAsJsonObject().get(name).isJsonObject()) {
            return body.getAsJsonObject().getAsJsonObject(name);
        }
        return new JsonObject();
    }

    /** The file part sent under this form key (e.g. "baby[avatar]"), or null; the last of several. */
    public Upload file(String name) {
        List<Upload> all = files.get(name);
        return all == null ? null : all.get(all.size() - 1);
    }

    /** Every file part sent under this form key (e.g. "feedback[attachments][]"), in order. */
    public List<Upload> files(String name) {
        List<Upload> all = files.get(name);
        return all == null ? new ArrayList<>() : all;
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public long pathId(String name) {
        try {
            return Long.parseLong(pathParams.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound(name + " " + pathParams.get(name));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type.toLowerCase(Locale.ROOT);
    }

    public byte[] body() {
        return body;
    }

    /** The body as JSON, or null when it is empty or not JSON. */
    public JsonElement json() {
        if (json == null && body.length > 0 && contentType().startsWith("application/json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        return json;
    }

    /** The signed-in user of this request; routes registered with Router.user always have one. */
    public JsonObject user() {
        if (user == null) {
            throw ApiError.unauthorized();
        }
        return user;
    }

    public long userId() {
        return user().get("id").getAsLong();
    }

    /** This server as the client reached it, e.g. "http://localhost:18080" (no trailing slash). */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
    }

    // ---- parsing

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Files a value under its Rails key: a[b][c] and a[b[c]] both nest, a trailing [] appends. */
    private void put(String key, String value) {
        List<String> names = new ArrayList<>();
        Matcher m = KEY_PART.matcher(key);
        while (m.find()) {
            names.add(m.group());
        }
        if (names.isEmpty()) {
            return;
        }
        JsonObject node = params;
        for (int i = 0; i < names.size() - 1; i++) {
            JsonElement child = node.get(names.get(i));
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(names.get(i), child);
            }
            node = child.getAsJsonObject();
        }
        String last = names.get(names.size() - 1);
        if (key.endsWith("[]")) {
            JsonElement list = node.get(last);
            if (list == null || !list.isJsonArray()) {
                list = new JsonArray();
                node.add(last, list);
            }
            list.getAsJsonArray().add(value);
        } else {
            node.addProperty(last, value);
        }
    }

    private void parseMultipart(String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            addPart(head, content);
            pos = next;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null;
        String filename = null;
        String type = "";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                Matcher n = PART_NAME.matcher(line.substring(20));
                name = n.find() ? n.group(1) : null;
                Matcher f = PART_FILENAME.matcher(line);
                filename = f.find() ? f.group(1) : null;
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, type, content));
            return;
        }
        String value = new String(content, StandardCharsets.UTF_8);
        // A client without a plain-text converter sends a String part as a JSON string.
        if (type.startsWith("application/json") && value.startsWith("\"")) {
            value = JsonParser.parseString(value).getAsString();
        }
        put(name, value);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
