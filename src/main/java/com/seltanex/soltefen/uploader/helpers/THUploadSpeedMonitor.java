package com.seltanex.soltefen.uploader.helpers;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.StringHelper;

/**
 * Keeps a running upload speed in bytes per second and reports it through LogForServer, resetting
 * it after each report. Samples from insertSpeed feed postSpeed, and the value is shared through
 * the singleton.
 */
public class THUploadSpeedMonitor {
    private long mSpeed = 0;

    public static THUploadSpeedMonitor getInstance() {
        return HolderClass.INSTANCE;
    }

    public void insertSpeed(long speed) {
        long previousSpeed = mSpeed;
        mSpeed += speed;
        // The first sample after a reset is taken as is; later ones are averaged with the running
        // value, so older samples weigh less: 100 then 300 gives 200, then 600 gives 400.
        if(previousSpeed!=0)
            mSpeed /= 2;
    }

    public void postSpeed() {
        // Below 1024 the raw byte count is logged; otherwise formatFileSize picks a readable unit.
        if(mSpeed < 1024)
            LogForServer.e("上传速度", "UPLOAD_SPEED:" + mSpeed + "byte/s");
        else
            LogForServer.e("上传速度", "UPLOAD_SPEED:" + StringHelper.formatFileSize(mSpeed) + "/s");
        mSpeed = 0;
    }

    private static final class HolderClass {
        private static final THUploadSpeedMonitor INSTANCE = new THUploadSpeedMonitor();
    }
}
