/*
 * Covers tagging a photo from the full-screen viewer. openViewer goes from a day album to its
 * photo in the viewer, and openSearch taps the viewer's tag button and opens the tag search from
 * the intent it started. The first test creates a tag in one search and picks it in a second one,
 * checks the tagging record and the viewer's chip, then follows the chip to the tag's detail and
 * writes a day description from its footer. The second test types a height and expects a
 * measurement form whose value is stored as a tagging record rather than as a new tag. Results are
 * read from the moment_tags and tagging_records tables in standIn's store and polled, because the
 * server calls finish asynchronously.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.TagDescEditDialog;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo is tagged from the viewer; the tag's album shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageTagTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void tagCreatedInTheSearchIsPickedForThePhoto() {
        AuthUserModel me = standIn.signUp("13800000055", "Ann");
        // AlbumData.photo stores one photo for the baby, and eventOf finds its day, so the viewer
        // opens on that photo.
        JsonObject photo = AlbumData.photo(standIn, me.user.linked_baby_id);
        NAlbumBigPhotoActivity viewer = openViewer(AlbumData.eventOf(standIn.store(), photo));

        // a new tag: typed in the search and created
        SearchImageTagForFamilyTreeActivity search = openSearch(viewer);
        ((EditText) search.findViewById(R.id.txtSearch)).setText("Beach");
        Screens.tap(search, R.id.btn_create);
        // Creating a tag stores it and finishes the search without tagging the photo; tagging
        // happens only in the next step.
        assertTrue("the tag is stored", StandIn.idleUntil(() -> !standIn.store().where("moment_tags", "tag_name", "Beach").isEmpty(), 5000));
        assertTrue(search.isFinishing());

        // the search lists it now; picking it tags the photo
        search = openSearch(viewer);
        RecyclerView tags = search.findViewById(R.id.tag_rv);
        // Exactly one entry, the tag just created, so position 0 is that tag.
        assertEquals(1, tags.getAdapter().getItemCount());
        Screens.tap(tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.local_tag_list_item));
        // The id is read from the stored tag so that the tagging record is matched to this tag and
        // not only to a name.
        String tagId = Store.str(standIn.store().where("moment_tags", "tag_name", "Beach").get(0), "id");
        assertTrue("the photo carries the tag", StandIn.idleUntil(
                () -> !standIn.store().where("tagging_records", "moment_id", Store.str(photo, "id")).isEmpty(), 5000));
        assertEquals(tagId, Store.str(standIn.store().where("tagging_records", "moment_id", Store.str(photo, "id")).get(0), "tag_id"));
        assertTrue(search.isFinishing());
        // The chip shows the tag name in brackets.
        assertTrue("the viewer shows the tag", Screens.texts(viewer.findViewById(R.id.view_tag)).contains("[Beach]"));

        // the tag's album: the photo, and a description written for its day
        RecyclerView chips = viewer.findViewById(R.id.view_tag);
        // The first chip is the only tag on the photo.
        Screens.tap(chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_big_tag_root));
        NTagDetailActivity detail = Screens.next(NTagDetailActivity.class);
        // More than one item means at least one day has loaded ahead of the footer; the wait is
        // not asserted, and the count check below fails instead if loading never completes.
        StandIn.idleUntil(() -> ((RecyclerView) detail.findViewById(R.id.tag_detail_rv)).getAdapter().getItemCount() > 1, 5000);
        RecyclerView days = detail.findViewById(R.id.tag_detail_rv);
        assertEquals("one photo", "1", ((TextView) detail.findViewById(R.id.tag_detail_photo_count)).getText().toString());
        // The last adapter position holds the footer with the add-description control.
        int footer = days.getAdapter().getItemCount() - 1;
        // Scrolls first so the footer's view holder is bound, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        days.scrollToPosition(footer);
        StandIn.settle(100);
        Screens.tap(days.findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.tv_add_des));
        TagDescEditDialog edit = (TagDescEditDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TagDescEditDialog).findFirst().get(); // the photos' image loader adds its own fragment
        ((EditText) edit.getView().findViewById(R.id.txtCaption)).setText("Sandcastles");
        Screens.tap(edit.getView().findViewById(R.id.member_delete_ok));
        // tag_day_desc appears on the tag record only once the description is saved, so its
        // presence is the wait condition.
        assertTrue("the day's description is stored", StandIn.idleUntil(() -> standIn.store().find("moment_tags", tagId).has("tag_day_desc"), 5000));
        assertTrue(standIn.store().find("moment_tags", tagId).get("tag_day_desc").toString().contains("Sandcastles"));
    }

    /** Milestones: "height" typed in the search records a measurement of that day, not a plain tag. */
    @Test
    public void heightTypedInTheSearchIsRecordedAsAMeasurement() {
        AuthUserModel me = standIn.signUp("13800000056", "Ann");
        JsonObject event = AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, me.user.linked_baby_id));
        SearchImageTagForFamilyTreeActivity search = openSearch(openViewer(event));
        ((EditText) search.findViewById(R.id.txtSearch)).setText("Height");
        Screens.tap(search, R.id.btn_create);
        // The height form is a fragment added to the search screen; waiting for any fragment is
        // enough, since the first one is taken as the form.
        assertTrue("the height form opens", StandIn.idleUntil(() -> !search.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        ImageTagDialog form = (ImageTagDialog) search.getSupportFragmentManager().getFragments().get(0);
        ((EditText) form.getView().findViewById(R.id.et_attr_value)).setText("75.5");
        Screens.tap(form.getView().findViewById(R.id.tv_ok));

        // The measurement is looked for under tag_id "1", and its tag_field_info must carry the
        // typed 75.5.
        assertTrue("the measurement is stored", StandIn.idleUntil(() -> !standIn.store().where("tagging_records", "tag_id", "1").isEmpty(), 5000));
        JsonObject record = standIn.store().where("tagging_records", "tag_id", "1").get(0);
        assertTrue(record.get("tag_field_info").toString().contains("75.5"));
        assertTrue("no plain tag named height", standIn.store().where("moment_tags", "tag_name", "Height").isEmpty());
        // The search screen may close after the store write, so this waits rather than checking
        // once.
        assertTrue(StandIn.idleUntil(search::isFinishing, 5000));
    }

    /** Opens the day album, then its only photo full screen. */
    private static NAlbumBigPhotoActivity openViewer(JsonObject event) {
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // Under Robolectric the click only records the started intent, so the viewer is built from
        // getNextStartedActivity and settled before it is used.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.three_photos_iv).performClick();
        NAlbumBigPhotoActivity viewer = Robolectric.buildActivity(NAlbumBigPhotoActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        StandIn.settle(300);
        return viewer;
    }

    private static SearchImageTagForFamilyTreeActivity openSearch(NAlbumBigPhotoActivity viewer) {
        Screens.tap(viewer, R.id.album_big_photo_tag_btn);
        // nextIntent returns the intent that the tap started, and Screens.open creates the search
        // screen from it.
        Intent open = Screens.nextIntent(SearchImageTagForFamilyTreeActivity.class);
        return Screens.open(open);
    }
}
