package com.soltefen.sentinel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log record, written as a JSON line: its name, type and value, the optional category and
 * code, and the time it was made (epoch ms).
 */
public class Message {
    private final String category;
    private final String code;
    private final String name;
    private final String value;
    private final String type;
    private final long time = System.currentTimeMillis();

    public Message(String name, String type, String value) {
        this(null, null, name, value, type);
    }

    public Message(String category, String code, String name, String value, String type) {
        this.category = category;
        this.code = code;
        this.name = name;
        this.value = value;
        this.type = type;
    }

    /** The record as JSON (absent parts left out), or null if it cannot be built. */
    public JSONObject parseJsonObject() {
        try {
            JSONObject object = new JSONObject();
            if (category != null) object.put("category", category);
            if (code != null) object.put("code", code);
            object.put("name", name);
            object.put("type", type);
            object.put("value", value);
            object.put("time", time);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
