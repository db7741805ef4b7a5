/*
 * Checks that choosing every moment of a day album on the batch screen sends all of their ids to
 * the download screen. The test signs up a user, adds two photos to the user's linked baby, and
 * opens the batch screen for the day album that holds the second photo. It then taps select-all
 * and the bottom action. It expects the next started intent to name NMomentDownloadActivity and to
 * carry both moment ids in its comma-joined "moment_ids" extra.
 */
package com.seltanex.soltefen.views.album.albumBatch;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.moment.NMomentDownloadActivity;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.albumBatch.entity.EnterBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A day album's moments picked in the batch screen (a member timeline's download) go to the download. */
@RunWith(RobolectricTestRunner.class)
public class BatchProcessMomentsActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void allMomentsOfADayAlbumArePickedForDownload() {
        AuthUserModel me = standIn.signUp("13800000031", "Ann");
        // Only the id of the first photo is kept. The final assertion expects it to be in the same
        // day album as the second photo, which is the one the event is looked up from.
        String first = Store.str(AlbumData.photo(standIn, me.user.linked_baby_id), "id");
        JsonObject photo = AlbumData.photo(standIn, me.user.linked_baby_id);
        String second = Store.str(photo, "id");
        JsonObject event = AlbumData.eventOf(standIn.store(), photo);
        // A bare activity serves as the launch point, so its shadow records the intent that
        // EnterBean starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        new EnterBean().launchDownloadMoments(from, Store.str(event, "id"));
        // The screen is not started at once, so the test polls for up to 5000 ms until an intent
        // is queued.
        assertTrue("the batch screen opens", StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        // The queued intent is taken off the shadow and used to build the batch screen, so that
        // screen gets the extras EnterBean put on it.
        BatchProcessMomentsActivity batch = Robolectric.buildActivity(BatchProcessMomentsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        batch.findViewById(R.id.batch_process_moments_top_select_all_btn).performClick();
        StandIn.settle(100); // the screen takes one tap at a time
        batch.findViewById(R.id.batch_process_moments_bottom_tv).performClick();

        Intent download = shadowOf(batch).getNextStartedActivity();
        assertNotNull("the download starts", download);
        assertEquals(NMomentDownloadActivity.class.getName(), download.getComponent().getClassName());
        // Both sides are turned into sets, so the order of the ids in the joined extra does not
        // matter, and neither does a repeated id.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(download.getStringExtra("moment_ids").split(","))));
    }
}
