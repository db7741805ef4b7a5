package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.app.Application;

import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void explore() {
        standIn.signUp("13800000001", "Ann");
        com.seltanex.soltefen.app.GlobalData.gIsUserRegister = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        StandIn.settle(4000);
        System.out.println("NEXT " + shadowOf(app).getNextStartedActivity());
        System.out.println("finishing " + home.isFinishing());
        MiceCameraView cv = home.mCV;
        System.out.println("filter " + cv.filterController + " sticker " + cv.stickerController);
        assertNotNull(cv.stickerController);
    }
}
