/*
 * Checks that DeviceUtils.installAPK, given an empty file in the app's files directory, starts an
 * activity whose data is a content URI with read permission granted.
 */
package com.seltanex.soltefen.helper;

import android.app.Application;
import android.content.Intent;

import com.seltanex.soltefen.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handing a downloaded package to the system installer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void downloadedPackageIsOfferedToTheInstallerAsContentTheInstallerMayRead() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "timeStreet.apk");
        assertTrue(apk.createNewFile());

        DeviceUtils.installAPK(apk);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The content scheme shows the package is handed over through a content URI rather than a
        // file path. The read-grant flag lets the receiving app open it.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
