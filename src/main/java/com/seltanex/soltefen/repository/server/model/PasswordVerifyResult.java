/*
 * Treats the verify string "success", compared ignoring case, as a passed check.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;

public class PasswordVerifyResult {
    public static final String STATUS_ACTIVE = "success";
    public String verify;
    public boolean isTrue(){
        // A null or empty verify gives false.
        return !TextUtils.isEmpty(verify) && STATUS_ACTIVE.equalsIgnoreCase(verify);
    }
}
