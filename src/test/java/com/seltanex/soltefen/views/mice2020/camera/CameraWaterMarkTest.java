package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 19: the camera's watermark belongs to an album the user picks from the owner title. */
@RunWith(RobolectricTestRunner.class)
public class CameraWaterMarkTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void ownerTitleOpensTheWatermarkDialogOfTheTimelineAlbums() {
        // a user whose own album is on the timeline: the home screen makes it the camera's member
        Albums.returningUser(standIn, "13800000002", "Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        String me = String.valueOf(UserProvider.getUserId());
        assertTrue("the camera takes the timeline's first album", StandIn.idleUntil(() -> home.mCV.stickerController != null
                && me.equals(MemberProvider.getInstance().getCurrentSelectedMemberId()), 8000));

        home.findViewById(R.id.mice_camera_top_menu_tv).performClick();
        StandIn.settle(200);
        CameraSwitchWaterMarkDialog dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraSwitchWaterMarkDialog) dialog = (CameraSwitchWaterMarkDialog) f;
        }
        assertNotNull("the watermark dialog is open", dialog);
        RecyclerView albums = dialog.getView().findViewById(R.id.camera_switch_water_mark_rv);
        // the timeline's one album, then the item that creates a new one
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(me, ((CameraSwitchWaterMarkDialog.Adapter) albums.getAdapter()).getDataWithPosition(0).getMId());
        // the user's own album: its privacy choices are offered
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.water_mark_privacy_root).getVisibility());

        // picking the album keeps it the camera's member and closes the dialog
        albums.measure(0, 0);
        albums.layout(0, 0, 2000, albums.getMeasuredHeight());
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.camera_switch_water_mark_item).performClick();
        StandIn.settle(200);
        assertTrue("the dialog closes", !dialog.isAdded());
        assertEquals(me, MemberProvider.getInstance().getCurrentSelectedMemberId());
    }
}
