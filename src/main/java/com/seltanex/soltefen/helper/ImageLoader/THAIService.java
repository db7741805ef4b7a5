/*
 * Runs a one-time background scan of the THAI library from an IntentService. The constructor
 * initialises the library with the application instance. onHandleIntent scans only if no scan has
 * started yet in this process, write permission is held where a runtime check applies, and the
 * device is not classed as low performance. launch starts the service, stop only halts the scan,
 * and relaunch clears the started flag so the next intent can scan again.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.belvitro.THAI;

public class THAIService extends IntentService {
    /**
     * Static, so it outlives each service instance; stop leaves it set, so after stop only
     * relaunch lets a scan begin again.
     */
    private static boolean isTHAIServiceStarted = false;
    public THAIService() {
        super("THAIService");
        THAI.Companion.init(SolteFenApplication.getInstance());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(!isTHAIServiceStarted && checkPermission() && !DeviceUtils.isLowPerformanceDevice()) {
            // Set before scanning, so a second intent queued behind this one skips the scan.
            isTHAIServiceStarted = true;
            THAI.Companion.scan(getBaseContext(), DeviceUtils.getAIScanType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    private boolean checkPermission() {
        // When DeviceUtils.isUpAsM() is false, no runtime check is made and the permission is
        // treated as held.
        if(!DeviceUtils.isUpAsM()) {
            return true;
        } else {
            boolean checkR = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            return checkR;
        }
    }

    public static void launch() {
        SolteFenApplication.getInstance().startService(new Intent(SolteFenApplication.getInstance(), THAIService.class));
    }

    public static void stop() {
        THAI.Companion.stopScan();
    }

    public static void relaunch() {
        isTHAIServiceStarted = false;
        launch();
    }
}
