/*
 * Drives the upload screens end to end under Robolectric, with PhoneGallery installed as the
 * device's MediaStore and the standIn rule providing sign-up, a record store and waits. The first
 * test follows picked media from the gallery grid through FastUploadActivity into stored moments
 * and files, then back through the events page. The other tests cover the grid together with its
 * full-screen viewer, and the upload menu, including screens rebuilt by recreate() as if the phone
 * were turned. Each test signs up with its own number, and the gallery, permission and screen
 * launch must all be set up before the grid is opened.
 */
package com.seltanex.soltefen.views.upload;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.NEventsUpdatePage;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.upload.FastUploadActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.upload.LocalGallery.PhotoLocalFullscreenActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019UploadEnterMenu;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos and a video picked in the phone's gallery are uploaded and come back on the timeline. */
@RunWith(RobolectricTestRunner.class)
public class GalleryUploadTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void pickedPhotosAndVideoUploadIntoTheirDayAlbum() throws Exception {
        AuthUserModel me = standIn.signUp("13800000020", "Bea");
        long babyId = me.user.linked_baby_id;
        PhoneGallery gallery = PhoneGallery.install();
        // Truncates to whole seconds, so the millisecond times stored as datetaken divide by 1000
        // with no remainder; for example 1234567 becomes 1234000.
        long now = System.currentTimeMillis() / 1000 * 1000;
        File red = gallery.addPhoto("red.jpg", Color.RED, now - 60000);
        gallery.addPhoto("blue.jpg", Color.BLUE, now - 50000);
        File clip = gallery.addVideo("clip.mp4", 3000, now - 40000);
        // The grid is opened only after this grant, so it can read the files the gallery lists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the timeline's "+" opens the gallery for the member shown
        SimplePhotoLocalGridActivity.launchActivity(Screens.from(), String.valueOf(me.user.id), "timeline");
        SimplePhotoLocalGridActivity grid = Screens.next(SimplePhotoLocalGridActivity.class);
        // Gives the grid's gallery load a simulated second on the main looper before its rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = grid.findViewById(R.id.simple_photo_local_grid_rv);
        // Counts only children that hold a grid item view; two photos and one video are expected,
        // all three added above.
        int items = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            items += list.getChildAt(i).findViewById(R.id.photo_local_grid_item) != null ? 1 : 0;
        }
        assertEquals("the day's three items", 3, items);
        // Child 0 carries the title button; after tapping it every item counts as picked, which
        // the label below checks.
        Screens.tap(list.getChildAt(0).findViewById(R.id.photo_local_grid_item_titleBtn)); // "Select all"
        // The upload button's label is the upload string followed by the picked count in brackets,
        // here "(3)".
        assertEquals(grid.getString(R.string.upload) + "(3)", ((TextView) grid.findViewById(R.id.btn_upload)).getText().toString());
        Screens.tap(grid, R.id.btn_upload);
        Screens.next(FastUploadActivity.class);

        // Polls the store for up to 30000 ms until exactly three moments exist for this baby; an
        // earlier count would fail the assertion.
        assertTrue("three moments uploaded", StandIn.idleUntil(() -> standIn.store().where("moments", "baby_id", babyId).size() == 3, 30000));
        List<JsonObject> moments = standIn.store().where("moments", "baby_id", babyId);
        JsonObject redMoment = null;
        JsonObject videoMoment = null;
        for (JsonObject m : moments) {
            // Comparing every moment's event_id with the first one's proves all three landed in a
            // single day album.
            assertEquals("one day album", moments.get(0).get("event_id"), m.get("event_id"));
            // taken_at_gmt is held in seconds, so the red photo's time is divided by 1000 before
            // comparing; with now = 1000000, (1000000 - 60000) / 1000 = 940.
            if (m.get("taken_at_gmt").getAsLong() == (now - 60000) / 1000) {
                redMoment = m;
            }
            if ("video".equals(m.get("type").getAsString())) {
                videoMoment = m;
            }
        }
        assertNotNull(redMoment);
        // The stored object under the picture key must hold exactly the bytes of the JPEG written
        // to DCIM/Camera.
        assertArrayEquals("the photo's own bytes are stored", Files.readAllBytes(red.toPath()),
                standIn.store().getObject(redMoment.get("picture").getAsString()).bytes);
        assertArrayEquals("the video's own bytes are stored", Files.readAllBytes(clip.toPath()),
                standIn.store().getObject(videoMoment.get("video_path").getAsString().replaceAll("^https?://[^/]+/", "")).bytes);
        // A video moment also carries a picture key, and an object must exist under it.
        assertNotNull("with its cover", standIn.store().getObject(videoMoment.get("picture").getAsString()));

        // the timeline's refresh (events/updates) brings the day album back with its photos and video
        NEventsUpdatePage page = NEventsFactory.getInstance().getEventsBySinceOnServer(babyId, false, null, null);
        assertEquals(1, page.list.size());
        NEvents day = page.list.get(0);
        String[] types = new String[3];
        for (int i = 0; i < 3; i++) {
            NMoment m = day.layout_detail.get(i);
            // Photos are recorded by type alone; a video adds ":true" when its path ends in .mp4,
            // so a wrong extension shows up as "video:false".
            types[i] = m.type + (m.isVideo() ? ":" + m.video_path.endsWith(".mp4") : "");
        }
        // Expects the two pictures at indexes 0 and 1 and the video at index 2 of the album's
        // layout.
        assertEquals(Arrays.asList("picture", "picture", "video:true"), Arrays.asList(types));
    }

    /** A photo opened full screen from the grid and picked there counts as picked in the grid. */
    @Test
    public void photoPickedFullScreenIsPickedInTheGrid() throws Exception {
        // The helper has already tapped a photo, so the next started screen is the full-screen
        // viewer.
        SimplePhotoLocalGridActivity grid = tapFirstOfTwoPhotosInTheGrid(standIn.signUp("13800000024", "Bea"));
        PhotoLocalFullscreenActivity full = Screens.next(PhotoLocalFullscreenActivity.class);
        // The title shows the open photo's position over the number of photos, here the first of
        // two.
        assertEquals("1/2", ((TextView) full.findViewById(R.id.photo_local_fullscreen_title)).getText().toString());
        Screens.tap(full, R.id.photo_local_fullscreen_select);
        Screens.tap(full, R.id.photo_local_fullscreen_done);
        // Done closes the viewer, which hands the pick back to the grid before the label is
        // checked.
        assertTrue(full.isFinishing());
        // The count in the label changes from nothing picked to one.
        assertEquals(grid.getString(R.string.upload) + "(1)", ((TextView) grid.findViewById(R.id.btn_upload)).getText().toString());
    }

    /** A photo opened full screen stays open with its pages when the phone is turned. */
    @Test
    public void fullScreenPhotoStaysOpenAfterATurn() throws Exception {
        tapFirstOfTwoPhotosInTheGrid(standIn.signUp("13800000026", "Bea"));
        // Built from the intent the grid started instead of through Screens.next, so an
        // ActivityController exists whose recreate() can rebuild the screen.
        ActivityController<PhotoLocalFullscreenActivity> full = Robolectric.buildActivity(PhotoLocalFullscreenActivity.class,
                Screens.nextIntent(PhotoLocalFullscreenActivity.class)).setup();
        // Lets pending main-thread work finish before and after the rebuild, so the checks see the
        // settled screen.
        StandIn.settle(300);
        full.recreate(); // the phone is turned
        StandIn.settle(300);
        assertFalse("the screen stays open", full.get().isFinishing());
        // After the rebuild the title still shows "1/2", so the position and page count survive
        // recreate().
        assertEquals("1/2", ((TextView) full.get().findViewById(R.id.photo_local_fullscreen_title)).getText().toString());
    }

    /** Opens the gallery grid on a phone with two photos and taps the first photo, which opens it full screen. */
    private static SimplePhotoLocalGridActivity tapFirstOfTwoPhotosInTheGrid(AuthUserModel me) throws Exception {
        PhoneGallery gallery = PhoneGallery.install();
        // Truncated to whole seconds, as in the first test.
        long now = System.currentTimeMillis() / 1000 * 1000;
        gallery.addPhoto("red.jpg", Color.RED, now - 60000);
        gallery.addPhoto("blue.jpg", Color.BLUE, now - 50000);
        // Granted before launching, as in the first test, so the grid can read the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimplePhotoLocalGridActivity.launchActivity(Screens.from(), String.valueOf(me.user.id), "timeline");
        SimplePhotoLocalGridActivity grid = Screens.next(SimplePhotoLocalGridActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = grid.findViewById(R.id.simple_photo_local_grid_rv);

        // Child 1 is tapped because child 0 holds the title button; this opens the first photo
        // full screen.
        Screens.tap(list.getChildAt(1).findViewById(R.id.photo_local_grid_iv_root));
        return grid;
    }

    /** The upload menu, made again when the phone is turned, still leads to the gallery. */
    @Test
    public void uploadMenuMadeAgainAfterATurnStillOpensTheGallery() {
        AuthUserModel me = standIn.signUp("13800000025", "Bea");
        // A bare FragmentActivity hosts the menu, so only the menu's own fragment state has to
        // survive the rebuild.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The menu is shown for the member that MemberProvider returns for the signed-up user.
        Pig2019UploadEnterMenu.showIt(host.get().getSupportFragmentManager(), MemberProvider.getInstance().getMemberById(String.valueOf(me.user.id)));
        StandIn.settle(300);
        host.recreate();
        StandIn.settle(300);
        // After recreate() the newest dialog is the rebuilt menu, not the one shown before the
        // turn.
        Dialog menu = ShadowDialog.getLatestDialog();
        // Screens.texts renders the texts found in the title view as a bracketed list, so the one
        // expected text is wrapped in brackets.
        assertEquals("[" + host.get().getString(R.string.upload) + "]", Screens.texts(menu.findViewById(R.id.tvTitle)));
        Screens.tap(menu.findViewById(R.id.pig_2019_upload_media_btn));
        // Fetches the intent the menu button started for the gallery grid; this is the test's
        // check that the rebuilt menu still opens it.
        Screens.nextIntent(SimplePhotoLocalGridActivity.class);
    }
}
