/*
 * Robolectric tests of the full-screen viewer that a day album opens for one moment: video
 * playback and its cache, likes and comments, recreation, and downloads to the phone's media
 * store. openViewer taps the moment row in the album list and builds the viewer from the intent
 * the album started. menu opens the viewer's bottom menu, which is a separate activity started by
 * intent, and taps the item that has a given label. The download tests check the media store
 * through the shadow content resolver or through a query.
 */
package com.seltanex.soltefen.views.album.big;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.BottomMenuDialog;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import standin.server.Store;
import velvenor.freedom.os.io.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo or video of a day album full screen, liked and commented on;
 * downloaded from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NAlbumBigPhotoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Taps the only moment of the album and opens the viewer it starts. */
    private NAlbumBigPhotoActivity openViewer(AlbumSocialActivity album) {
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // The moment row sits at adapter position 2. Position 0 is the header, so the row must
        // already be laid out for its view holder to be found.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.three_photos_iv).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertNotNull("the moment opens full screen", open);
        NAlbumBigPhotoActivity viewer = Robolectric.buildActivity(NAlbumBigPhotoActivity.class, open).setup().get();
        // Lets the viewer load the moment before the caller inspects it.
        StandIn.settle(300);
        return viewer;
    }

    @Test
    public void videoPlaysFullScreen() {
        AuthUserModel me = standIn.signUp("13800000011", "Ann");
        JsonObject video = AlbumData.video(standIn, me.user.linked_baby_id);
        AlbumData.clearGallery();

        AlbumSocialActivity album = AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), video));
        NAlbumBigPhotoActivity viewer = openViewer(album);
        assertTrue("the video plays", StandIn.idleUntil(
                () -> viewer.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING, 5000));
        // The duration is compared in milliseconds: 3000 means a three-second video.
        assertEquals("its length, read from the video", 3000, viewer.getVideoView().getDuration());

        // a copy is stored as it plays; opened again, with an address the app has signed anew, it plays from that copy
        File cache = new File(viewer.getCacheDir(), "video-cache");
        // Polls until there is exactly one file and its name does not end in ".part". Only then is
        // the copy accepted as stored.
        assertTrue("a copy is stored", StandIn.idleUntil(
                () -> cache.list().length == 1 && !cache.list()[0].endsWith(".part"), 5000));
        // The second in which the first address was signed is noted. For example, if it was signed
        // in second 100, the wait ends once the clock reads 101, so the next open gets a different
        // signed address.
        long signed = System.currentTimeMillis() / 1000;
        StandIn.idleUntil(() -> System.currentTimeMillis() / 1000 > signed, 2000); // the signature changes with the second it is made in
        viewer.onBackPressed();
        StandIn.settle(500); // taps on one photo less than half a second apart count once
        // The viewer is opened again from the same album, now with the newly signed address.
        NAlbumBigPhotoActivity again = openViewer(album);
        assertTrue("the video plays again", StandIn.idleUntil(
                () -> again.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING, 5000));
        // Waits until the server has had no request for 500 ms, so any second download would
        // already have written its file before the files are counted.
        StandIn.idleUntil(() -> standIn.server.quietFor(500), 5000);
        // One file after the second playback shows the existing copy was used, not a second one
        // fetched.
        assertEquals("the one copy, not downloaded again", 1, cache.list().length);
    }

    @Test
    public void likeAndCommentOnAPhoto() {
        AuthUserModel me = standIn.signUp("13800000012", "Ann");
        long mia = AlbumData.child(me.user.id, "Mia");
        standIn.signIn("13800000012");
        JsonObject moment = AlbumData.photo(standIn, mia);
        String photo = Store.str(moment, "id");
        NAlbumBigPhotoActivity viewer = openViewer(AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), moment)));

        TextView like = viewer.findViewById(R.id.album_big_photo_like_btn);
        like.performClick();
        // One like shows as "·1" on the button right away, before the server answers.
        assertEquals("·1", like.getText().toString());
        assertTrue("the like reaches the server", StandIn.idleUntil(
                () -> !standIn.store().where("comments", "likable_id", photo).isEmpty(), 5000));
        like.performClick(); // a second tap takes the like back
        // After the second tap the like count text is empty.
        assertEquals("", like.getText().toString());
        assertTrue("the server forgets the like", StandIn.idleUntil(
                () -> standIn.store().where("comments", "likable_id", photo).isEmpty(), 5000));

        viewer.findViewById(R.id.album_big_photo_cmt_btn).performClick();
        Intent open = shadowOf(viewer).getNextStartedActivity();
        // For a single photo the comment list receives the moment id under "id", not "event_id" as
        // for a day album.
        assertEquals(photo, open.getStringExtra("id"));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        StandIn.settle(500);
        ((BabyBookCmtBar) comments.findViewById(R.id.babybook_social_cmtBar)).setText("Sweet");
        comments.findViewById(R.id.babybook_input_send_btn).performClick();
        assertTrue("the comment reaches the server", StandIn.idleUntil(
                () -> !standIn.store().where("comments", "commentable_id", photo).isEmpty(), 5000));
        StandIn.settle(300);
        // The comment list reports one comment back to the viewer through its result intent.
        assertEquals(1, shadowOf(comments).getResultIntent().getIntExtra("cmt_count", 0));
    }

    @Test
    public void turnedViewerClosesWithoutCrashing() {
        AuthUserModel me = standIn.signUp("13800000016", "Ann");
        AlbumSocialActivity album = AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, me.user.linked_baby_id)));
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // The viewer is opened by hand instead of through openViewer, because recreate needs the
        // ActivityController and not only the activity.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.three_photos_iv).performClick();
        ActivityController<NAlbumBigPhotoActivity> viewer = Robolectric.buildActivity(NAlbumBigPhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        StandIn.settle(300);
        // recreate runs the destroy and create cycle of a configuration change. The test expects
        // the recreated viewer to be finishing rather than to throw.
        viewer.recreate();
        assertTrue(viewer.get().isFinishing());
    }

    /** Opens the viewer's menu and taps the item of this text. */
    private void menu(NAlbumBigPhotoActivity viewer, int text) {
        viewer.findViewById(R.id.album_big_photo_menu_btn).performClick();
        Intent open = shadowOf(viewer).getNextStartedActivity();
        // The menu is an activity started by intent, so it is built from that intent instead of
        // being found in the viewer's window.
        assertEquals(BottomMenuDialog.class.getName(), open.getComponent().getClassName());
        BottomMenuDialog menu = Robolectric.buildActivity(BottomMenuDialog.class, open).setup().get();
        RecyclerView items = menu.findViewById(R.id.bottom_menu_rv);
        String label = viewer.getString(text);
        // Items are matched by their visible label, which is the viewer's string for the given
        // resource id.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View item = items.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) item.findViewById(R.id.bottom_menu_item_TV)).getText().toString())) {
                // a pressed item acts when the finger lifts (PressLinearLayout)
                item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                // The ACTION_UP event completes the press that was started by ACTION_DOWN.
                item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                return;
            }
        }
        // Reached only when no item carries the label, so a menu without that item fails the test.
        throw new AssertionError("the menu offers " + label);
    }

    /** The photo, downloaded from the viewer's menu, lands in the phone's media store. */
    @Test
    public void downloadsAPhotoToThePhone() {
        AuthUserModel me = standIn.signUp("13800000015", "Ann");
        JsonObject photo = AlbumData.photo(standIn, me.user.linked_baby_id);
        AlbumData.clearGallery();
        NAlbumBigPhotoActivity viewer = openViewer(AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), photo)));

        // a new user on this Android is never asked for (nor can grant) the old storage permission
        menu(viewer, R.string.download);
        // Any insert into the external images collection counts as the photo reaching the gallery.
        // The shadow content resolver records every insert statement.
        assertTrue("the photo is in the phone's gallery", StandIn.idleUntil(() -> shadowOf(viewer.getContentResolver()).getInsertStatements()
                .stream().anyMatch(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())), 5000));
        // save_msg is formatted with an empty argument, so only its fixed text is matched against
        // the toast. The toast text is also the assertion's message.
        assertTrue(Screens.toast(), Screens.toast().contains(viewer.getString(R.string.save_msg, "")));
    }

    /** A photo of the phone's gallery (kept by its media-store address), since deleted there, downloads from the server. */
    @Test
    public void downloadsAPhotoThePhoneNoLongerHolds() throws IOException {
        AuthUserModel me = standIn.signUp("13800003201", "Ann");
        // A red test photo is copied into the media store, and its content Uri becomes the
        // moment's local path.
        Uri shot = FileUtils.copyMediaFileInQ(PhoneGallery.photo("picked.jpg", Color.RED), false);
        JsonObject photo = AlbumData.upload(standIn, NMomentFactory.getInstance().createMoment(me.user.linked_baby_id,
                shot.toString(), 0, new Date(), "myself", 64, 48, null));
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        // delete must remove exactly one row, so the moment's local Uri no longer resolves when
        // the download runs.
        assertEquals("deleted from the gallery", 1, phone.delete(shot, null, null));
        NAlbumBigPhotoActivity viewer = openViewer(AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), photo)));

        menu(viewer, R.string.download);
        assertTrue("the photo is in the phone's gallery", StandIn.idleUntil(() -> {
            // The gallery was emptied by the delete, so a count of 1 means the download inserted a
            // new image. try-with-resources closes the cursor on each poll.
            try (Cursor gallery = phone.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                return gallery.getCount() == 1;
            }
        }, 5000));
        assertTrue(Screens.toast(), Screens.toast().contains(viewer.getString(R.string.save_msg, "")));
    }
}
