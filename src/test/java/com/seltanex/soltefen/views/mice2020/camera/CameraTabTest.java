package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraRateController;
import com.soltefen.th_camera.views.BBCRecordView;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 18 and 19: the camera tab takes a photo for the upload, with stickers and filters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareShadow.class)
public class CameraTabTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** A signed-up user back on the home screen, whose default tab is the camera. */
    static Mice2020MainActivity openCameraTab(StandIn standIn) {
        standIn.signUp("13800000001", "Ann");
        GlobalData.gIsUserRegister = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        assertTrue("the camera's controls are set up", StandIn.idleUntil(() -> home.mCV.stickerController != null, 8000));
        return home;
    }

    @Test
    public void shutterTakesAPhotoThatIsUploadedToTheMember() {
        Mice2020MainActivity home = openCameraTab(standIn);
        long baby = UserProvider.getUser().linked_baby_id;
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        assertTrue("the photo reaches the server", StandIn.idleUntil(
                () -> !standIn.store().where("moments", "baby_id", baby).isEmpty(), 15000));
        JsonObject moment = standIn.store().where("moments", "baby_id", baby).get(0);
        assertEquals("picture", Store.str(moment, "type"));
        assertEquals(720, Store.num(moment, "picture_width"));
        assertNotNull("its file is in the object store", standIn.store().getObject(Store.str(moment, "picture")));
    }

    @Test
    public void aServerStickerOnThePhotoIsCountedAsUsed() {
        Mice2020MainActivity home = openCameraTab(standIn);
        Answer<BBStickerAPI> list = new Answer<>();
        MediaProcessFactory.getBBSticker("sign", null, MemberProvider.getInstance().getCurrentSelectedMember(), false, list);
        List<BBStickerV2CoreBean> stickers = list.await().body.getList();
        assertEquals(2, stickers.size());
        BBStickerV2CoreBean hello = stickers.get(0);

        // what the sticker dialog hands back to the camera
        home.mCV.stickerController.addSticker(hello, null, true);
        assertTrue(home.mCV.stickerController.hasSticker());
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        assertTrue("the server counts the sticker", StandIn.idleUntil(
                () -> Store.num(standIn.store().find("stickers", hello.getId()), "used_count") == 1, 15000));
    }

    @Test
    public void swipingTheCameraAppliesTheNextServerFilter() {
        Mice2020MainActivity home = openCameraTab(standIn);
        home.mCV.filterController.flingToChangeFilter(true);
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        assertTrue("the filter is downloaded and on the camera", StandIn.idleUntil(() -> camera.getCurrentFilter() != null
                && new File(camera.getCurrentFilter().getPath(), "config.json").exists(), 15000));
        // the second of the server's filters, as the first swipe moves one on
        assertEquals("Cool", home.mCV.filterController.getCurrentFilter().getName());
        // "no filter" again, so that later shots in this process are plain
        home.mCV.filterController.applyFilter(false, null);
    }

    @Test
    public void ratioButtonCyclesThePortraitFramesAndKeepsTheLastOne() {
        Mice2020MainActivity home = openCameraTab(standIn);
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        camera.setCameraRatioType(34);
        View ratio = home.findViewById(R.id.mice_camera_ratio_btn);
        ratio.performClick();
        assertEquals("1:1", home.mCV.mCameraRateTv.getText().toString());
        assertEquals(1, camera.getCameraRatioType());
        for (int i = 0; i < 2; i++) {
            StandIn.settle(100);
            ratio.performClick();
        }
        assertEquals("3:4", home.mCV.mCameraRateTv.getText().toString());
        assertEquals(34, SharedPreferenceProvider.getInstance().getAppSPInt(CameraRateController.SP_KEY, -999));
    }
}
