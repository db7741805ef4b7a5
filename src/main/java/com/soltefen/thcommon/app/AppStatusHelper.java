/*
 * Tracks whether the app is in the foreground by listening to every Activity lifecycle callback
 * once init registers the singleton with the application. Resumes mark it foreground, and the last
 * stop marks it background. Each change is posted to the default EventBus as an AppStatusEvent.
 */
package com.soltefen.thcommon.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public class AppStatusHelper implements Application.ActivityLifecycleCallbacks {

    private boolean isForeground;
    /**
     * Started minus stopped activities. For example, A starts (1), B starts (2), A stops (1) with
     * no event, then B stops (0) and posts background.
     */
    private int activeActivityCount;

    public static AppStatusHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    private AppStatusHelper() {
    }

    public static void init(){
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(getInstance());
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // This fires on every resume, so listeners may get repeated foreground events while the
        // app is already foreground.
        isForeground = true;
        EventBus.getDefault().post(new AppStatusEvent(isForeground,activity));
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activeActivityCount++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Only the drop to zero counts as going to the background. Moving from one Activity to
        // another keeps the count above zero.
        final int result = --activeActivityCount;
        if (result == 0){
            isForeground = false;
            EventBus.getDefault().post(new AppStatusEvent(isForeground, activity));
        }
    }

    private final static class HolderClass {
        private final static AppStatusHelper INSTANCE = new AppStatusHelper();
    }
}
