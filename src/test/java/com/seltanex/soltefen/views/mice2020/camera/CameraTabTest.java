package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.app.Application;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 18: the camera tab takes a photo and hands it to the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareShadow.class)
public class CameraTabTest {
    @Rule
    public final StandIn standIn = new StandIn();

    static Mice2020MainActivity openCameraTab(StandIn standIn, String phone) {
        standIn.signUp(phone, "Ann");
        GlobalData.gIsUserRegister = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        assertTrue("the camera's controls are set up", StandIn.idleUntil(() -> home.mCV.stickerController != null, 8000));
        return home;
    }

    @Test
    public void shutterTakesAPhotoThatIsUploadedToTheMember() {
        Mice2020MainActivity home = openCameraTab(standIn, "13800000001");
        long baby = com.seltanex.soltefen.repository.provider.UserProvider.getUser().linked_baby_id;
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        assertTrue("the photo reaches the server", StandIn.idleUntil(
                () -> !standIn.store().where("moments", "baby_id", baby).isEmpty(), 15000));
        List<JsonObject> moments = standIn.store().where("moments", "baby_id", baby);
        System.out.println("MOMENTS " + moments);
    }
}
