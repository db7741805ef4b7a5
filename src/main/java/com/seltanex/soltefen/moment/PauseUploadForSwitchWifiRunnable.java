/*
 * Calls pauseAllTask on the THUploadTaskManager instance, then, if a Handler was given, sends it
 * an empty message with what 0 to report the pause.
 */
package com.seltanex.soltefen.moment;

import android.os.Handler;

import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

public class PauseUploadForSwitchWifiRunnable implements Runnable {
    private final Handler handler;
    public PauseUploadForSwitchWifiRunnable(Handler handler){
        this.handler = handler;
    }
    @Override
    public void run() {
        THUploadTaskManager.getInstance().pauseAllTask();

        if( handler != null ){
            handler.sendEmptyMessage(0);
        }
    }
}
