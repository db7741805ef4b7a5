/*
 * Stand-in for Huawei HMS Core's com.huawei.hms.support.common.ActivityMgr (not served by any
 * registry; HMS services do not exist on this machine). The app only hands it the application,
 * which nothing here uses.
 */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application app) {
    }
}
