/*
 * Saves the latest version info into app SharedPreferences under the four NEW_VERSION_* keys.
 */
package com.seltanex.soltefen.repository.server.model;

import android.content.SharedPreferences;

import com.soltefen.thcommon.SharedPreferenceProvider;

public class VersionInfo {
    public static final String NEW_VERSION_NAME = "new_version_name";
    public static final String NEW_VERSION_CODE = "new_version_code";
    public static final String NEW_VERSION_SIZE = "new_version_size";
    public static final String NEW_VERSION_LOG = "new_version_log";

    public int version_code;
    public String version_name;
    public int release_size;
    public String update_log;

    /**
     * Puts all four fields into one editor and commits them together; commit writes synchronously
     * on the calling thread. A null version_name or update_log removes that key.
     */
    public void setNewVersion() {
        SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getAppSPEditor();
        editor.putString(NEW_VERSION_NAME, version_name);
        editor.putInt(NEW_VERSION_CODE, version_code);
        editor.putInt(NEW_VERSION_SIZE, release_size);
        editor.putString(NEW_VERSION_LOG, update_log);
        editor.commit();
    }
}
