package com.seltanex.soltefen.views.diary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.widgets.audioRecord.BlurAudioRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 35: a diary is written and posted (also with a voice note), read from its link or notification, and edited. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The first view under root showing this text, or null. */
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditor(View root) {
        if (root instanceof EditText && root.isShown()) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = firstEditor(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDiaryOpensFromItsNotification() {
        AuthUserModel me = standIn.signUp("13800000021", "Ann");
        JsonObject event = AlbumData.event(standIn.store(), me.user.linked_baby_id);
        event.addProperty("layout", "rich_text");
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        text.addProperty("content", "Day one at the sea");
        JsonObject fields = new JsonObject();
        fields.addProperty("version", "1.0.0");
        fields.add("moments", new JsonArray());
        fields.getAsJsonArray("moments").add(text);
        JsonObject diary = new JsonObject();
        diary.addProperty("id", String.valueOf(standIn.store().nextId()));
        diary.addProperty("event_id", Store.str(event, "id"));
        diary.addProperty("baby_id", me.user.linked_baby_id);
        diary.addProperty("user_id", me.user.id);
        diary.addProperty("type", "rich_text");
        diary.addProperty("content", "Day one at the sea");
        diary.add("fields", fields);
        diary.addProperty("privacy", "public");
        diary.addProperty("taken_at_gmt", Store.num(event, "taken_at_gmt"));
        diary.addProperty("active", true);
        standIn.store().insert("moments", diary);

        // a comment notification on a diary opens it by its id
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class).putExtra("moment_ids", Store.str(diary, "id"));
        DiaryActivity read = Robolectric.buildActivity(DiaryActivity.class, open).setup().get();
        View editor = read.findViewById(R.id.diary_activity_richEV);
        assertTrue("the diary shows its text", StandIn.idleUntil(() -> shown(editor, "Day one at the sea") != null, 5000));
    }

    @Test
    public void aDiaryIsWrittenAndPosted() {
        AuthUserModel me = standIn.signUp("13800000022", "Ann");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, me.user.linked_baby_id, false);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the diary editor opens", open);
        DiaryActivity write = Robolectric.buildActivity(DiaryActivity.class, open).setup().get();
        StandIn.settle(500);
        EditText text = firstEditor(write.findViewById(R.id.diary_activity_richEV));
        assertNotNull("the diary has a text field", text);
        text.setText("Our first walk");
        write.findViewById(R.id.diary_activity_doneBtn).performClick();
        StandIn.settle(300);

        Intent settings = shadowOf(write).getNextStartedActivity();
        assertEquals(UploadSettingActivity.class.getName(), settings.getComponent().getClassName());
        UploadSettingActivity upload = Robolectric.buildActivity(UploadSettingActivity.class, settings).setup().get();
        upload.findViewById(R.id.upload_btn).performClick();
        Intent post = shadowOf(upload).getNextStartedActivity();
        assertEquals(UploadDiaryActivity.class.getName(), post.getComponent().getClassName());
        UploadDiaryActivity posting = Robolectric.buildActivity(UploadDiaryActivity.class, post).setup().get();
        assertTrue("the app takes the posted diary", StandIn.idleUntil(() -> posting.isFinishing(), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(posting).getResultCode());
        JsonObject diary = null;
        for (JsonObject m : standIn.store().where("moments", "baby_id", me.user.linked_baby_id)) {
            if ("rich_text".equals(Store.str(m, "type")) && "Our first walk".equals(Store.str(m, "content"))) {
                diary = m;
            }
        }
        assertNotNull("the diary reaches the server", diary);

        // read and edit it: a link to its event opens it the way the program does
        Intent link = new Intent(RuntimeEnvironment.getApplication(), NMomentTransferActivity.class).putExtra("event_id", Store.str(diary, "event_id"));
        NMomentTransferActivity transfer = Robolectric.buildActivity(NMomentTransferActivity.class, link).setup().get();
        assertTrue("the diary screen opens", StandIn.idleUntil(() -> shadowOf(transfer).peekNextStartedActivity() != null, 5000));
        DiaryActivity read = Robolectric.buildActivity(DiaryActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
        View editor = read.findViewById(R.id.diary_activity_richEV);
        assertTrue("the diary shows its text", StandIn.idleUntil(() -> shown(editor, "Our first walk") != null, 5000));
        read.findViewById(R.id.diary_activity_editBtn).performClick();
        StandIn.settle(500);
        EditText edit = firstEditor(editor);
        assertNotNull("the diary can be edited", edit);
        edit.setText("Our first long walk");
        read.findViewById(R.id.diary_activity_doneBtn).performClick();
        String id = Store.str(diary, "id");
        assertTrue("the server keeps the new text", StandIn.idleUntil(() -> "Our first long walk".equals(Store.str(standIn.store().find("moments", id), "content")), 10000));
        assertTrue("the app shows it", StandIn.idleUntil(() -> read.findViewById(R.id.diary_activity_doneBtn).getVisibility() == View.GONE && shown(editor, "Our first long walk") != null, 5000));
    }

    @Test
    public void aVoiceNoteRecordedInTheDiaryIsPostedWithIt() throws InterruptedException {
        AuthUserModel me = standIn.signUp("13800000026", "Ann");
        JsonArray timeline = new JsonArray();
        timeline.add(String.valueOf(me.user.id));
        standIn.store().find("users", me.user.id).add("timeline_family_ids", timeline);
        standIn.signIn("13800000026");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, me.user.linked_baby_id, false);
        DiaryActivity write = Robolectric.buildActivity(DiaryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandIn.settle(500);
        firstEditor(write.findViewById(R.id.diary_activity_richEV)).setText("Her first song");

        // the microphone button opens the recorder, which records until it is stopped after four seconds
        Screens.tap(write.findViewById(R.id.diary_activity_audioBtn));
        Intent record = shadowOf(write).getNextStartedActivity();
        assertEquals(BlurAudioRecordActivity.class.getName(), record.getComponent().getClassName());
        BlurAudioRecordActivity recorder = Robolectric.buildActivity(BlurAudioRecordActivity.class, record).setup().get();
        TextView time = recorder.findViewById(R.id.blur_audio_record_timeTV);
        // the phone's clock and the real one run alike while the user waits
        for (int i = 0; i < 100 && !"00:04".equals(time.getText().toString()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        recorder.findViewById(R.id.blur_audio_record_starBtn).performClick();
        ShadowLooper.idleMainLooper();
        recorder.findViewById(R.id.blur_audio_record_doneBtn).performClick();
        assertTrue(StandIn.idleUntil(recorder::isFinishing, 3000));
        Screens.returnTo(write, record, recorder);

        write.findViewById(R.id.diary_activity_doneBtn).performClick();
        StandIn.settle(300);
        UploadSettingActivity upload = Robolectric.buildActivity(UploadSettingActivity.class, shadowOf(write).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.upload_btn).performClick();
        UploadDiaryActivity posting = Robolectric.buildActivity(UploadDiaryActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        assertTrue("the app takes the posted diary", StandIn.idleUntil(posting::isFinishing, 15000));
        JsonObject voice = null;
        for (JsonObject m : standIn.store().where("moments", "baby_id", me.user.linked_baby_id)) {
            for (com.google.gson.JsonElement item : m.getAsJsonObject("fields").getAsJsonArray("moments")) {
                if ("audio".equals(Store.str(item.getAsJsonObject(), "type"))) {
                    voice = standIn.store().find("baby_contents", Store.str(item.getAsJsonObject(), "id"));
                }
            }
        }
        assertNotNull("the diary holds the voice note", voice);
        // the four seconds held, as the microphone's AAC: frames of 11 bytes, each 1024 samples at 44.1 kHz
        double seconds = standIn.store().getObject(Store.str(voice, "audio")).bytes.length / 11 * 1024 / 44100.0;
        assertEquals(4, seconds, 0.5);
    }

    /** Writing stays behind the album's storage: a full album without VIP opens the VIP page, not the editor. */
    @Test
    public void aFullAlbumOffersVipInsteadOfTheEditor() {
        AuthUserModel me = standIn.signUp("13800000023", "Ann");
        long mia = AlbumData.child(standIn.store(), me.user.id, "Mia");
        standIn.store().find("babies", mia).addProperty("space_used", 11L << 30);
        standIn.signIn("13800000023");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(mia) != null, 5000));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, mia, false);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VIPDetail_PolicyV2_Activity.class.getName(), open.getComponent().getClassName());
    }
}
