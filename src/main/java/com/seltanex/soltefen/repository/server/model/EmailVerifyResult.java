/*
 * Holds an email and its status, with checks for the two known status values.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;

public class EmailVerifyResult {
    public static final String STATUS_VERIFY = "verify";
    public static final String STATUS_UNVERIFY = "unverified";
    public String email;
    public String status;

    /**
     * Both checks need a non-empty email and compare status ignoring case. A null or unmatched
     * status makes both return false.
     */
    public boolean isVerified(){
        return !TextUtils.isEmpty(email) && STATUS_VERIFY.equalsIgnoreCase(status);
    }

    public boolean isUnverified(){
        return !TextUtils.isEmpty(email) && STATUS_UNVERIFY.equalsIgnoreCase(status);
    }
}
