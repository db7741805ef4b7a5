/*
 * Carries one foreground/background change together with the Activity whose lifecycle callback
 * produced it.
 */
package com.soltefen.thcommon.app;

import android.app.Activity;

public class AppStatusEvent {
    public boolean foreground;
    public Activity activity;

    public AppStatusEvent(boolean foreground, Activity activity){
        this.foreground = foreground;
        this.activity = activity;
    }
}
