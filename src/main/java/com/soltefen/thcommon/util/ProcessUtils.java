/*
 * Finds the current process's name and caches it in a static field. The main process is the one
 * whose name equals the package name.
 */
package com.soltefen.thcommon.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Tells which of the app's processes the code runs in (the main one is named after the package).
 */
public class ProcessUtils {
    private static String processName;

    public static String getProcessName() {
        if (processName != null) return processName;
        String name = null;
        // From Android 9 the name comes straight from Application. On earlier versions, or when
        // that call returns null, it is looked up among the running processes by this process's
        // pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null) {
            ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        // A null result is stored too, but the check at the top only returns a non-null value, so
        // the next call searches again.
        processName = name;
        return name;
    }

    public static boolean isMainProcess() {
        // A null name compares unequal, so an unknown process counts as not main.
        return BaseApplication.getInstance().getPackageName().equals(getProcessName());
    }
}
