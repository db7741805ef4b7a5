package com.seltanex.soltefen.views.upload;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.ImageTag.upload.FastUploadActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GalleryUploadTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void pickedPhotosAndVideoUploadToTheTimeline() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AuthUserModel me = standIn.signUp("13800000002", "Bea");
        PhoneGallery gallery = PhoneGallery.install();
        long now = System.currentTimeMillis();
        gallery.addPhoto("a.jpg", Color.RED, now - 60000);
        gallery.addPhoto("b.jpg", Color.BLUE, now - 50000);
        gallery.addVideo("c.mp4", 3000, now - 40000);

        SimplePhotoLocalGridActivity.launchActivity(Screens.from(), String.valueOf(me.user.id), "timeline");
        SimplePhotoLocalGridActivity grid = Screens.next(SimplePhotoLocalGridActivity.class);
        StandIn.settle(1000);
        RecyclerView list = grid.findViewById(R.id.simple_photo_local_grid_rv);
        System.out.println("DEBUG items " + (list == null ? null : list.getAdapter() == null ? null : list.getAdapter().getItemCount()));
        System.out.println("DEBUG texts " + Screens.texts(grid));
    }
}
