/*
 * Tests the MV screen, which joins picked camera clips into one video. openMerge writes real MP4
 * clips of the given lengths into the camera folder and builds the picker's MediaEntity list from
 * them. It opens the merge screen from the home activity and rebuilds that screen from the intent
 * the home recorded. When done is pressed, the merge screen finishes and hands the result to the
 * video editor as a sticky MiceBeautifyMainEnterBean on EventBus, which editorClip reads back. The
 * tests check the joined length, a single clip passed on as it is, a 62 s clip cut to 60 s, the
 * 4:3 rate, and that the edited video is posted as a video moment.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import android.content.Intent;
import android.view.View;
import android.os.Environment;

import com.seltanex.soltefen.R;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.post.PostActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clips picked for an MV are joined into one video that goes on to the video editor and is posted. */
@RunWith(RobolectricTestRunner.class)
public class MiceVideoMergeActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The MV screen, opened from the home screen on clips of these lengths as the picker opens it. */
    private static MiceVideoMergeActivity openMerge(int... seconds) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<MediaEntity> picked = new ArrayList<>();
        // One clip per requested length, named m0.mp4, m1.mp4 and so on. Each entity's duration is
        // the same length in milliseconds, so 3 s becomes 3000.
        for (int i = 0; i < seconds.length; i++) {
            File clip = TestClips.write(new File(dcim, "Camera/m" + i + ".mp4"), seconds[i], 0x33CC33);
            picked.add(MediaEntity.newBuilder().localPath(clip.getPath()).mimeType("video/mp4").duration(seconds[i] * 1000L).build());
        }
        GlobalData.gIsUserRegister = null;
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        // The merge screen is launched only after the home screen has a selected member.
        assertTrue("the home screen has its member", StandIn.idleUntil(() -> MemberProvider.getInstance().getCurrentSelectedMember() != null, 15000));
        MiceVideoMergeActivity.Companion.launchActivity(home, picked);
        Intent open = null;
        // The home may record other started activities as well. Each round drains all recorded
        // intents and keeps only the merge screen's, for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (open == null && System.currentTimeMillis() < end) {
            StandIn.settle(100);
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (MiceVideoMergeActivity.class.getName().equals(i.getComponent().getClassName())) open = i;
            }
        }
        assertNotNull("the MV screen opens", open);
        return Robolectric.buildActivity(MiceVideoMergeActivity.class, open).setup().get();
    }

    /** The one clip the video editor was opened on. */
    private static File editorClip(MiceVideoMergeActivity merge) {
        Intent next = Screens.nextIntent(MiceBeautify4VideoActivity.class);
        // The clips reach the editor through the sticky EventBus event, not the intent, so the
        // bean is read from EventBus.
        MiceBeautifyMainEnterBean bean = EventBus.getDefault().getStickyEvent(MiceBeautifyMainEnterBean.class);
        // The merge hands on exactly one video, whether it joined several clips or kept a single
        // one.
        assertEquals(1, bean.videos.getClipList().size());
        return new File(bean.videos.getClipList().get(0).getLocalPath());
    }

    @Test
    public void twoPickedClipsAreJoinedAndTheEditedVideoIsPosted() throws Exception {
        AuthUserModel me = standIn.signUp("13800000005", "Dee");
        MiceVideoMergeActivity merge = openMerge(2, 3);
        merge.findViewById(R.id.video_merge_done_btn).performClick();
        assertTrue("the clips are joined", StandIn.idleUntil(merge::isFinishing, 15000));
        // 2 s + 3 s clips give a joined video of 5.0 s, read from the file's track.
        assertEquals("one video as long as both clips", 5.0, TestClips.seconds(editorClip(merge)), 0.01);

        // the video editor opens on it; its next step posts the video
        MiceBeautify4VideoActivity editor = Robolectric.buildActivity(MiceBeautify4VideoActivity.class, Screens.started).setup().get();
        StandIn.settle(500);
        Screens.tap(editor, R.id.mice_beautify_main_next_btn);
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still take it on
        // the next line.
        assertTrue("the editor hands on the video", StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        PostActivity post = Screens.next(PostActivity.class);
        // the album the user's timeline shows is chosen already
        RecyclerView albums = post.findViewById(R.id.RVMembers);
        // Measured and laid out by hand so that child 0 exists; a visible checkbox on the first
        // row means that album is already selected.
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, albums.getMeasuredHeight());
        assertEquals(View.VISIBLE, albums.getChildAt(0).findViewById(R.id.post_member_adapter_cb).getVisibility());
        Screens.tap(post, R.id.post_bottom_upload_btn);
        long baby = me.user.linked_baby_id;
        // Each poll queries the store again, so the wait ends once any moment for this baby
        // exists; the upload gets up to 30 s.
        assertTrue("posted", StandIn.idleUntil(() -> !standIn.store().where("moments", "baby_id", baby).isEmpty(), 30000));
        JsonObject video = standIn.store().where("moments", "baby_id", baby).get(0);
        assertEquals("video", Store.str(video, "type"));
        assertNotNull("the video is in the object store",
                standIn.store().getObject(Store.str(video, "video_path").replaceAll("^https?://[^/]+/", "")));
    }

    @Test
    public void aSingleUncutClipGoesToTheEditorAsItIs() throws Exception {
        standIn.signUp("13800000006", "Eve");
        MiceVideoMergeActivity merge = openMerge(3);
        merge.findViewById(R.id.video_merge_done_btn).performClick();
        File clip = editorClip(merge);
        // The unchanged name m0.mp4 shows that the picked file itself went to the editor, not a
        // merged copy.
        assertEquals("m0.mp4", clip.getName());
        assertEquals(3.0, TestClips.seconds(clip), 0.01);
    }

    /** One clip over 60 s, opened in the clip's cut view and back: the video still goes on cut to 60 s. */
    @Test
    public void aLongSingleClipKeepsItsSixtySecondsThroughTheClipCutView() throws Exception {
        standIn.signUp("13800000017", "Gus");
        // One clip longer than 60 s, so the merge has to cut it.
        MiceVideoMergeActivity merge = openMerge(62);
        RecyclerView clips = merge.findViewById(R.id.video_merge_clip_rv);
        clips.measure(0, 0);
        clips.layout(0, 0, 1000, clips.getMeasuredHeight());
        // Tapping the only clip opens its cut view, and done closes it again without any change.
        clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.local_clip_item).performClick();
        merge.findViewById(R.id.video_merge_cut_done_btn).performClick();
        StandIn.settle(500);
        merge.findViewById(R.id.video_merge_done_btn).performClick();
        assertTrue("the video goes on", StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        // 62 s in, 60.0 s out, read from the file handed to the editor.
        assertEquals(60.0, TestClips.seconds(editorClip(merge)), 0.01);
    }

    @Test
    public void fourByThreeClipsAreJoinedAsFourByThree() throws Exception {
        standIn.signUp("13800000016", "Fay");
        MiceVideoMergeActivity merge = openMerge(2, 3);
        merge.findViewById(R.id.video_merge_done_btn).performClick();
        assertTrue("the clips are joined", StandIn.idleUntil(merge::isFinishing, 15000));
        // the clips are 64x48: the editor gets the 4:3 shape, not 16:9
        assertEquals(43, EventBus.getDefault().getStickyEvent(MiceBeautifyMainEnterBean.class).videos.getCameraRate());
    }
}
