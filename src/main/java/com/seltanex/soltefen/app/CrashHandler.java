package com.seltanex.soltefen.app;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: the crash is logged (locally and to the server
 * log) and then handed to the handler that was installed before, so the process still ends as
 * usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final class HolderClass { private static final CrashHandler INSTANCE = new CrashHandler(); }

    public static CrashHandler getInstance() {
        return HolderClass.INSTANCE;
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mInstalled;
    private Context mContext;

    private CrashHandler() {
    }

    /** Installs this handler; a second call keeps the first previous handler. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (!mInstalled) {
            mInstalled = true;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogForServer.e("TH_CRASH", thread.getName() + "\n" + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
