/*
 * Hands out three lazily opened MMKV stores, for boost, user and app-wide data, from one
 * process-wide singleton, each opened in multi-process mode under a fixed ID. init must run first,
 * because it stores the Application and initializes MMKV, and every store getter throws through
 * requireNonNull until it has. The typed get, put, remove and clear helpers call straight through
 * to the user or app store and its editor.
 */
package com.soltefen.thcommon;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.sharepreference.THSPreference;
import com.soltefen.thcommon.sharepreference.SolteFenMMKV;

import java.util.Objects;

public class SharedPreferenceProvider {
    private static final String AD_SP_NAME = "SolteFen_AD";

    /**
     * Null until init runs, despite the annotation; isInited and the requireNonNull checks in the
     * store getters read this field to decide readiness.
     */
    @NonNull
    private Application mApplication;
    private static final String USER_SP_NAME = "SolteFen";
    private static final String BOOST_SP_NAME = "SolteFen_Boost";
    private static final String GLOBE_PREFS_NAME = "SolteFen_Globe";

    /**
     * Each field caches its store after the first getter call, so later calls reuse one wrapper
     * per ID instead of reopening it.
     */
    private SolteFenMMKV bootSP;
    private SolteFenMMKV userSP;
    private SolteFenMMKV appSP;



    private SharedPreferenceProvider() {

    }

    public static SharedPreferenceProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * MMKV.initialize must come before any mmkvWithID call, so this has to run before the first
     * store getter.
     */
    public void init(@NonNull Application application) {
        this.mApplication = application;

        MMKV.initialize(application);
    }

    public boolean isInited() {
        return this.mApplication!=null;
    }

    /**
     * Opens the BOOST_SP_NAME store on the first call and caches it in bootSP. If init has not
     * run, this throws NullPointerException.
     */
    public THSPreference getBoostSP(){
        Objects.requireNonNull(mApplication);
        if (bootSP == null) {
            bootSP = new SolteFenMMKV(MMKV.mmkvWithID(BOOST_SP_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return bootSP;
    }

    public THSPreference getUserSP() {
        Objects.requireNonNull(mApplication);
        if (userSP == null) {
            userSP = new SolteFenMMKV(MMKV.mmkvWithID(USER_SP_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return userSP;
    }

    public THSPreference getAppSP() {
        Objects.requireNonNull(mApplication);
        if (appSP == null) {
            appSP = new SolteFenMMKV(MMKV.mmkvWithID(GLOBE_PREFS_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return appSP;
    }

    /**
     * 用户信息相关Setting
     */
    public SharedPreferences.Editor getUserSPEditor() {
        return getUserSP().edit();
    }

    public void putUserSPInt(String key, int val) {
        // Each put builds a fresh editor and applies it, so it does not wait for the write to
        // finish.
        getUserSPEditor().putInt(key, val).apply();
    }

    public void putUserSPLong(String key, long val) {
        getUserSPEditor().putLong(key, val).apply();
    }

    public void putUserSPString(String key, String val) {
        getUserSPEditor().putString(key, val).apply();
    }

    public void putUserSPBoolean(String key, boolean val) {
        getUserSPEditor().putBoolean(key, val).apply();
    }

    public boolean getUserSPBoolean(String key, boolean defVal) {
        return getUserSP().getBoolean(key, defVal);
    }

    public int getUserSPInt(String key, int defVal) {
        return getUserSP().getInt(key, defVal);
    }

    public String getUserSPString(String key, String defVal) {
        return getUserSP().getString(key, defVal);
    }

    public long getUserSPLong(String key, long defVal) {
        return getUserSP().getLong(key, defVal);
    }

    public void removeUserSP(String key) {
        // Removal uses commit, not apply, so it runs synchronously, and its boolean result is
        // dropped.
        getUserSPEditor().remove(key).commit();
    }

    public void clearUserSP() {
        getUserSPEditor().clear().commit();
        // Also wipes a separate plain SharedPreferences file (mode 0, private) that the user store
        // does not cover. That clear is applied, not committed.
        mApplication.getSharedPreferences("pig_invite_and_recommend_members",0).edit().clear().apply();
    }

    public SharedPreferences.Editor getAppSPEditor() {
        return getAppSP().edit();
    }

    public int getAppSPInt(String key, int defValue) {
        return getAppSP().getInt(key, defValue);
    }

    public long getAppSPLong(String key, long defValue) {
        return getAppSP().getLong(key, defValue);
    }

    public boolean getAppSPBoolean(String key, boolean defValue) {
        return getAppSP().getBoolean(key, defValue);
    }

    public void putAppSPInt(String key, int value) {
        getAppSPEditor().putInt(key, value).apply();
    }

    public void putAppSPLong(String key, long value) {
        getAppSPEditor().putLong(key, value).apply();
    }

    public String getAppSPString(String key, String defValue) {
        return getAppSP().getString(key, defValue);
    }

    public void putAppSPString(String key, String value) {
        getAppSPEditor().putString(key, value).apply();
    }

    public void putAppSPBoolean(String key, boolean value) {
        getAppSPEditor().putBoolean(key, value).apply();
    }

    public void removeAppSP(String key) {
        getAppSPEditor().remove(key).commit();
    }

    public void clearAppSP() {
        getAppSPEditor().clear().commit();
        // Clearing app data also clears the boost store, so both are reset together.
        getBoostSP().clearAll();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private final static class HolderClass {
        private final static SharedPreferenceProvider INSTANCE = new SharedPreferenceProvider();
    }

}
