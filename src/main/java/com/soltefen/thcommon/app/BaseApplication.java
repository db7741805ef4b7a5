package com.soltefen.thcommon.app;

import android.app.Application;

/**
 * Application base: keeps the running instance so that code without a Context can reach it.
 */
public class BaseApplication extends Application {

    protected static BaseApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
