/*
 * Runs the tag-share flow under Robolectric. A new user's two photos get a freshly created tag
 * through the app's own moment calls. The picker that the tag page opens is then launched for that
 * tag, one photo is ticked and Done is pressed. Each stage waits on the store or the adapter
 * through StandIn.idleUntil. The order matters: the tagging records must be stored before the
 * picker loads, or it finds nothing to show.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.album.AlbumData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Milestones: a tag's page asks for photos of the tag; the one picked is shared with it. */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoSelectActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void photoPickedFromTheTagIsSharedWithIt() {
        AuthUserModel me = standIn.signUp("13800000057", "Ann");
        // Each account has its own album, and its id is what the tag and the photos are filed
        // under.
        long baby = me.user.linked_baby_id;
        // two photos of a day, and a tag of the album (created as the tag search does) that both carry
        JsonObject[] photos = {AlbumData.photo(standIn, baby), AlbumData.photo(standIn, baby)};
        Answer<TagEntityForServer> made = new Answer<>();
        ImageTagServiceFactory.createTag(baby, "First steps", made);
        // await blocks until the server replies, so the tag id is known before any photo is
        // tagged.
        TagEntity tag = made.await().body.tag;
        for (JsonObject photo : photos) {
            NMomentFactory.getInstance().getMomentFromServer(Store.str(photo, "id")).addTagForMoment(tag, null);
        }
        // Two records are expected, one for each photo; the wait gives up after 5000 ms and
        // returns false.
        assertTrue("the photos carry the tag", StandIn.idleUntil(() -> standIn.store().where("tagging_records", "tag_id", tag.tag_id).size() == 2, 5000));

        // the tag's web page calls the app's bridge (momentTagShare), which opens the picker
        Activity page = Screens.from();
        NewPhotoSelectActivity.launchActivity(page, tag.tag_id, baby);
        // The picker was started for a result, so its finish hands RESULT_OK back to the page.
        NewPhotoSelectActivity picker = Screens.open(shadowOf(page).getNextStartedActivityForResult().intent);
        RecyclerView rows = picker.findViewById(R.id.new_photo_select_rv);
        // The two tagged photos show as one item of the adapter, so this waits for a count of 1,
        // not 2.
        assertTrue("the tag's photos show", StandIn.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000));
        // Gives the row time to be laid out, so its view holder exists before it is tapped.
        StandIn.settle(100);
        Screens.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.new_photo_select_item_photoIV2Root));
        Screens.tap(picker, R.id.new_photo_select_done_btn);

        assertTrue("the share is stored", StandIn.idleUntil(() -> !standIn.store().table("tagging_record_shares").isEmpty(), 5000));
        JsonObject share = standIn.store().table("tagging_record_shares").values().iterator().next();
        // Only the one tapped photo is in the share, though two carry the tag.
        assertEquals(1, share.getAsJsonArray("moment_ids").size());
        assertTrue(StandIn.idleUntil(picker::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
