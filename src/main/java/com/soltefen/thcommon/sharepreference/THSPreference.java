/*
 * Defines the key-value storage contract that callers use: typed get/put pairs that take a default
 * for missing keys, key checks, single-key removal, a batch editor and a full clear; SolteFenMMKV
 * backs it with MMKV.
 */
package com.soltefen.thcommon.sharepreference;

import android.content.SharedPreferences;

import java.util.Set;

public abstract class THSPreference {
    public abstract String getString(String key, String defaultValue);

    public abstract void putString(String key, String value);

    public abstract Long getLong(String key, Long defaultValue);

    public abstract void putLong(String key, Long value);

    public abstract Integer getInt(String key, Integer defaultValue);

    public abstract void putInt(String key, Integer value);

    public abstract Float getFloat(String key, Float defaultValue);

    public abstract void putFloat(String key, Float value);

    public abstract Boolean getBoolean(String key, Boolean defaultValue);

    public abstract void putBoolean(String key, Boolean value);

    public abstract Set<String> getStringSet(String key, Set<String> defaultValue);

    public abstract void putStringSet(String key, Set<String> value);

    public abstract boolean contains(String key);

    public abstract void clearKey(String key);

    /**
     * Returns a SharedPreferences.Editor so that callers can group several writes and commit them
     * together.
     */
    public abstract SharedPreferences.Editor edit();

    public abstract void clearAll();
}
