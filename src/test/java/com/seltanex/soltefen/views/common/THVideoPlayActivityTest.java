/*
 * Stores a generated clip on the fake server and launches THVideoPlayActivity on its URL. The test
 * passes once the listener's onPlayStart fires, within 15000 ms.
 */
package com.seltanex.soltefen.views.common;

import android.app.Activity;
import android.content.Intent;

import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.beautify.TestClips;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plain player (a system notice's video) plays its video and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class THVideoPlayActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aVideoPlaysAndItsListenerHearsIt() throws IOException {
        // the notice's video, as the operator put it on the server
        File clip = TestClips.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 3, 0x3366cc);
        standIn.store().putObject("files/notice/clip.mp4", Files.readAllBytes(clip.toPath()), "video/mp4");
        String url = standIn.server.baseUrl() + "files/notice/clip.mp4";
        // Atomic so a flag set in the callback is seen by the polling check, even if the callback
        // runs on another thread.
        AtomicBoolean started = new AtomicBoolean();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        THVideoPlayActivity.play(from, url, new THVideoPlayActivity.VideoPlayerListener() {
            @Override
            public void onPlayerError(String msg) {
            }

            @Override
            public void onPlayStart() {
                started.set(true);
            }

            @Override
            public void onPlayEnd() {
            }
        });
        // play only starts an intent; the test builds the player activity from it.
        Intent open = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(THVideoPlayActivity.class, open).setup();
        assertTrue("the video plays", StandIn.idleUntil(started::get, 15000));
    }
}
