/*
 * Exercises the share paths from the photos of a place, with two tests that share no state. The
 * first builds family and two located photos, opens the place's screen through a plain host
 * activity, and sends the photos to Bob's chat through the share sheet. It then takes the link
 * path to the system chooser, and finally has Bob open the stored share. The second picks a
 * gallery photo, uploads it, opens it full screen from its day album and checks that the bytes
 * sent to another app match the file. openShareSheet and mapMoment are used only by the first
 * test.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.LocationMomentsActivity;
import com.seltanex.soltefen.views.ImageTag.upload.FastUploadActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photos of a place go to a family member's chat or out to another app, and the family member opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Both constants are used as phone numbers for sign-up and sign-in.
     */
    private static final String ANN = "13800138030";
    private static final String BOB = "13800138031";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void photosOfAPlaceAreSharedWithFamilyAndAsALink() {
        Application app = RuntimeEnvironment.getApplication();
        AuthUserModel bob = standIn.signUp(BOB, "Bob");
        AuthUserModel ann = standIn.signUp(ANN, "Ann");
        // Ann signed up last, so she is signed in and sends the invitation; invitedAndAccepted
        // leaves Bob signed in, hence the sign-in on the next line.
        Albums.invitedAndAccepted(standIn, BOB, "husband", "wife");
        standIn.signIn(ANN);
        // The share sheet lists members from MemberProvider, so Bob must be known there before the
        // sheet is opened.
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(String.valueOf(bob.user.id)) != null, 10000));
        THLatLng park = new THLatLng(31.2, 121.5);
        List<MapMoment> place = new ArrayList<>();
        // Both photos are taken three days ago at the park, and each one passed on is the first
        // moment of the day album it was filed in.
        for (int i = 0; i < 2; i++) {
            place.add(mapMoment(Albums.day(standIn, ann.user.linked_baby_id, 3, park)));
        }

        // a spot of the map (the map engine itself can't run here) opens its photos by day; a
        // day's share button opens the share sheet
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        LocationMomentsActivity.launchActivity(map, park, place);
        LocationMomentsActivity photos = Robolectric.buildActivity(LocationMomentsActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        RecyclerView grid = photos.findViewById(R.id.location_moments_RV);
        // The grid is expected to settle at three child views before the share button of its first
        // child is pressed.
        assertTrue(StandIn.idleUntil(() -> grid.getChildCount() == 3, 15000));

        Dialog sheet = openShareSheet(grid);
        // Send is pressed before any member is ticked.
        sheet.findViewById(R.id.th_new_share_btn).performClick();
        StandIn.settle(300);
        assertTrue("nobody picked: nothing is sent", sheet.isShowing() && standIn.store().table("shares").isEmpty());
        RecyclerView members = sheet.findViewById(R.id.th_new_share_member_rv);
        // The first row of the member list is Bob.
        members.getChildAt(0).performClick();
        ((EditText) sheet.findViewById(R.id.th_new_share_et)).setText("Look where we were");
        sheet.findViewById(R.id.th_new_share_btn).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("shares").size() == 1, 15000));
        JsonObject toBob = standIn.store().table("shares").values().iterator().next();
        assertEquals(bob.user.id, toBob.getAsJsonArray("to_user_ids").get(0).getAsLong());
        assertEquals("Look where we were", Store.str(toBob, "message"));
        // Both moments passed to the place screen are in the share.
        assertEquals(2, toBob.getAsJsonArray("sharable_ids").size());

        // the system share sheet gets the link of a new share
        openShareSheet(grid).findViewById(R.id.th_new_share_oth).performClick();
        // The chooser is started asynchronously once the new share exists, so the test waits for
        // it.
        assertTrue(StandIn.idleUntil(() -> shadowOf(photos).peekNextStartedActivity() != null, 15000));
        Intent chooser = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text must be an http link ending in /shares/ followed by a numeric id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("http://.*/shares/\\d+"));

        // Bob opens what Ann shared with him
        Global.logout(app);
        standIn.signIn(BOB);
        // The screen is built from the stored share's id, as Bob's app would open it.
        ShareMomentsCollectionActivity shared = Robolectric.buildActivity(ShareMomentsCollectionActivity.class,
                ShareMomentsCollectionActivity.getIntent(app, Store.str(toBob, "id"))).setup().get();
        RecyclerView sharedGrid = shared.findViewById(R.id.share_moments_collection_rv);
        assertTrue(StandIn.idleUntil(() -> sharedGrid.getAdapter().getItemCount() == 2, 15000));
    }

    /** A photo picked in the phone's gallery and uploaded goes out to another app from its day album. */
    @Test
    public void aGalleryPhotoIsSharedToAnotherApp() throws Exception {
        AuthUserModel ann = standIn.signUp(ANN, "Ann");
        // The photo is dated a minute ago, so it is in the gallery with a past date.
        File red = PhoneGallery.install().addPhoto("red.jpg", Color.RED, System.currentTimeMillis() - 60000);
        // The gallery screen reads the phone's storage only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimplePhotoLocalGridActivity.launchActivity(Screens.from(), String.valueOf(ann.user.id), "timeline");
        SimplePhotoLocalGridActivity gallery = Screens.next(SimplePhotoLocalGridActivity.class);
        // Gives the gallery grid time to load the photo.
        StandIn.settle(1000);
        // The title button of the first cell selects the photo for upload.
        Screens.tap(((RecyclerView) gallery.findViewById(R.id.simple_photo_local_grid_rv)).getChildAt(0).findViewById(R.id.photo_local_grid_item_titleBtn));
        Screens.tap(gallery, R.id.btn_upload);
        Screens.next(FastUploadActivity.class);
        assertTrue(StandIn.idleUntil(() -> standIn.store().where("moments", "baby_id", ann.user.linked_baby_id).size() == 1, 20000));
        JsonObject moment = standIn.store().where("moments", "baby_id", ann.user.linked_baby_id).get(0);

        // day album -> the photo full screen -> its bottom bar's Share
        AlbumSocialActivity album = AlbumData.openDayAlbum(standIn.store().find("events", Store.str(moment, "event_id")));
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // Adapter position 2 is the row that holds the three-photo image view; clicking it starts
        // the full-screen viewer.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.three_photos_iv).performClick();
        NAlbumBigPhotoActivity viewer = Robolectric.buildActivity(NAlbumBigPhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        StandIn.settle(300);
        viewer.findViewById(R.id.babybook_social_shareBtn).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null, 15000));
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is read through the content resolver, as the receiving app would read it, and
        // try-with-resources closes it.
        try (InputStream in = viewer.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals("the other app gets the photo", Files.readAllBytes(red.toPath()), in.readAllBytes());
        }
    }

    private static Dialog openShareSheet(RecyclerView grid) {
        // Presses the share layout of the first grid child, waits 300 ms and returns the latest
        // dialog, asserting that it is showing.
        grid.getChildAt(0).findViewById(R.id.layout_share).performClick();
        StandIn.settle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** A moment as the map hands it on: the first moment of a day album. */
    private MapMoment mapMoment(JsonObject event) {
        // Only id, baby_id, picture and taken_at_gmt are copied from the first stored moment of
        // the day album; the other fields of MapMoment keep their defaults.
        JsonObject m = standIn.store().where("moments", "event_id", Store.str(event, "id")).get(0);
        MapMoment moment = new MapMoment();
        moment.id = Store.str(m, "id");
        moment.baby_id = Store.str(m, "baby_id");
        moment.picture = Store.str(m, "picture");
        moment.taken_at_gmt = Store.num(m, "taken_at_gmt");
        return moment;
    }
}
