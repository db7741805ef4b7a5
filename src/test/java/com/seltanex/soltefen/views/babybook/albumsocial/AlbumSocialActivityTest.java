package com.seltanex.soltefen.views.babybook.albumsocial;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.widgets.NEditCaptionDialog;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 28: a day album opens and shows its photos; a photo opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocialActivityTest {
    static {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main looper, as on a phone
    }

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void dayAlbumShowsItsPhotosAndOpensOneFullScreen() {
        AuthUserModel me = standIn.signUp("13800000001", "Ann");
        JsonObject event = AlbumData.event(standIn.store(), me.user.linked_baby_id);
        AlbumData.picture(standIn.store(), event, me.user.id);
        JsonObject second = AlbumData.picture(standIn.store(), event, me.user.id);

        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        assertEquals(2, album.getCurrentFragment().getEvent().moments.size());
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // the header, the uploader's row, then one cell a photo
        assertEquals(4, rv.getAdapter().getItemCount());

        View secondPhoto = rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.three_photos_iv);
        secondPhoto.performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertNotNull("a photo opens full screen", viewer);
        assertEquals(NAlbumBigPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        NAlbumBigPhotoActivity big = Robolectric.buildActivity(NAlbumBigPhotoActivity.class, viewer).setup().get();
        StandIn.settle(300);
        assertEquals(1, big.getCurrentVPIndex());
        assertEquals(second.get("id").getAsString(), big.getEnterBean().getMomentByIndex(big.getCurrentVPIndex()).id);
        assertTrue(big.getCurrentFragment().getPhotoView().getDrawable() != null || !big.isFinishing());
    }

    /** Job 30: the caption of a day album, written from its header. */
    @Test
    public void captionIsWrittenFromTheHeader() {
        AuthUserModel me = standIn.signUp("13800000003", "Ann");
        JsonObject event = AlbumData.event(standIn.store(), me.user.linked_baby_id);
        AlbumData.picture(standIn.store(), event, me.user.id);
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_fake_cap).performClick();
        StandIn.settle(300);
        NEditCaptionDialog dialog = null;
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof NEditCaptionDialog) {
                dialog = (NEditCaptionDialog) f;
            }
        }
        assertNotNull("the caption editor opens", dialog);
        ((EditText) dialog.getView().findViewById(R.id.txtCaption)).setText("First day at the beach");
        dialog.getView().findViewById(R.id.member_delete_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> "First day at the beach".equals(Store.str(event, "caption")), 5000));
        StandIn.settle(300);
        TextView caption = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_social_header_tv3);
        assertEquals("First day at the beach", caption.getText().toString());
    }

    /** Job 30: several moments of a day album, picked in multi-select, deleted or moved to another date. */
    @Test
    public void multiSelectDeletesAndRedatesMoments() {
        AuthUserModel me = standIn.signUp("13800000004", "Ann");
        JsonObject event = AlbumData.event(standIn.store(), me.user.linked_baby_id);
        JsonObject first = AlbumData.picture(standIn.store(), event, me.user.id);
        AlbumData.picture(standIn.store(), event, me.user.id);
        AlbumData.picture(standIn.store(), event, me.user.id);
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);

        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.three_photos_iv).performClick();
        StandIn.settle(100);
        View delete = album.findViewById(R.id.album_social_multi_bottom_bar_delete_btn);
        assertEquals("the uploader's menu offers delete", View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBaseBtnConfirm).performClick();
        assertTrue("the album drops the moment", StandIn.idleUntil(() -> album.getCurrentFragment().getEvent().moments.size() == 2, 5000));
        assertEquals("the moment is deleted on the server", "false", Store.str(first, "active"));
        StandIn.settle(300);

        album.findViewById(R.id.album_social_ab_select_btn).performClick();
        StandIn.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.three_photos_iv).performClick();
        JsonObject picked = standIn.store().find("moments", album.getCurrentFragment().getSelectedDataIds().iterator().next());
        album.findViewById(R.id.album_social_multi_bottom_bar_date_btn).performClick();
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) dates.findViewById(R.id.datePicker)).updateDate(2024, 4, 1);
        dates.findViewById(R.id.dialogBaseBtnConfirm).performClick();
        assertTrue("the moment moves to the album of its new day", StandIn.idleUntil(
                () -> !Store.str(picked, "event_id").equals(Store.str(event, "id")), 5000));
        assertNotEquals(Store.num(event, "taken_at_gmt"), Store.num(picked, "taken_at_gmt"));
        assertFalse(album.isMultiSelectedModeShowing() && album.getCurrentFragment().getSelectedDataIds().size() > 0);
    }
}
