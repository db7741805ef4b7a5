/*
 * Stand-in for com.llew.huawei.verifier.LoadedApkHuaWei (not served by any registry). The real
 * library patches a receiver-count limit found only on Huawei devices; there is no such device
 * here, so the hook has nothing to patch and leaves the application as it is.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
