/*
 * Implements THSPreference by passing every read, write and removal to one MMKV instance given at
 * construction. When that instance is null, writes and removals do nothing and reads return fixed
 * values ("", 0, 0F, false or a new empty set) instead of the caller's default. edit is the one
 * exception: it throws NullPointerException with the message "mmkv is null".
 */
package com.soltefen.thcommon.sharepreference;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class SolteFenMMKV extends THSPreference {
    private MMKV mmkv;

    public SolteFenMMKV(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv == null ? "" : mmkv.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        if (mmkv == null)
            return;
        mmkv.putString(key, value);
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        // The boxed default is unboxed for MMKV, so a null defaultValue throws
        // NullPointerException; the same holds for null values passed to the numeric and boolean
        // put methods.
        return mmkv == null ? 0L : mmkv.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, Long value) {
        if (mmkv == null)
            return;
        mmkv.putLong(key, value);
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        return mmkv == null ? 0 : mmkv.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, Integer value) {
        if (mmkv == null)
            return;
        mmkv.putInt(key, value);
    }

    @Override
    public Float getFloat(String key, Float defaultValue) {
        return mmkv == null ? 0F : mmkv.getFloat(key, defaultValue);
    }

    @Override
    public void putFloat(String key, Float value) {
        if (mmkv == null)
            return;
        mmkv.putFloat(key, value);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return mmkv == null ? false : mmkv.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        if (mmkv == null)
            return;
        mmkv.putBoolean(key, value);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The fallback is a new HashSet on each call, so a caller may modify it.
        return mmkv == null ? new HashSet<>() : mmkv.getStringSet(key, defaultValue);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        if (mmkv == null)
            return;
        mmkv.putStringSet(key, value);
    }

    @Override
    public boolean contains(String key) {
        return mmkv == null ? false : mmkv.contains(key);
    }

    @Override
    public void clearKey(String key) {
        if (mmkv == null)
            return;
        mmkv.remove(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        Objects.requireNonNull(mmkv, "mmkv is null");
        return mmkv.edit();
    }

    @Override
    public void clearAll() {
        if (mmkv == null)
            return;
        // Removes every key held by this MMKV instance, including keys that were not written
        // through this wrapper.
        mmkv.clearAll();
    }
}
