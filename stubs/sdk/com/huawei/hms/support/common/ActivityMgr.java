/*
 * Stand-in for Huawei HMS Core's com.huawei.hms.support.common.ActivityMgr (not served by any
 * registry; HMS services do not exist on this machine). It only keeps the application the app
 * hands it, which is all the app calls.
 */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application app) {
        this.application = app;
    }
}
