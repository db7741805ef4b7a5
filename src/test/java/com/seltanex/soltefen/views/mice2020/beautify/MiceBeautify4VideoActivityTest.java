/*
 * Runs the video editor end to end under Robolectric on a video moment of a signed-up user. The
 * home activity stands in as the viewer: the editor's launch helper records an intent on it, and
 * that intent is replayed to build the editor, whose buttons are then clicked. One test checks the
 * clip view's length label and picks a server song in the music dialog. It then presses next and
 * waits until the edited video and its picture keys appear on the moment and in the object store.
 * The other test passes an uppercase .MOV clip through the editor unchanged and checks that the
 * phone's file still reads as three seconds.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video moment gets server music in the editor and is saved back to its moment; its clip view shows its length. */
@RunWith(RobolectricTestRunner.class)
public class MiceBeautify4VideoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void videoWithServerMusicIsSavedBackToTheMoment() throws Exception {
        standIn.signUp("13800000003", "Cal");
        // Read after signUp, so this is the baby of the member the new account selected.
        long babyId = MemberProvider.getInstance().getCurrentSelectedMember().getBabyId();
        // a video this phone took and uploaded: the app's own record of it, which keeps its file
        JsonObject video = AlbumData.video(standIn, babyId);
        // The moment comes from the app's local factory by the server id, so the editor gets the
        // app's own record, whose local_res_path points at the clip file.
        NMoment source = NMomentFactory.getInstance().getMomentById(Store.str(video, "id"));
        assertNotNull("the phone keeps its record of the upload", source);
        assertTrue("with the clip it took", new File(source.local_res_path).isFile());
        Store store = standIn.store();

        // the viewer's edit button, over the home screen (its activity hosts the composer's surface)
        GlobalData.gIsUserRegister = null;
        // Robolectric does not start the activities an activity asks for; it only records their
        // intents on the shadow, which is why the editor is built by hand below.
        Activity viewer = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        MiceBeautify4VideoActivity.Companion.launchActivity(viewer, new MiceBeautifyMainEnterBean(viewer, source, false));
        // This takes the intent the launch helper recorded, so the editor is built with the same
        // extras a real start would carry.
        Intent open = shadowOf(viewer).getNextStartedActivity();
        MiceBeautify4VideoActivity editor = Robolectric.buildActivity(MiceBeautify4VideoActivity.class, open).setup().get();

        // its clip view shows the clip as long as the video
        editor.findViewById(R.id.mice_beautify_main_clip_btn).performClick();
        // The label is expected to give the clip's length in whole seconds with an "s" suffix, so
        // "3s" here.
        assertEquals("3s", ((TextView) editor.findViewById(R.id.beautify_clip_cut_selected_bar_tv)).getText().toString());
        // Back leaves the clip view before the music button is used.
        editor.onBackPressed();

        editor.findViewById(R.id.mice_beautify_main_music_btn).performClick();
        // Gives the dialog fragment time to be attached before the fragment manager is searched;
        // if none is found, music stays null and the assert below fails.
        StandIn.settle(200);
        VideoMusicDialog music = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoMusicDialog) music = (VideoMusicDialog) f;
        }
        assertNotNull("the music dialog is open", music);
        RecyclerView songs = music.getView().findViewById(R.id.video_music_rv);
        // the first row leads to the music library, the server's songs follow
        assertTrue("the server's songs are listed", StandIn.idleUntil(() -> songs.getAdapter().getItemCount() == 3, 8000));
        // A RecyclerView creates no view holders until it is measured and laid out, and that never
        // happens on its own here. Without these two calls findViewHolderForAdapterPosition
        // returns null.
        songs.measure(0, 0);
        songs.layout(0, 0, 1000, songs.getMeasuredHeight());
        // Position 1 is the first server song, because row 0 leads to the library.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_album_item).performClick();
        // mCurrentMusic is set only after the song has been downloaded and applied, so this waits
        // up to 10 s.
        assertTrue("the song is downloaded and applied", StandIn.idleUntil(() -> editor.getMCurrentMusic() != null, 10000));
        assertEquals("Morning", editor.getMCurrentMusic().getTitle());
        music.dismiss();

        editor.findViewById(R.id.mice_beautify_main_next_btn).performClick();
        assertTrue("the editor closes", StandIn.idleUntil(editor::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Each poll reads beauty_video_path again from the same JsonObject, so the wait ends once
        // that field has been set on it; rendering and uploading get up to 30 s.
        boolean up = StandIn.idleUntil(() -> Store.str(video, "beauty_video_path") != null, 30000);
        assertTrue("the edited video reaches the moment", up);
        // The stored value is used directly as the object-store key, with no host to strip.
        assertNotNull("the edited video is stored", store.getObject(Store.str(video, "beauty_video_path")));
        assertNotNull("so is its picture", store.getObject(Store.str(video, "beauty_picture")));
    }

    @Test
    public void aMovVideoKeepsItsFileWhenEdited() throws Exception {
        standIn.signUp("13800000017", "Dot");
        long babyId = MemberProvider.getInstance().getCurrentSelectedMember().getBabyId();
        // A real three-second MP4 with an uppercase .MOV name in the camera folder, so the editor
        // has to handle that extension on the phone's own file.
        File mov = TestClips.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip.MOV"), 3, 0x33cc66);
        // The moment is built with the clip's 64x48 frame size from TestClips and then uploaded,
        // so it has the server id that the next line looks up.
        JsonObject video = AlbumData.upload(standIn, NMomentFactory.getInstance().createMoment(babyId, mov.getPath(), 0, new Date(), "myself", 64, 48, 3L));
        NMoment source = NMomentFactory.getInstance().getMomentById(Store.str(video, "id"));

        GlobalData.gIsUserRegister = null;
        Activity viewer = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        MiceBeautify4VideoActivity.Companion.launchActivity(viewer, new MiceBeautifyMainEnterBean(viewer, source, false));
        MiceBeautify4VideoActivity editor = Robolectric.buildActivity(MiceBeautify4VideoActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        // Next is pressed without any edit, so the only thing tested is what saving does to the
        // source file.
        editor.findViewById(R.id.mice_beautify_main_next_btn).performClick();
        assertTrue("the editor closes", StandIn.idleUntil(editor::isFinishing, 10000));
        // The length is read from the file's own MP4 track; 0.01 s of slack allows for rounding.
        assertEquals("the phone's video is still the video", 3.0, TestClips.seconds(mov), 0.01);
    }
}
