/*
 * Keyed store of T values held in a ConcurrentHashMap and persisted as one JSON string in the
 * default MMKV instance under getCacheKey, with getType giving Gson the map's full type. The map
 * loads lazily on first use, and reload rereads it from storage. Both fall back to an empty map
 * when nothing is stored or parsing yields null.
 */
package com.seltanex.soltefen.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.helper.GsonUtils;
import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseProvider<T> {

    private ConcurrentHashMap<String, T> map;

    public void reload() {
        String json = MMKV.defaultMMKV().getString(getCacheKey(), null);
        map = (ConcurrentHashMap<String, T>) GsonUtils.fromJsonStr(json, getType());
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
    }

    protected ConcurrentHashMap<String, T> getMap() {
        if (map == null) {
            String json = MMKV.defaultMMKV().getString(getCacheKey(), null);
            map = (ConcurrentHashMap<String, T>) GsonUtils.fromJsonStr(json, getType());
            if (map == null) {
                map = new ConcurrentHashMap<>();
            }
        }
        return map;
    }

    public T get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getMap().get(key);
    }

    /**
     * Empty keys and null values are ignored. put changes only the in-memory map, while remove
     * also calls save.
     */
    public void put(String key, T value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        getMap().put(key, value);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getMap().remove(key);
        save();
    }

    protected void save() {
        // Serialises the current map on a background thread, so the write lands after save
        // returns.
        ThreadHelper.runOnMinorThread(() -> {
            String json = new Gson().toJson(getMap());
            MMKV.defaultMMKV().putString(getCacheKey(), json);
        });
    }

    protected abstract String getCacheKey();

    protected abstract Type getType();
}
