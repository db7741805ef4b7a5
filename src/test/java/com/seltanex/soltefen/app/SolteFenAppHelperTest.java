/*
 * Checks the application's start-up in Robolectric. The first test waits for the core notification
 * channel, then for CrashHandler to become the default uncaught-exception handler. The second test
 * puts a chaining handler over CrashHandler, runs init again, and checks that a crash does not
 * pass back through that chaining handler.
 */
package com.seltanex.soltefen.app;

import android.app.NotificationManager;
import android.content.Context;

import com.seltanex.soltefen.testing.StandIn;
import com.soltefen.thcommon.notification.NotificationHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start: the background part of SolteFenApplication's setup runs through its steps. */
@RunWith(RobolectricTestRunner.class)
public class SolteFenAppHelperTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void backgroundStartSetsUpTheNotificationChannelsAndTheCrashHandler() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both waits poll because this setup runs in the background. The channel is checked first
        // because it comes earlier in the start.
        assertTrue("the notification channels of this start", StandIn.idleUntil(
                () -> notifications.getNotificationChannel(NotificationHelper.CORE_CHANNEL_ID) != null, 10000));
        assertTrue("a later step of the start", StandIn.idleUntil(
                () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler, 10000));
    }

    @Test
    public void aCrashReachesTheHandlersOnceWhenALibraryChainedItsHandlerBetweenTwoStarts() {
        assertTrue(StandIn.idleUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler, 10000));
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        int[] calls = {0};
        // a library's crash handler that hands each crash on to the one it found (as a location SDK's log handler does)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            calls[0]++;
            app.uncaughtException(thread, e);
        });
        // If this second init kept the chaining handler as the one to hand crashes on to, the
        // crash would go round through it and back, and calls would end above zero.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication()); // the application's next start in this process

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertEquals("handed on without going round in a circle", 0, calls[0]);
    }
}
