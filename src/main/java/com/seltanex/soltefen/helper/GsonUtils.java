/*
 * Wraps one shared Gson instance and org.json for serialising and parsing. Every exception is
 * swallowed, so callers get null, or 0 for the int lookup, instead of an error.
 */
package com.seltanex.soltefen.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonUtils {
    public static Gson gson = new Gson();

    public static <T> String toJsonString(T t) {
        String json = null;
        try {
            json = gson.toJson(t);
        } catch (Exception e) {
        }
        return json;
    }

    public static <T> T fromJsonStr(String json, Class<T> classOfT) {
        T result = null;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> T fromJsonStr(String json, Type typeOfT) {
        T result = null;
        try {
            result = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns 0 for bad JSON, for a missing key and for a stored 0 alike, so callers cannot tell
     * these cases apart. A numeric string value that org.json can coerce, such as "5", still
     * yields 5.
     */
    public static int fromJsonStr(String json, String key) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt(key);
        } catch (Exception e) {
        }
        return result;
    }
}
