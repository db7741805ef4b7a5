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

import static org.junit.Assert.assertTrue;

/** The program's start: the background part of SolteFenApplication's setup runs through its steps. */
@RunWith(RobolectricTestRunner.class)
public class SolteFenAppHelperTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void backgroundStartSetsUpTheNotificationChannelsAndTheCrashHandler() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the notification channels of this start", StandIn.idleUntil(
                () -> notifications.getNotificationChannel(NotificationHelper.CORE_CHANNEL_ID) != null, 10000));
        assertTrue("a later step of the start", StandIn.idleUntil(
                () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler, 10000));
    }
}
