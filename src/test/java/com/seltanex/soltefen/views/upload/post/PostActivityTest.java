/*
 * Covers the post screen in two uses: editing an already uploaded photo moment, and posting a
 * short video. The edit test first posts a moment through MomentPostOffice, waits for the store to
 * hold it and for NMomentFactory to know it, then edits caption, date and privacy on PostActivity
 * and checks both the store and the local copy. The video tests write a clip through PhoneGallery,
 * open the screen through launch4ShortVideo and wait for a video moment to appear for the baby,
 * once on a screen rebuilt by recreate().
 */
package com.seltanex.soltefen.views.upload.post;

import android.graphics.Color;
import android.widget.DatePicker;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.PhoneGallery;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A posted moment's caption and date are edited on the post screen and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void editedCaptionAndDateMoveTheMomentToItsNewDay() throws Exception {
        AuthUserModel me = standIn.signUp("13800000021", "Dan");
        // The photo is written to DCIM/Camera but not listed in any gallery, since only its path
        // is passed on.
        NMoment posted = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id,
                PhoneGallery.photo("walk.jpg", Color.YELLOW).getPath(), 0, new Date(), "myself", null, null, null);
        MomentPostOffice.deliverForMe(posted);
        // The client_id links the local moment to its record in the store; this polls for up to
        // 20000 ms for that record.
        assertTrue(StandIn.idleUntil(() -> !standIn.store().where("moments", "client_id", posted.client_id).isEmpty(), 20000));
        // The checks after saving read this same object again instead of querying the store anew.
        JsonObject onServer = standIn.store().where("moments", "client_id", posted.client_id).get(0);
        String momentId = onServer.get("id").getAsString();
        // The moment's first album id, kept to prove later that the date change moved it
        // elsewhere.
        String firstDay = onServer.get("event_id").getAsString();
        // The edit screen looks the moment up by id, so the factory must know it before the screen
        // opens; a timeout here is not itself asserted.
        StandIn.idleUntil(() -> NMomentFactory.getInstance().getMomentById(momentId) != null, 15000);

        // the photo viewer's menu: Edit
        PostActivity.launchEditActivity(Screens.from(), momentId, false);
        PostActivity post = Screens.next(PostActivity.class);
        ((EditText) post.findViewById(R.id.txtDescription)).setText("First walk in the park");
        // Tapping the date button opens a DateSelectDialog, taken from ShadowDialog's newest
        // dialog.
        Screens.tap(post, R.id.btnTakenAtImageBtn);
        DateSelectDialog dates = (DateSelectDialog) ShadowDialog.getLatestDialog();
        Calendar dayBefore = Calendar.getInstance();
        // Calendar carries across month and year boundaries, so the first of a month steps back to
        // the last day of the month before.
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(dayBefore.get(Calendar.YEAR),
                dayBefore.get(Calendar.MONTH), dayBefore.get(Calendar.DAY_OF_MONTH));
        Screens.tap(dates.getTvConfirm());
        // who may see it: the whole family instead of only me
        Screens.tap(post, R.id.post_privacy_btn);
        PigUploadPermissionActivity privacy = Screens.next(PigUploadPermissionActivity.class);
        // The intent that started the privacy screen is kept so returnTo can hand its result back
        // to the post screen.
        Intent asked = Screens.started;
        RecyclerView choices = privacy.findViewById(R.id.upload_permission_rv);
        // Picks the choice at adapter position 0 by tapping its group root.
        Screens.tap(choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mission_permission_group_root));
        Screens.tap(privacy, R.id.pig_upload_permission_save);
        // Delivers the privacy screen's result to the post screen as if it had been closed
        // normally.
        Screens.returnTo(post, asked, privacy);
        Screens.tap(post, R.id.post_bottom_menu_btn);

        // Saving runs in the background; the screen finishing within 10000 ms is the sign that it
        // is done.
        assertTrue("saved and closed", StandIn.idleUntil(post::isFinishing, 10000));
        assertEquals("First walk in the park", text(onServer, "content"));
        // The store's privacy value for the moment is expected to read "private" after the save.
        assertEquals("private", text(onServer, "privacy"));
        Calendar taken = Calendar.getInstance();
        // taken_at_gmt is in seconds, so it is multiplied by 1000 before being set on a Calendar.
        taken.setTimeInMillis(onServer.get("taken_at_gmt").getAsLong() * 1000);
        // Only the day of the year is compared, so the hour the moment was taken does not matter.
        assertEquals(dayBefore.get(Calendar.DAY_OF_YEAR), taken.get(Calendar.DAY_OF_YEAR));
        assertNotEquals("it now belongs to the day before's album", firstDay, onServer.get("event_id").getAsString());
        List<JsonObject> days = standIn.store().where("events", "id", firstDay);
        // The first album record is still in the store, but its active field reads "false" once
        // its only moment has moved out.
        assertEquals("the emptied day album is gone", "false", days.get(0).get("active").getAsString());
        // The local factory copy must carry the new caption too, not only the store.
        assertEquals("First walk in the park", NMomentFactory.getInstance().getMomentById(momentId).content);
    }

    /** A short video from the video editor: posted with its caption, uploaded as the member's video. */
    @Test
    public void shortVideoIsPostedWithItsCaption() throws Exception {
        AuthUserModel me = standIn.signUp("13800000023", "Dan");
        // A 3000 ms clip is written as 3 whole seconds and listed in the gallery.
        File clip = PhoneGallery.install().addVideo("clip.mp4", 3000, System.currentTimeMillis());
        // the video editor hands on the source clip and the finished video (here the same file)
        PostActivity.launch4ShortVideo(Screens.from(), null, clip.getPath(), clip.getPath(), String.valueOf(me.user.id), false,
                new NMomentCreateBean.ShortVideoMeta("video_editor", 1, 0, 0, 0, null, null));
        PostActivity post = Screens.next(PostActivity.class);
        ((EditText) post.findViewById(R.id.txtDescription)).setText("Splashing");
        // Posting a short video uses the upload button, not the menu button that saves an edit.
        Screens.tap(post, R.id.post_bottom_upload_btn);

        long baby = me.user.linked_baby_id;
        // Polls for up to 20000 ms until any moment exists for the baby; this new account is
        // expected to have only this one.
        assertTrue("uploaded", StandIn.idleUntil(() -> !standIn.store().where("moments", "baby_id", baby).isEmpty(), 20000));
        JsonObject video = standIn.store().where("moments", "baby_id", baby).get(0);
        assertEquals("video", text(video, "type"));
        assertEquals("Splashing", text(video, "content"));
        // Checks only the extension of the stored video path.
        assertTrue(text(video, "video_path").endsWith(".mp4"));
    }

    /** The post screen of a short video, made again when the phone is turned, still posts it. */
    @Test
    public void shortVideoIsPostedAfterThePhoneIsTurned() throws Exception {
        AuthUserModel me = standIn.signUp("13800000028", "Dan");
        File clip = PhoneGallery.install().addVideo("clip.mp4", 3000, System.currentTimeMillis());
        PostActivity.launch4ShortVideo(Screens.from(), null, clip.getPath(), clip.getPath(), String.valueOf(me.user.id), false,
                new NMomentCreateBean.ShortVideoMeta("video_editor", 1, 0, 0, 0, null, null));
        // Built through an ActivityController from the intent that launch4ShortVideo started, so
        // recreate() can rebuild it.
        ActivityController<PostActivity> post = Robolectric.buildActivity(PostActivity.class, Screens.nextIntent(PostActivity.class)).setup();
        post.recreate(); // the phone is turned
        // Taps upload straight after the rebuild, so the clip and caption data must survive
        // recreate() for the upload to happen.
        Screens.tap(post.get(), R.id.post_bottom_upload_btn);

        long baby = me.user.linked_baby_id;
        assertTrue("uploaded", StandIn.idleUntil(() -> !standIn.store().where("moments", "baby_id", baby).isEmpty(), 20000));
    }

    private static String text(JsonObject record, String key) {
        // Gives null both for a missing key and for a JSON null value; any other value is read
        // with getAsString, so a number comes back as its text.
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : null;
    }
}
