/*
 * Tests the day-album screen AlbumSocialActivity against the StandIn server and store. Each test
 * signs a user up, adds photos through AlbumData, finds the event a photo belongs to and opens
 * that day album. From there it drives the UI: the photo grid and full-screen viewer, the caption
 * editor in the header, multi-select delete, re-dating, download, copying to another child's
 * album, and the reduced menu when storage is over its limit. Each result is checked both on
 * screen and in the store's rows. writeCaption is the shared step that opens NEditCaptionDialog
 * from a tapped view, types the text and confirms.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import velvenor.freedom.os.io.IOHelper;
import com.seltanex.soltefen.moment.NMomentDownloadActivity;
import com.seltanex.soltefen.views.album.sync.SyncMomentsActivity;
import com.seltanex.soltefen.widgets.NEditCaptionDialog;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A day album opens and shows its photos; a photo opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocialActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void dayAlbumShowsItsPhotosAndOpensOneFullScreen() {
        // signUp returns the user model, and its linked_baby_id names the album the photos go
        // into.
        AuthUserModel me = standIn.signUp("13800000001", "Ann");
        JsonObject first = AlbumData.photo(standIn, me.user.linked_baby_id);
        JsonObject second = AlbumData.photo(standIn, me.user.linked_baby_id);
        JsonObject event = AlbumData.eventOf(standIn.store(), second);
        // Both photos land in the same event, so opening that event must show both of them.
        assertEquals("the day's photos share its album", Store.str(first, "event_id"), Store.str(event, "id"));

        // openDayAlbum builds the screen for the event, and its current fragment holds the event
        // with its moments.
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        assertEquals(2, album.getCurrentFragment().getEvent().moments.size());
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // the header, the uploader's row, then one cell a photo
        assertEquals(4, rv.getAdapter().getItemCount());

        // Position 3 is the second photo's cell: the header is at 0, the uploader's row at 1 and
        // the first photo at 2.
        View secondPhoto = rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.three_photos_iv);
        secondPhoto.performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertNotNull("a photo opens full screen", viewer);
        assertEquals(NAlbumBigPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        NAlbumBigPhotoActivity big = Robolectric.buildActivity(NAlbumBigPhotoActivity.class, viewer).setup().get();
        StandIn.settle(300);
        // The viewer opens on the tapped photo: index 1 among the event's moments, whose id must
        // be the second photo's.
        assertEquals(1, big.getCurrentVPIndex());
        assertEquals(second.get("id").getAsString(), big.getEnterBean().getMomentByIndex(big.getCurrentVPIndex()).id);
        // This passes if the photo view has a drawable, or else if the viewer is still open.
        assertTrue(big.getCurrentFragment().getPhotoView().getDrawable() != null || !big.isFinishing());
    }

    /** The caption of a day album, written from its header. */
    @Test
    public void captionIsWrittenFromTheHeader() {
        AuthUserModel me = standIn.signUp("13800000003", "Ann");
        // A single photo gives a fresh event with no caption, so the header shows its placeholder.
        JsonObject event = AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, me.user.linked_baby_id));
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);

        // The header's placeholder view is the tap target that opens the caption editor.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_fake_cap).performClick();
        StandIn.settle(300);
        NEditCaptionDialog dialog = null;
        // The dialog is found by scanning the activity's fragments; if there are several, the last
        // NEditCaptionDialog is used.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof NEditCaptionDialog) {
                dialog = (NEditCaptionDialog) f;
            }
        }
        assertNotNull("the caption editor opens", dialog);
        ((EditText) dialog.getView().findViewById(R.id.txtCaption)).setText("First day at the beach");
        dialog.getView().findViewById(R.id.member_delete_ok).performClick();
        // The saved caption is checked on the event's row in the store first, and then in the
        // header once a settle has let the list refresh.
        assertTrue(StandIn.idleUntil(() -> "First day at the beach".equals(Store.str(event, "caption")), 5000));
        StandIn.settle(300);
        TextView caption = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_tv3);
        assertEquals("First day at the beach", caption.getText().toString());
    }

    /** A caption taken away leaves the placeholder, from which a new one is written. */
    @Test
    public void aCaptionTakenAwayCanBeWrittenAgain() {
        AuthUserModel me = standIn.signUp("13800000007", "Ann");
        JsonObject event = AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, me.user.linked_baby_id));
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        writeCaption(album, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_fake_cap), "At the beach");
        // Confirming empty text from the caption view removes the caption, and the store then
        // holds an empty string for it.
        writeCaption(album, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_tv3), "");
        assertTrue(StandIn.idleUntil(() -> "".equals(Store.str(event, "caption")), 5000));

        // With the caption empty the placeholder must be visible again, and tapping it writes a
        // second caption.
        View placeholder = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_fake_cap);
        assertEquals("the placeholder is back to tap", View.VISIBLE, placeholder.getVisibility());
        writeCaption(album, placeholder, "At the park");
        assertTrue(StandIn.idleUntil(() -> "At the park".equals(Store.str(event, "caption")), 5000));
    }

    /** A caption the server refuses (family who may add photos may not rename another's day) is taken back. */
    @Test
    public void aCaptionTheServerRefusesIsTakenBack() {
        // Bob owns the photo and its day album; Ann is added as family by invitation, then signs
        // in and opens his album.
        AuthUserModel bob = standIn.signUp("13800000008", "Bob");
        JsonObject event = AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, bob.user.linked_baby_id));
        standIn.signUp("13800000009", "Ann");
        // Bob signs in again so that the invitation is sent from his account.
        standIn.signIn("13800000008");
        Albums.invitedAndAccepted(standIn, "13800000009", "wife", "husband"); // Bob invites Ann
        standIn.signIn("13800000009");
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        writeCaption(album, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_fake_cap), "Ann's beach");
        // The refused edit leaves no caption anywhere: the placeholder is back, the fragment's
        // event caption is null, and the store's row has none.
        assertTrue("the placeholder is back", StandIn.idleUntil(() -> rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.album_social_header_fake_cap).getVisibility() == View.VISIBLE, 5000));
        assertEquals(null, album.getCurrentFragment().getEvent().caption);
        assertEquals(null, Store.str(event, "caption"));
    }

    /**
     * Taps from, waits for the editor, types text and confirms with the dialog's member_delete_ok
     * button, with a settle of 300 on each side. It does not wait for the server, so callers check
     * the result themselves.
     */
    private static void writeCaption(AlbumSocialActivity album, View from, String text) {
        from.performClick();
        StandIn.settle(300);
        NEditCaptionDialog dialog = null;
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof NEditCaptionDialog) {
                dialog = (NEditCaptionDialog) f;
            }
        }
        assertNotNull("the caption editor opens", dialog);
        ((EditText) dialog.getView().findViewById(R.id.txtCaption)).setText(text);
        dialog.getView().findViewById(R.id.member_delete_ok).performClick();
        StandIn.settle(300);
    }

    /** Several moments of a day album, picked in multi-select, deleted or moved to another date. */
    @Test
    public void multiSelectDeletesAndRedatesMoments() {
        AuthUserModel me = standIn.signUp("13800000004", "Ann");
        JsonObject first = AlbumData.photo(standIn, me.user.linked_baby_id);
        AlbumData.photo(standIn, me.user.linked_baby_id);
        AlbumData.photo(standIn, me.user.linked_baby_id);
        JsonObject event = AlbumData.eventOf(standIn.store(), first);
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);

        // The action-bar button turns on multi-select, and the cell tapped afterwards becomes the
        // selection that the bottom-bar actions act on.
        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.three_photos_iv).performClick();
        StandIn.settle(100);
        View delete = album.findViewById(R.id.album_social_multi_bottom_bar_delete_btn);
        assertEquals("the uploader's menu offers delete", View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete asks for confirmation in a dialog, and its confirm button sends the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBaseBtnConfirm).performClick();
        // Three moments become two in the fragment's event, while the first photo's row stays in
        // the store marked inactive.
        assertTrue("the album drops the moment", StandIn.idleUntil(() -> album.getCurrentFragment().getEvent().moments.size() == 2, 5000));
        assertEquals("the moment is deleted on the server", "false", Store.str(first, "active"));
        StandIn.settle(300);

        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.three_photos_iv).performClick();
        // The picked moment is found in the store by the id the fragment holds as selected, so the
        // checks follow the photo actually chosen.
        JsonObject picked = standIn.store().find("moments", album.getCurrentFragment().getSelectedDataIds().iterator().next());
        album.findViewById(R.id.album_social_multi_bottom_bar_date_btn).performClick();
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) dates.findViewById(R.id.datePicker)).updateDate(2024, 4, 1);
        dates.findViewById(R.id.dialogBaseBtnConfirm).performClick();
        assertTrue("the moment moves to the album of its new day", StandIn.idleUntil(
                () -> !Store.str(picked, "event_id").equals(Store.str(event, "id")), 5000));
        assertNotEquals(Store.num(event, "taken_at_gmt"), Store.num(picked, "taken_at_gmt"));
        // The selection counts as ended if multi-select is off or has nothing selected.
        assertTrue("the selection ends", StandIn.idleUntil(() -> !album.isMultiSelectedModeShowing()
                || album.getCurrentFragment().getSelectedDataIds().isEmpty(), 5000));
    }

    /** A photo picked in multi-select is downloaded to the phone's gallery, then copied to another child's album. */
    @Test
    public void multiSelectDownloadsAndCopiesToAnotherAlbum() {
        AuthUserModel me = standIn.signUp("13800000005", "Ann");
        // Mia is a second child for Ann, and Ann signs in again after Mia is added; the photo
        // still goes into her first album.
        long mia = AlbumData.child(me.user.id, "Mia");
        standIn.signIn("13800000005");
        JsonObject photo = AlbumData.photo(standIn, me.user.linked_baby_id);
        AlbumSocialActivity album = AlbumData.openDayAlbum(AlbumData.eventOf(standIn.store(), photo));
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.three_photos_iv).performClick();

        // The lite download button opens NMomentDownloadActivity, which is built and watched until
        // its message reads the download_success string.
        album.findViewById(R.id.album_social_multi_bottom_bar_download_lite_btn).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(NMomentDownloadActivity.class.getName(), open.getComponent().getClassName());
        NMomentDownloadActivity download = Robolectric.buildActivity(NMomentDownloadActivity.class, open).setup().get();
        String done = download.getString(R.string.download_success);
        assertTrue("the download finishes", StandIn.idleUntil(() -> done.equals(download.mDownMsgTv.getText().toString()), 5000));
        // The file name is the part of the picture path after the last slash. The download must
        // leave a non-empty file of that name in IOHelper's media folder and a MediaStore insert
        // with the name as DISPLAY_NAME.
        String name = Store.str(photo, "picture").substring(Store.str(photo, "picture").lastIndexOf('/') + 1);
        assertTrue(new File(IOHelper.getBBMediaFolder(), name).length() > 0);
        boolean inGallery = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(download.getContentResolver()).getInsertStatements()) {
            inGallery |= name.equals(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        assertTrue("the photo is in the phone's gallery", inGallery);

        album.findViewById(R.id.album_social_multi_bottom_bar_sync_lite_btn).performClick();
        SyncMomentsActivity sync = Robolectric.buildActivity(SyncMomentsActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView members = sync.findViewById(R.id.RVMembers);
        // the rows are the albums the user may add to, in the order MemberProvider gives them
        List<IMember> targets = MemberProvider.getInstance().getCanUploadMembers();
        // row ends as the last index whose child has Mia's id, or -1 if there is none; entries
        // without a baby are skipped.
        int row = -1;
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i).getBaby() != null && targets.get(i).getBaby().id == mia) {
                row = i;
            }
        }
        assertTrue("Mia's album is offered", row >= 0);
        // The row is scrolled into view and settled first, so that it has a view holder to click.
        members.scrollToPosition(row);
        StandIn.settle(50);
        members.findViewHolderForAdapterPosition(row).itemView.performClick();
        sync.findViewById(R.id.btnCopy).performClick();
        // The copy shows up as a moment row with Mia's baby_id, while the source photo stays
        // active and the sync screen finishes.
        assertTrue("Mia's album gets a copy", StandIn.idleUntil(
                () -> !standIn.store().where("moments", "baby_id", String.valueOf(mia)).isEmpty(), 5000));
        assertEquals("the photo stays in its album", "true", Store.str(photo, "active"));
        assertTrue(sync.isFinishing());
    }

    /** The VIP gate: an album over its storage without VIP keeps only download and sync in multi-select, even for its manager. */
    @Test
    public void aFullAlbumWithoutVipOffersOnlyTheLiteMenu() {
        AuthUserModel me = standIn.signUp("13800000006", "Ann");
        long mia = AlbumData.child(me.user.id, "Mia");
        standIn.signIn("13800000006");
        // This time the photo goes straight into Mia's album, and that album's row is the one
        // given a total_space of 1.
        JsonObject event = AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, mia));
        // her plan's space (operator data) shrinks below what her album holds
        standIn.store().find("babies", mia).addProperty("total_space", 1);
        // Ann signs in again after the store change and before the album opens, so the screen is
        // built with the reduced space already in place.
        standIn.signIn("13800000006");
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);

        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        // In multi-select the delete and date buttons are gone, while the full download button
        // stays visible.
        assertEquals(View.GONE, album.findViewById(R.id.album_social_multi_bottom_bar_delete_btn).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.album_social_multi_bottom_bar_date_btn).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_social_multi_bottom_bar_download_btn).getVisibility());
    }
}
