/*
 * An IntentService whose worker thread stays alive, polling once a minute, for as long as the
 * upload task manager reports unuploaded tasks; the IntentService stops itself when onHandleIntent
 * returns. stop() drops every task, recycles the manager, and stops the service through the static
 * intent when one is held.
 */
package com.seltanex.soltefen.uploader;

import android.app.IntentService;
import android.content.Intent;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

import velvenor.freedom.tools.LogHelper;

public class THUploadService extends IntentService {
    private static Intent gTHUploadServiceIntent;

    public THUploadService() {
        super(THUploadService.class.getSimpleName());
        try{
            // Any Throwable from init is swallowed, so building the service never fails on it.
            THUploadTaskManager.getInstance().init();
        }catch (Throwable e){
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogHelper.e("THUPLOADER_TAG", "开启后台上传服务:" + Thread.currentThread().getName());
        while (THUploadTaskManager.getInstance().hasUnuploadTask()){
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.e("THUPLOADER_TAG", "上传服务结束");
        // Cleared so that stop() skips stopService for a service that has already ended.
        gTHUploadServiceIntent = null;
    }

    public static void start(){
    }

    public static void stop(){
        THUploadTaskManager.getInstance().clearAllTask(true);
        THUploadTaskManager.getInstance().recycle();
        if(gTHUploadServiceIntent!=null){
            SolteFenApplication.getInstance().stopService(gTHUploadServiceIntent);
        }
    }

    private void startS3ForegroundService() {
    }
}
