/*
 * Robolectric tests of BlurAudioRecordActivity. startRecording grants RECORD_AUDIO, lets a plain
 * Activity call launchActivity and captures the intent it started. It then builds the recorder
 * with that intent, and the recorder starts recording as it sets up. recordFor waits in real time
 * until the recorder's clock text shows the given seconds, and tap clicks a button and then idles
 * the main looper. One test pauses after four seconds, finishes, and then plays the returned file
 * through a VoicePlayerView watched by ShadowMediaPlayer. The other checks both refusals of the
 * done button.
 */
package com.seltanex.soltefen.widgets.audioRecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a voice note, as the diary and the letters open the recorder, and playing it back. */
@RunWith(RobolectricTestRunner.class)
public class BlurAudioRecordActivityTest {

    @Test
    public void recordsAVoiceNoteAndPlaysItBack() throws Exception {
        ActivityController<BlurAudioRecordActivity> recorder = startRecording();
        recordFor(recorder, 4);
        // Pausing comes before done because done is refused while recording, as the second test
        // shows.
        tap(recorder, R.id.blur_audio_record_starBtn);
        tap(recorder, R.id.blur_audio_record_doneBtn);
        // Waits up to 3000 ms for the recorder to finish after done; the result checks below
        // depend on it.
        StandIn.idleUntil(recorder.get()::isFinishing, 3000);

        assertEquals(Activity.RESULT_OK, shadowOf(recorder.get()).getResultCode());
        Intent result = shadowOf(recorder.get()).getResultIntent();
        String path = result.getStringExtra("path");
        assertNotNull(path);
        // Four recorded seconds come back as 4000 in the duration extra; the default 0 would fail
        // this check.
        assertEquals(4000, result.getLongExtra("duration", 0));

        assertTrue("the microphone's recording", new File(path).length() > 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects every ShadowMediaPlayer created from here on, so the size check
        // below counts only players made by the play click.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        Activity diary = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent; the cast holds only if the layout's root is a VoicePlayerView.
        VoicePlayerView player = (VoicePlayerView) LayoutInflater.from(diary).inflate(R.layout.rich_voice_layout, null);
        diary.setContentView(player);
        // The model takes seconds: 4000 / 1000 = 4, which the view shows as "/ 00:04".
        player.setData(new RichVoiceDataModel(path, result.getLongExtra("duration", 0) / 1000));
        assertEquals("/ 00:04", ((TextView) player.findViewById(R.id.tv_total_duration)).getText().toString());
        player.findViewById(R.id.btnControl).performClick();
        // Two seconds of main-looper time let the click's playback reach STARTED.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // While playing, the control button's drawable is btn_stop.
        assertEquals(R.drawable.btn_stop, shadowOf(((ImageView) player.findViewById(R.id.btnControl)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doneIsRefusedWhileRecordingAndUnderThreeSeconds() {
        ActivityController<BlurAudioRecordActivity> recorder = startRecording();
        recordFor(recorder, 2);
        tap(recorder, R.id.blur_audio_record_doneBtn);
        // Two seconds in and still recording, done keeps the activity open and shows a toast
        // instead.
        assertFalse(recorder.get().isFinishing());
        assertEquals("Stop or pause the recording first",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_contentTV)).getText().toString());
        tap(recorder, R.id.blur_audio_record_starBtn);
        // Now paused, done is refused again because 2 seconds is under the minimum, and the toast
        // says prompt_audio_min_length.
        tap(recorder, R.id.blur_audio_record_doneBtn);
        ShadowLooper.idleMainLooper();

        assertFalse(recorder.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.prompt_audio_min_length),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_contentTV)).getText().toString());
    }

    /** A tap; the buttons drop a second tap within the same frame, so the frame passes after it. */
    private static void tap(ActivityController<BlurAudioRecordActivity> recorder, int id) {
        recorder.get().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Holds the recording in real time until the recorder's clock shows the seconds. */
    private static void recordFor(ActivityController<BlurAudioRecordActivity> recorder, int seconds) {
        TextView time = recorder.get().findViewById(R.id.blur_audio_record_timeTV);
        // The timeout scales with the target: 4 seconds allows 12000 ms. The format gives "00:04".
        // The boolean result is ignored, so later asserts catch a clock that never got there.
        StandIn.idleUntil(() -> time.getText().toString().equals(String.format("00:%02d", seconds)), 3000L * seconds);
    }

    /** The recorder as the diary opens it over its own screen; it starts recording at once. */
    private static ActivityController<BlurAudioRecordActivity> startRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Lets the permission grant and app start-up work run before the activity is built.
        StandIn.settle(1000);
        Activity diary = Robolectric.buildActivity(Activity.class).setup().get();
        BlurAudioRecordActivity.launchActivity(diary);
        // Taking the started intent means the recorder gets exactly the extras launchActivity put
        // in it.
        Intent intent = shadowOf(diary).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BlurAudioRecordActivity.class, intent).setup();
    }
}
