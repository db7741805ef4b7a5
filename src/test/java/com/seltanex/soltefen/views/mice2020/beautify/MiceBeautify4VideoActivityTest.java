package com.seltanex.soltefen.views.mice2020.beautify;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog;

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

/** Issue 8, job 23: a video moment gets server music in the editor and is saved back to its moment. */
@RunWith(RobolectricTestRunner.class)
public class MiceBeautify4VideoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void videoWithServerMusicIsSavedBackToTheMoment() throws Exception {
        standIn.signUp("13800000003", "Cal");
        IMember me = MemberProvider.getInstance().getCurrentSelectedMember();
        File clip = TestClips.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/v1.mp4"), 3, 0xCC3333);
        NMoment moment = NMomentFactory.getInstance().createMoment(me.getBabyId(), clip.getPath(), 0, new Date(),
                me.getBaby().relation, TestClips.W, TestClips.H, 3L);
        MomentPostOffice.deliverForMe(moment);
        assertTrue("the video is uploaded", StandIn.idleUntil(() -> uploaded(moment) != null, 20000));

        // the viewer's edit button, on the uploaded moment
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        NMoment source = uploaded(moment);
        MiceBeautify4VideoActivity.Companion.launchActivity(viewer, new MiceBeautifyMainEnterBean(viewer, source, false));
        Intent open = shadowOf(viewer).getNextStartedActivity();
        MiceBeautify4VideoActivity editor = Robolectric.buildActivity(MiceBeautify4VideoActivity.class, open).setup().get();

        editor.findViewById(R.id.mice_beautify_main_music_btn).performClick();
        StandIn.settle(200);
        VideoMusicDialog music = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoMusicDialog) music = (VideoMusicDialog) f;
        }
        assertNotNull("the music dialog is open", music);
        RecyclerView songs = music.getView().findViewById(R.id.video_music_rv);
        assertTrue("the server's songs are listed", StandIn.idleUntil(() -> songs.getAdapter().getItemCount() >= 2, 8000));
        songs.measure(0, 0);
        songs.layout(0, 0, 1000, 300);
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the song is downloaded and applied", StandIn.idleUntil(() -> editor.getMCurrentMusic() != null, 10000));
        assertEquals("Morning", editor.getMCurrentMusic().getTitle());
        music.dismiss();

        editor.findViewById(R.id.mice_beautify_main_next_btn).performClick();
        assertTrue("the editor closes", StandIn.idleUntil(editor::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        long serverId = Long.parseLong(source.id);
        assertTrue("the edited video reaches the moment", StandIn.idleUntil(
                () -> Store.str(standIn.store().find("moments", serverId), "beauty_video_path") != null, 30000));
        JsonObject saved = standIn.store().find("moments", serverId);
        assertNotNull("the edited video is stored", standIn.store().getObject(Store.str(saved, "beauty_video_path")));
        assertNotNull(standIn.store().getObject(Store.str(saved, "beauty_picture")));
    }

    /** The moment as the phone keeps it once the server has it. */
    static NMoment uploaded(NMoment local) {
        String id = NMomentFactory.getInstance().getMomentIdByClientId(local.client_id);
        if (id == null || id.startsWith("-") || !id.matches("\\d+")) return null;
        return NMomentFactory.getInstance().getMomentById(id);
    }
}
