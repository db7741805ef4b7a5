/*
 * The device Robolectric stands for, as a phone's clock sleeps: SystemClock.sleep off the main
 * thread waits that long for real (as on a phone, through interrupts, which it sets again), then
 * moves Robolectric's clock on as its own shadow does. Robolectric's shadow only moves its clock,
 * so the upload tasks' once-a-second polls (THUploadTask.holdTask) spun without pause and took
 * whole cores from the rest of the app. The main thread keeps Robolectric's own sleep.
 * Registered in robolectric.properties.
 */
package standin.device;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            boolean interrupted = false;
            long end = System.nanoTime() + ms * 1_000_000;
            for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowPausedSystemClock.sleep(ms);
    }
}
