package com.seltanex.soltefen.helper.ImageLoader;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.upload.FastUploadActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionActivity;
import com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionResultActivity;
import com.seltanex.soltefen.views.mice2020.ai.MiceFaceDetectHelper;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The on-device scan picks the phone's photos with faces; the timeline's AI card opens them for
 * upload, as does the face-scan screen's result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class THAIServiceTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private int screenWidth;
    private int sdk;

    @Before
    public void measuredScreen() throws SQLException {
        screenWidth = DeviceUtils.screenWPixels;
        sdk = Build.VERSION.SDK_INT;
        // a fresh install has no scan results (the scans' database stays open for the process)
        THAI_DBHelper.Companion.getInstance().getScanFileDAO().deleteBuilder().delete();
    }

    @After
    public void measuredScreenBack() {
        DeviceUtils.screenWPixels = screenWidth;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void photosWithFacesAreRecommendedAndTheCardOpensThemForUpload() throws IOException {
        AuthUserModel me = standIn.signUp("13800002601", "Ann");
        long userId = me.user.id;
        Answer<UserRelation> born = new Answer<>(); // her birthday, as her profile's date picker sets it
        FamilyServerFactory.updateBirthday(String.valueOf(userId), "1990-05-01", born);
        assertNotNull(born.await().body);
        standIn.signIn("13800002601");

        // a capable phone (4+ cores, 8 GB, 1080 px wide) whose owner allowed storage access
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // DeviceUtils measures the screen once, when the class loads (maybe in an earlier test's device)
        DeviceUtils.screenWPixels = app.getResources().getDisplayMetrics().widthPixels;

        // the camera's photos as the phone's MediaStore lists them: four of people, one of a wall
        PhoneGallery mediaStore = PhoneGallery.install();
        TreeSet<String> faces = new TreeSet<>();
        for (int i = 0; i < 5; i++) {
            File photo = photo("IMG_" + i + ".jpg", i < 4);
            if (i < 4) {
                faces.add(photo.getPath());
            }
            mediaStore.addPhoto(photo, 400, 400, System.currentTimeMillis() - i * 60000L);
        }

        // the app's start asked for the scan service; it scans as the service handles that intent
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (THAIService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        assertNotNull("the app did not start the scan", start);
        Robolectric.buildService(THAIService.class, start).create().get().onHandleIntent(start);

        // the timeline asks for the member's recommendation
        String memberId = String.valueOf(UserProvider.getUserId());
        List<List<THAI_ScanFile>> found = new ArrayList<>();
        Pig2019AIHelper.getPhotoRecommendByMemberId(memberId, new DataCallback<List<THAI_ScanFile>>() {
            @Override
            public void dataLoadSuccess(List<THAI_ScanFile> files, Object... obj) {
                found.add(files);
            }

            @Override
            public void dataLoadFail(Object... obj) {
                found.add(null);
            }
        });
        assertTrue(StandIn.idleUntil(() -> !found.isEmpty(), 10000));
        assertNotNull("no recommendation for the member", found.get(0));
        TreeSet<String> picked = new TreeSet<>();
        for (THAI_ScanFile f : found.get(0)) {
            picked.add(f.getPath());
        }
        assertEquals(faces, picked);

        // the timeline shows them on its card; a tap opens the gallery with them selected and closes the card
        GlobalData.gIsUserRegister = null; // a later start of the app
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                app, false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
        RecyclerView list = home.findViewById(R.id.pig_2019_album_main_rv);
        assertTrue("the timeline shows the card", StandIn.idleUntil(() -> {
            list.scrollToPosition(1);
            return list.findViewById(R.id.pig_tab1_ai_root) != null;
        }, 15000));
        shadowOf(home).clearNextStartedActivities();
        list.findViewById(R.id.pig_tab1_ai_root).performClick();

        SimplePhotoLocalGridActivity gallery = Screens.next(SimplePhotoLocalGridActivity.class);
        assertEquals("timeline_ai", Screens.started.getStringExtra("from"));
        assertTrue(Pig2019AIHelper.getMemberLatestAITime(memberId) > 0);
        assertTrue("the timeline closes the card", StandIn.idleUntil(
                () -> list.findViewById(R.id.pig_tab1_ai_root).getVisibility() == View.GONE, 5000));
        TextView upload = gallery.findViewById(R.id.btn_upload);
        assertTrue(upload.getText().toString(), StandIn.idleUntil(
                () -> (gallery.getString(R.string.upload) + "(4)").equals(upload.getText().toString()), 5000));
        Screens.tap(upload);
        Screens.next(FastUploadActivity.class);
        long babyId = me.user.linked_baby_id;
        assertTrue("the four picks are uploaded", StandIn.idleUntil(() -> standIn.store().where("moments", "baby_id", babyId).size() == 4, 30000));
        TreeSet<String> stored = new TreeSet<>();
        for (JsonObject m : standIn.store().where("moments", "baby_id", babyId)) {
            stored.add(Base64.getEncoder().encodeToString(standIn.store().getObject(m.get("picture").getAsString()).bytes));
        }
        TreeSet<String> shots = new TreeSet<>();
        for (String face : faces) {
            shots.add(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(face).toPath())));
        }
        assertEquals("the photos' own bytes are stored", shots, stored);
    }

    @Test
    public void aFaceScanClosedWhileItRunsOpensNoResultAfterwards() throws IOException {
        long baby = onAnAndroid9Phone("13800002602");
        PhoneGallery.install().addPhoto(photo("IMG_0.jpg", true), 400, 400, System.currentTimeMillis() - 1000);
        ActivityController<FaceDetectionActivity> scan = openFaceScan(baby);
        Screens.tap(scan.get(), R.id.facedetection_startBtn);
        TextView found = scan.get().findViewById(R.id.facedetection_scanning_progress2);
        assertTrue("the scan finds the photo", StandIn.idleUntil(() -> found.getText().length() > 0, 10000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        scan.pause().stop().destroy(); // left before the result shows, 3 s after the scan began
        StandIn.settle(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFacelessShotBetweenTwoFacesOfABurstIsFoundOnce() throws Exception {
        long baby = onAnAndroid9Phone("13800002603");
        PhoneGallery gallery = PhoneGallery.install();
        long now = System.currentTimeMillis();
        // three shots a second apart, newest first: a face, then two full-size ones, a wall and a face
        gallery.addPhoto(photo("IMG_0.jpg", true), 400, 400, now - 1000);
        gallery.addPhoto(fullSize(photo("IMG_1.jpg", false)), 400, 400, now - 2000);
        gallery.addPhoto(fullSize(photo("IMG_2.jpg", true)), 400, 400, now - 3000);
        FaceDetectionActivity scan = openFaceScan(baby).get();
        Screens.tap(scan, R.id.facedetection_startBtn);
        FaceDetectionResultActivity result = standIn.next(scan, FaceDetectionResultActivity.class);
        assertEquals(3, ((RecyclerView) result.findViewById(R.id.face_detection_result_RV)).getAdapter().getItemCount());
    }

    @Test
    public void theHomeSuggestsThePhotosWithFacesAndTheShotRightBeforeOneAndItsHeaderOpensThem() throws IOException {
        onAnAndroid9Phone("13800002604");
        PhoneGallery gallery = PhoneGallery.install();
        long first = System.currentTimeMillis() - 3600 * 1000L;
        for (int i = 0; i < 4; i++) { // a photo of a face each hour
            gallery.addPhoto(photo("IMG_" + i + ".jpg", true), 400, 400, first - i * 3600 * 1000L);
        }
        // two shots of a wall, 30 s apart, before the first face: only the one right before it goes with it
        gallery.addPhoto(photo("WALL_1.jpg", false), 400, 400, first - 30000);
        gallery.addPhoto(photo("WALL_2.jpg", false), 400, 400, first - 60000);
        Mice2020MainActivity home = openHome().get();
        TreeSet<String> expected = new TreeSet<>(Arrays.asList("IMG_0.jpg", "IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "WALL_1.jpg"));
        StandIn.idleUntil(() -> expected.equals(suggested()), 15000);
        assertEquals(expected, suggested());

        // the timeline's header shows them; a tap opens the gallery with them selected
        RecyclerView list = home.findViewById(R.id.pig_2019_album_main_rv);
        assertTrue("the header shows the suggestions", StandIn.idleUntil(() -> {
            list.scrollToPosition(0);
            View strip = list.findViewById(R.id.mice_timeline_header_ai_root);
            return strip != null && strip.isShown();
        }, 10000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.tap(list.findViewById(R.id.mice_timeline_header_ai_root));
        SimplePhotoLocalGridActivity picker = Screens.next(SimplePhotoLocalGridActivity.class);
        assertEquals("timeline_ai", Screens.started.getStringExtra("from"));
        TextView upload = picker.findViewById(R.id.btn_upload);
        assertTrue(upload.getText().toString(), StandIn.idleUntil(
                () -> (picker.getString(R.string.upload) + "(5)").equals(upload.getText().toString()), 5000));
    }

    @Test
    public void photosTakenAfterAScanThatFoundNoneAreSuggestedAtTheNextStart() throws IOException {
        onAnAndroid9Phone("13800002605");
        PhoneGallery gallery = PhoneGallery.install();
        gallery.addPhoto(photo("WALL.jpg", false), 400, 400, System.currentTimeMillis() - 3600 * 1000L);
        openHome().pause().stop().destroy();
        long scanned = MiceFaceDetectHelper.Companion.getLatestScanDate();
        assertTrue("the scan found none", scanned > 0);
        TreeSet<String> faces = new TreeSet<>();
        for (int i = 1; i <= 4; i++) { // taken in the seconds after
            faces.add("IMG_" + i + ".jpg");
            gallery.addPhoto(photo("IMG_" + i + ".jpg", true), 400, 400, scanned + i * 1000L);
        }
        openHome();
        StandIn.idleUntil(() -> faces.equals(suggested()), 15000);
        assertEquals(faces, suggested());
    }

    /** A 400 px photo under DCIM/Camera: a face (a skin-coloured disc) on grey, or a grey wall. */
    private static File photo(String name, boolean face) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GRAY);
        if (face) {
            Paint skin = new Paint();
            skin.setColor(Color.rgb(224, 176, 144));
            new Canvas(bmp).drawCircle(200, 200, 120, skin);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The user signed up on a phone before Android 10, whose storage access is allowed: there the
     * scans read the photos' files (from Android 10 on they get content addresses). Returns the
     * user's album.
     */
    private long onAnAndroid9Phone(String phone) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        long baby = standIn.signUp(phone, "Ann").user.linked_baby_id;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return baby;
    }

    /** The face-scan screen of this album, as the app opens it. */
    private static ActivityController<FaceDetectionActivity> openFaceScan(long baby) {
        FaceDetectionActivity.launchActivity(Screens.from(), baby);
        return Robolectric.buildActivity(FaceDetectionActivity.class, Screens.nextIntent(FaceDetectionActivity.class)).setup();
    }

    /** The photo as the camera saves it at full size: over 2 MB. */
    private static File fullSize(File photo) throws IOException {
        Files.write(photo.toPath(), new byte[2200 * 1024], StandardOpenOption.APPEND);
        return photo;
    }

    /** The home screen on its timeline, as the app starts it: a while later it has scanned the phone's photos. */
    private static ActivityController<Mice2020MainActivity> openHome() {
        GlobalData.gIsUserRegister = null; // a later start of the app
        GlobalData.ai2Upload = null;
        ActivityController<Mice2020MainActivity> home = Robolectric.buildActivity(Mice2020MainActivity.class,
                Mice2020MainActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup();
        StandIn.settle(2000);
        return home;
    }

    /** The names of the photos the home screen suggests for upload. */
    private static TreeSet<String> suggested() {
        TreeSet<String> names = new TreeSet<>();
        if (GlobalData.ai2Upload != null) {
            for (MediaEntity e : GlobalData.ai2Upload) {
                names.add(new File(e.getLocalPath()).getName());
            }
        }
        return names;
    }
}
