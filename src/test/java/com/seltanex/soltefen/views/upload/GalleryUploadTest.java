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

        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimplePhotoLocalGridActivity.launchActivity(Screens.from(), String.valueOf(me.user.id), "timeline");
        SimplePhotoLocalGridActivity grid = Screens.next(SimplePhotoLocalGridActivity.class);
        StandIn.settle(1000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.settle(1000);
        RecyclerView list = grid.findViewById(R.id.simple_photo_local_grid_rv);
        System.out.println("DEBUG items " + (list == null ? null : list.getAdapter() == null ? null : list.getAdapter().getItemCount()));
        System.out.println("DEBUG texts " + Screens.texts(grid));
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View cb = list.getChildAt(i).findViewById(R.id.photo_local_grid_iv_cb);
            android.widget.ImageView iv = list.getChildAt(i).findViewById(R.id.photo_local_grid_iv);
            System.out.println("DEBUG child " + i + " " + list.getChildAt(i) + " cb " + cb + " drawable " + (iv == null ? null : iv.getDrawable()));
            if (cb != null) {
                Screens.tap(cb);
                System.out.println("DEBUG toast " + Screens.toast());
            }
        }
        System.out.println("DEBUG texts2 " + Screens.texts(grid));
        Screens.tap(grid, R.id.btn_upload);
        FastUploadActivity fast = Screens.next(FastUploadActivity.class);
        StandIn.idleUntil(() -> standIn.store().where("moments", "baby_id", me.user.linked_baby_id).size() == 3, 30000);
        for (com.seltanex.soltefen.uploader.beans.THUploadTask t : com.seltanex.soltefen.uploader.helpers.THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks()) {
            System.out.println("DEBUG task " + t.getClass().getSimpleName() + " " + t.getState() + " " + t.getStateInfo() + " " + t.filePath);
        }
        System.out.println("DEBUG moments " + standIn.store().where("moments", "baby_id", me.user.linked_baby_id));
    }
}
