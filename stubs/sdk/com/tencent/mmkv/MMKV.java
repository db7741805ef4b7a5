/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The served AAR is a JNI library built for Android
 * devices only, so it cannot load on the JVM that runs this project. This keeps the members the
 * app calls and keeps each MMKV instance in a file of its id under MMKV's root folder, written at
 * once on the caller's thread as MMKV does (not through SharedPreferences, whose queued disk writes
 * Robolectric drops between tests, leaving the threads that wait on them waiting for good).
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context context;
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;
    private final List<OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> stored = new HashMap<>();
        if (file.isFile()) {
            // The file holds a Java-serialized HashMap rather than MMKV's own format, so a store
            // the real library wrote cannot be read here and makes this constructor throw
            // IllegalStateException.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                stored = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("unreadable " + file, e);
            }
        }
        values = stored;
    }

    public static synchronized String initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            instances.clear();
        }
        context = app;
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is not used: each id gets one shared instance within this process, whereas MMKV's
     * MULTI_PROCESS_MODE lets several processes share one store.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(id);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, id));
            instances.put(id, kv);
        }
        return kv;
    }

    public String decodeString(String key) {
        return getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public void clearAll() {
        clear();
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, T defValue) {
        return values.containsKey(key) ? (T) values.get(key) : defValue;
    }

    /** Stores the value under the keys (null removes them) and writes the whole instance to its file at once. */
    private Editor put(Object value, String... keys) {
        synchronized (this) {
            for (String key : keys) {
                if (value == null) {
                    values.remove(key);
                } else {
                    values.put(key, value);
                }
            }
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(values);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (String key : keys) {
            for (OnSharedPreferenceChangeListener l : new ArrayList<>(listeners)) {
                l.onSharedPreferenceChanged(this, key);
            }
        }
        return this;
    }

    // SharedPreferences
    @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String defValue) { return get(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> set = get(key, null);
        return set == null ? defValues : new HashSet<>(set);
    }
    @Override public int getInt(String key, int defValue) { return get(key, defValue); }
    @Override public long getLong(String key, long defValue) { return get(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return get(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return get(key, defValue); }
    @Override public synchronized boolean contains(String key) { return values.containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Listeners are kept and told of each put, remove and clear in this stub, unlike MMKV, whose
     * register and unregister calls throw UnsupportedOperationException, as does its getAll, which
     * this stub answers with a copy of the map.
     */
    @Override public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { listeners.add(l); }
    @Override public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { listeners.remove(l); }

    // Editor: MMKV writes at once, so each call is applied straight away.
    @Override public Editor putString(String key, String value) { return put(value, key); }
    @Override public Editor putStringSet(String key, Set<String> values) { return put(values == null ? null : new HashSet<>(values), key); }
    @Override public Editor putInt(String key, int value) { return put(value, key); }
    @Override public Editor putLong(String key, long value) { return put(value, key); }
    @Override public Editor putFloat(String key, float value) { return put(value, key); }
    @Override public Editor putBoolean(String key, boolean value) { return put(value, key); }
    @Override public Editor remove(String key) { return put(null, key); }
    @Override public Editor clear() { return put(null, allKeys()); }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
