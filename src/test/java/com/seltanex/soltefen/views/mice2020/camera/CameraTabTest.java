/*
 * Drives the home activity's camera tab through Robolectric with real server data from the StandIn
 * rule. openCameraTab signs up, grants camera and audio, and starts from the launcher intent,
 * waiting until the sticker controller exists and a preview frame is available. Tests then tap or
 * hold the shutter and poll the store for the resulting moment (shots, uploaded). They choose
 * stickers and filters through their dialogs and the swipe gesture, cycle the ratio button, and
 * set counter and place stickers in their edit screen. The filter list and processing cache are
 * static, so the @Before hook clears them for each test.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.mice2020.beautify.TestClips;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditActivity;
import com.seltanex.soltefen.views.mice2020.dialog.StickerDialog;
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraRateController;
import com.soltefen.th_camera.views.BBCRecordView;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera tab takes a photo or a video for the upload, with stickers and filters. */
@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * A fresh install has no filter list yet: the process-wide one that an earlier test's camera
     * loaded names that test's (now stopped) server.
     */
    @Before
    public void noFilterListYet() throws ReflectiveOperationException {
        // The private static field is cleared by reflection because no accessor for it is used
        // here; setting null on a static field needs no instance.
        Field filters = VideoResourceHelper.class.getDeclaredField("filters");
        filters.setAccessible(true);
        filters.set(null, null);
        // The processing cache is emptied too, so nothing loaded in an earlier test carries over.
        VideoResourceHelper.INSTANCE.getProcessingCache().clear();
    }

    /**
     * A signed-up user who allowed the camera starts the app from the launcher again: it opens on
     * the camera tab, which shows what the camera sees.
     */
    static Mice2020MainActivity openCameraTab(StandIn standIn) {
        standIn.signUp("13800000001", "Ann");
        GlobalData.gIsUserRegister = null;
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the activity is built, so the camera can start
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Starting from the launcher intent, not a bare one, is what should open the camera tab,
        // which the next lines check.
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // stickerController is set once the camera's controls are set up; later tests use it and
        // filterController through mCV.
        assertTrue("the camera's controls are set up", StandIn.idleUntil(() -> home.mCV.stickerController != null, 8000));
        assertEquals(Mice2020MainActivity.TAB_CAMERA_INDEX, home.getCurrentPageIndex());
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        // Passes once the camera view can return a current frame bitmap, with up to 15 s allowed.
        assertTrue("the camera's picture is shown", StandIn.idleUntil(() -> camera.getCurrentFrameBmp(false) != null, 15000));
        return home;
    }

    /** The sign-up's invite page (as CreateLoverActivity opens it) over the home: "Later" goes home. */
    private Mice2020MainActivity homeAgain(Mice2020MainActivity home) throws Exception {
        GroupAlbumInviteActivity.launchActivity(home, MemberProvider.getInstance().getCurrentSelectedMember(), "lover", "register", "lover");
        // standIn.next returns the screen of the given class that the invite page opens over.
        GroupAlbumInviteActivity invite = standIn.next(home, GroupAlbumInviteActivity.class);
        // "Later" is pressed, and the home screen it opens is returned for the test to use.
        invite.findViewById(R.id.btnLater).performClick();
        return standIn.next(invite, Mice2020MainActivity.class);
    }

    /** The moments of this type the camera's shots became on the server, for the chosen baby. */
    private List<JsonObject> shots(String type) {
        // The store query runs again on each call, so polling callers see new moments as they
        // arrive.
        return standIn.store().where("moments", "baby_id", UserProvider.getUser().linked_baby_id).stream()
                .filter(m -> type.equals(Store.str(m, "type"))).collect(Collectors.toList());
    }

    /** The moment of this type the camera's shot became on the server, once its file is in the object store. */
    private JsonObject uploaded(String type) {
        // A supplier, so each poll and the final read run the query again and take the first
        // match.
        Supplier<JsonObject> shot = () -> shots(type).stream().findFirst().orElse(null);
        assertTrue("the " + type + " reaches the server", StandIn.idleUntil(() -> shot.get() != null, 20000));
        JsonObject moment = shot.get();
        // The picture field is used directly as the object key.
        assertNotNull("its picture is in the object store", standIn.store().getObject(Store.str(moment, "picture")));
        return moment;
    }

    @Test
    public void shutterTakesAPhotoThatIsUploadedToTheMember() {
        Mice2020MainActivity home = openCameraTab(standIn);
        // The tab2 button of the bottom menu acts as the shutter on the camera tab; a click takes
        // a photo.
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        JsonObject moment = uploaded("picture");
        // the camera's 4:3 shot, upright, cut to 720 px on its longest side on a phone like this one
        assertEquals(540, Store.num(moment, "picture_width"));
        assertEquals(720, Store.num(moment, "picture_height"));
    }

    /** A shot that fails (the camera records, its still capture unbound) leaves the shutter free: the next shot is taken. */
    @Test
    public void aFailedShotLeavesTheShutterFree() throws Exception {
        Mice2020MainActivity home = openCameraTab(standIn);
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        // Recording first means the still capture is not available, so the tap below fails.
        camera.startRecording(File.createTempFile("rec", ".mp4").getPath(), null);
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        // isTakePictureProcessing going back to false shows the failed shot released the shutter
        // state.
        assertTrue("the failed shot is over", StandIn.idleUntil(() -> !camera.isTakePictureProcessing(), 5000));
        camera.stopRecording();
        // Second tap after recording stops; the test passes only if this shot is uploaded.
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        uploaded("picture");
    }

    @Test
    public void holdingTheShutterRecordsAVideoThatIsUploadedToTheMember() throws Exception {
        Mice2020MainActivity home = homeAgain(openCameraTab(standIn));
        View shutter = home.findViewById(R.id.main_bottom_menu_tab2);
        // a photo first: its upload goes on (polling once a second) while the user holds the shutter
        shutter.performClick();
        // Waits until a photo upload task exists, so the recording below happens while that upload
        // is still running.
        assertTrue("the photo's upload begins", StandIn.idleUntil(() -> THUploadTaskManager.getInstance().getAllTaskCount() > 0, 15000));
        // The four timestamps bracket the video. It must last at least from the moment recording
        // was confirmed (started) to just before release (released). It must last at most from
        // before the press (pressed) to after release (stopped).
        long pressed = System.nanoTime();
        shutter.performLongClick();
        long started = System.nanoTime();
        assertTrue("recording", home.mCV.isRecording());
        StandIn.settle(2500);
        long released = System.nanoTime();
        long t = SystemClock.uptimeMillis();
        // performLongClick does not release the finger, so an ACTION_UP touch event is sent to end
        // the recording.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        long stopped = System.nanoTime();
        JsonObject moment = uploaded("video");
        String key = Store.str(moment, "video_path").replaceAll("^https?://[^/]+/", "");
        Store.Blob video = standIn.store().getObject(key);
        assertNotNull("the video is in the object store", video);
        // The blob's bytes are written to a temp file because TestClips.seconds reads the length
        // from a file path.
        File copy = File.createTempFile("shot", ".mp4");
        Files.write(copy.toPath(), video.bytes);
        double seconds = TestClips.seconds(copy);
        // 10 ms of slack on each side. For example, held 2.50 s inside and 2.60 s outside gives
        // 2.49 ≤ seconds ≤ 2.61.
        assertTrue("as long as the shutter was held: " + seconds + " s", (released - started) / 1e9 - 0.01 <= seconds
                && seconds <= (stopped - pressed) / 1e9 + 0.01);
        // the next tap takes a photo again, and no other recording was left going
        shutter.performClick();
        THUploadTaskManager uploads = THUploadTaskManager.getInstance();
        // Ends once two photos are on the server and every upload task has finished as done or
        // failed, so no upload is still open.
        assertTrue("the photo reaches the server", StandIn.idleUntil(() -> shots("picture").size() == 2
                && uploads.getDoneTaskCount() + uploads.getErrorTaskCount() >= uploads.getAllTaskCount(), 20000));
        // Exactly one video shows that no second recording was started.
        assertEquals("one video", 1, shots("video").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's pixels are drawn
    public void stickersChosenInTheDialogGoOnThePhotoAndAreCounted() throws Exception {
        Mice2020MainActivity home = openCameraTab(standIn);
        // Two passes: position 0 on the "sign" tab, then position 1 on the "date" tab, so the two
        // stickers are of different kinds.
        for (int i = 0; i < 2; i++) {
            // one sticker of a kind: a second one of the same kind takes the place of the first
            StickerDialog dialog = stickerTab(home, i == 0 ? "sign" : "date");
            RecyclerView stickers = dialog.findViewById(R.id.filter_rv);
            assertTrue("the server's stickers are listed", StandIn.idleUntil(
                    () -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 2, 8000));
            // Exact specs give the list a 1080 x 2000 area, so both rows get view holders.
            stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            stickers.layout(0, 0, 1080, 2000);
            stickers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivCover).performClick();
            // StickerDialog is an activity, and choosing a sticker finishes it.
            assertTrue("the dialog closes", dialog.isFinishing());
        }
        List<BBStickerV2CoreBean> chosen = home.mCV.stickerController.getAllStickerBeans();
        assertEquals("both stickers are on the camera", 2, chosen.size());
        CameraStickerView layer = home.findViewById(R.id.cam_sticker_view_root);
        // Waits until every sticker view on the camera layer has a drawable in its image view.
        assertTrue("their pictures are loaded", StandIn.idleUntil(() -> layer.getStickerList().stream()
                .allMatch(s -> ((ImageView) s.findViewById(R.id.bb_sticker_view_iv)).getDrawable() != null), 15000));

        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        for (BBStickerV2CoreBean sticker : chosen) {
            // used_count of 2 for each sticker: one count for choosing it and one for the shot it
            // is on.
            assertTrue("the server counts it chosen and used", StandIn.idleUntil(
                    () -> Store.num(standIn.store().find("stickers", sticker.getId()), "used_count") == 2, 15000));
        }
        // the photo shown is the shot with the stickers drawn over it, each in its own colour
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(
                standIn.store().getObject(Store.str(uploaded("picture"), "beauty_picture")).bytes));
        for (BBStickerV2CoreBean sticker : chosen) {
            // default_color is "#" plus six hex digits; after the "#" is dropped, "#FF0000" parses
            // to 0xFF0000.
            int rgb = Integer.parseInt(sticker.getDefault_color().substring(1), 16);
            int seen = 0;
            for (int x = 0; x < photo.getWidth(); x++) {
                for (int y = 0; y < photo.getHeight(); y++) {
                    int c = photo.getRGB(x, y);
                    // A pixel counts when the red, green and blue differences add up to less than
                    // 40. For example, (250,5,0) against (255,0,0) gives 5 + 5 + 0 = 10 and
                    // counts.
                    seen += Math.abs((c >> 16 & 0xFF) - (rgb >> 16)) + Math.abs((c >> 8 & 0xFF) - (rgb >> 8 & 0xFF))
                            + Math.abs((c & 0xFF) - (rgb & 0xFF)) < 40 ? 1 : 0;
                }
            }
            // More than 2000 close pixels are needed for each sticker.
            assertTrue(sticker.getName() + " is on the photo (" + seen + " px)", seen > 2000);
        }
    }

    @Test
    public void aSecondStickerOfAKindTakesThePlaceOfTheFirst() {
        Mice2020MainActivity home = openCameraTab(standIn);
        // Both passes use the "sign" tab, at positions 0 and 1, so the second choice has to
        // replace the first.
        for (int i = 0; i < 2; i++) {
            StickerDialog dialog = stickerTab(home, "sign");
            RecyclerView stickers = dialog.findViewById(R.id.filter_rv);
            assertTrue(StandIn.idleUntil(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 2, 8000));
            stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            stickers.layout(0, 0, 1080, 2000);
            stickers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivCover).performClick();
        }
        List<BBStickerV2CoreBean> chosen = home.mCV.stickerController.getAllStickerBeans();
        assertEquals("one sign on the camera", 1, chosen.size());
        // The name of the sign left on the camera.
        assertEquals("Love", chosen.get(0).getName());
    }

    @Test
    public void swipingTheCameraAppliesTheNextServerFilterToItsShots() {
        Mice2020MainActivity home = openCameraTab(standIn);
        // A fling forward moves one filter on, onto the second server filter.
        home.mCV.filterController.flingToChangeFilter(true);
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        try {
            // The filter counts as applied once the camera has one and its folder holds
            // config.json, that is, it has been downloaded.
            assertTrue("the filter is downloaded and on the camera", StandIn.idleUntil(() -> camera.getCurrentFilter() != null
                    && new File(camera.getCurrentFilter().getPath(), "config.json").exists(), 15000));
            // the second of the server's filters, as the first swipe moves one on
            assertEquals("Cool", home.mCV.filterController.getCurrentFilter().getName());
            // a shot with it on is handed to the upload as the filtered picture beside the original
            StandIn.settle(1000);
            // Kept by reference so that a new moment object, not an edit to the old one, ends the
            // wait.
            NMoment before = GlobalData.gLatestTakeMoment;
            home.findViewById(R.id.main_bottom_menu_tab2).performClick();
            assertTrue("the filtered shot is handed to the upload", StandIn.idleUntil(() -> GlobalData.gLatestTakeMoment != before, 15000));
            NMoment shot = GlobalData.gLatestTakeMoment;
            assertTrue(shot.isBeautyNMoment());
            // Both the filtered and the original photo files exist locally before upload.
            assertTrue(new File(shot.getBeautyPhotoLocal()).exists() && new File(shot.getOriginalPhotoLocal()).exists());
            // the shot reaches the album: the moment keeps the original and the filtered picture, both stored
            JsonObject moment = uploaded("picture");
            assertNotNull("the filtered picture is in the object store", standIn.store().getObject(Store.str(moment, "beauty_picture")));
            // The filtered picture is stored under a key of its own, not the original's.
            assertNotEquals(Store.str(moment, "picture"), Store.str(moment, "beauty_picture"));
            // (its upload ends before the next test's app starts)
            THUploadTaskManager uploads = THUploadTaskManager.getInstance();
            // The result is ignored on purpose; the wait only lets uploads end.
            StandIn.idleUntil(() -> uploads.getDoneTaskCount() + uploads.getErrorTaskCount() >= uploads.getAllTaskCount(), 20000);
        } finally {
            // "no filter" again, so that later shots in this process are plain
            home.mCV.filterController.applyFilter(false, null);
        }
    }

    @Test
    public void filterDialogPutsTheChosenServerFilterOnTheCamera() {
        Mice2020MainActivity home = openCameraTab(standIn);
        home.findViewById(R.id.mice_camera_top_menu_filter_btn).performClick();
        // Lets the dialog fragment attach before the fragment manager is searched.
        StandIn.settle(200);
        VideoFilterDialog dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFilterDialog) dialog = (VideoFilterDialog) f;
        }
        assertNotNull("the filter dialog is open", dialog);
        RecyclerView filters = dialog.getView().findViewById(R.id.filter_rv);
        // Four rows in the filter list; the one at position 2 is expected to be "Mono".
        assertTrue("the server's filters are listed", StandIn.idleUntil(() -> filters.getAdapter().getItemCount() == 4, 8000));
        filters.measure(0, 0);
        filters.layout(0, 0, 2000, filters.getMeasuredHeight());
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_item_root).performClick();
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        assertTrue("the filter is downloaded and on the camera", StandIn.idleUntil(() -> camera.getCurrentFilter() != null
                && new File(camera.getCurrentFilter().getPath(), "config.json").exists(), 15000));
        assertEquals("Mono", home.mCV.filterController.getCurrentFilter().getName());
        // the dialog's "no filter" button takes it off again
        dialog.getView().findViewById(R.id.filter_cancel_btn).performClick();
        // Cancel clears the filter on both the controller and the camera view.
        assertNull(home.mCV.filterController.getCurrentFilter());
        assertNull(camera.getCurrentFilter());
    }

    @Test
    public void ratioButtonCyclesThePortraitFramesAndKeepsTheLastOne() {
        Mice2020MainActivity home = openCameraTab(standIn);
        BBCRecordView camera = home.findViewById(R.id.bbcamera);
        // Starts from type 34, which the label shows as 3:4.
        camera.setCameraRatioType(34);
        View ratio = home.findViewById(R.id.mice_camera_ratio_btn);
        // One press from 3:4 moves to 1:1, whose type is 1; two more presses return to 3:4.
        ratio.performClick();
        assertEquals("1:1", home.mCV.mCameraRateTv.getText().toString());
        assertEquals(1, camera.getCameraRatioType());
        for (int i = 0; i < 2; i++) {
            // A short settle before each press.
            StandIn.settle(100);
            ratio.performClick();
        }
        assertEquals("3:4", home.mCV.mCameraRateTv.getText().toString());
        // The last ratio is kept in app preferences under SP_KEY. The default of -999 makes a
        // missing key fail the assert.
        assertEquals(34, SharedPreferenceProvider.getInstance().getAppSPInt(CameraRateController.SP_KEY, -999));
    }

    @Test
    public void counterAndPlaceStickersAreSetInTheirEditScreen() {
        Mice2020MainActivity home = openCameraTab(standIn);
        // a counter goes to its edit screen first, where the user sets the count
        StickerDialog counters = stickerTab(home, "counter");
        RecyclerView list = counters.findViewById(R.id.filter_rv);
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 8000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCover).performClick();
        // Choosing a counter opens StickerEditActivity instead of putting the sticker straight on
        // the camera.
        Intent edit = nextScreen(home, StickerEditActivity.class);
        StickerEditActivity count = Robolectric.buildActivity(StickerEditActivity.class, edit).setup().get();
        StandIn.settle(1000); // the screen has drawn the sticker
        ((EditText) count.findViewById(R.id.sticker_edit_count_et)).setText("3");
        count.findViewById(R.id.sticker_edit_done_btn).performClick();
        // Robolectric does not return a finished activity's result to its caller, so the edit
        // screen's result code is handed to the home by hand.
        shadowOf(home).receiveResult(edit, shadowOf(count).getResultCode(), null);
        StandIn.settle(300);
        // The counter sticker on the camera now has the count typed in.
        assertEquals("3", sticker(home, "counter").getCount_num());

        // a place: the user names where he is; its sticker carries the place, and its edit screen renames it
        StickerDialog places = stickerTab(home, "location");
        EditText where = places.findViewById(R.id.vLocationStickers).findViewById(R.id.etSearch);
        where.setText("Sea Park");
        where.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView spots = places.findViewById(R.id.RVPosition);
        assertTrue(StandIn.idleUntil(() -> spots.getAdapter().getItemCount() == 1, 8000));
        spots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        spots.layout(0, 0, 1080, 2000);
        spots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCover).performClick();
        BBStickerV2CoreBean place = sticker(home, "location");
        assertEquals("Sea Park", place.getLocation());
        assertTrue(place.isEditable());
        // Launched directly, the way the camera's edit button opens it for an editable sticker.
        StickerEditActivity.Companion.launchActivity(home, place); // its edit button on the camera
        StickerEditActivity rename = Robolectric.buildActivity(StickerEditActivity.class, nextScreen(home, StickerEditActivity.class)).setup().get();
        EditText name = rename.findViewById(R.id.vLocationSearch).findViewById(R.id.etSearch);
        name.setText("Old Town");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rename screen finishes only after the server has drawn the sticker for the new name,
        // within 8 s.
        assertTrue("the server draws the sticker for the new place", StandIn.idleUntil(rename::isFinishing, 8000));
        // The same bean object now has the new place.
        assertEquals("Old Town", place.getLocation());
    }

    /** The camera's sticker dialog, opened from its button, on one tab. */
    private static StickerDialog stickerTab(Mice2020MainActivity home, String key) {
        View button = home.findViewById(R.id.mice_camera_sticker_btn);
        // Waits until the button has a click listener, which shows the camera's controls are
        // bound.
        assertTrue("the sticker button is set up", StandIn.idleUntil(button::hasOnClickListeners, 15000));
        // Advances the main looper one second before the tap, so that two openings in a row are a
        // second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
        button.performClick();
        // The dialog is an activity, built from the intent the home recorded.
        StickerDialog dialog = Robolectric.buildActivity(StickerDialog.class, nextScreen(home, StickerDialog.class)).setup().get();
        ViewGroup tabs = dialog.findViewById(R.id.filter_tab);
        // Five category tabs, one per kind of sticker; they are matched by their view tag, such as
        // "sign" or "counter".
        assertTrue(StandIn.idleUntil(() -> tabs.getChildCount() == 5, 8000));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (key.equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        return dialog;
    }

    private static Intent nextScreen(Activity from, Class<?> type) {
        Intent open = shadowOf(from).getNextStartedActivity();
        // Skips and discards any other recorded intents until one for the wanted class appears; if
        // none does, open ends as null and the assert fails.
        while (open != null && !type.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " opens", open);
        return open;
    }

    /** The sticker of this category on the camera. */
    private static BBStickerV2CoreBean sticker(Mice2020MainActivity home, String category) {
        for (BBStickerV2CoreBean bean : home.mCV.stickerController.getAllStickerBeans()) {
            if (category.equals(bean.getCategory())) {
                return bean;
            }
        }
        // Fails the test when no sticker on the camera has this category.
        throw new AssertionError("no " + category + " sticker on the camera");
    }
}
