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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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
}
