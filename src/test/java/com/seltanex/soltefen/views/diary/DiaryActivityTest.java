/*
 * Robolectric tests of the diary editor and reader against the StandIn server. write opens the
 * editor as writeDiary does, types text and picks a gallery photo; post drives the done button,
 * the upload settings and UploadDiaryActivity, then finds the stored moment by type rich_text and
 * content. Tests read a diary back from a notification extra or a timeline card and edit it. They
 * also check that drafts stay per album, that a full album leads to the VIP page, and that upload
 * settings cope with no uploader. Helpers walk view trees depth-first, scroll lists to find a
 * holder type, and drain for-result intents.
 */
package com.seltanex.soltefen.views.diary;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.diary.events.DiaryPostEvent;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineDiaryVH;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.views.upload.PhoneGallery;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichDiaryFooterVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditTextHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichImageViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichTextViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder;
import com.seltanex.soltefen.widgets.audioRecord.BlurAudioRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A diary is written (a text, a photo, a voice note) and posted, read from its timeline card or its notification, and edited. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The first view under root showing this text, or null. */
    private static TextView shown(View root, String text) {
        // Checks the root itself first, then each child in order; the text must match in full.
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
        // isShown skips editors that are hidden or under a hidden parent.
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

    /** The first row of a list whose holder is of this type, scrolled to, or null. */
    private static View row(RecyclerView list, Class<? extends RecyclerView.ViewHolder> type) {
        // Each position is scrolled to and the main looper idled so its holder is bound. An
        // unbound position gives null, which isInstance rejects; a list with no adapter gives
        // null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (type.isInstance(row)) {
                return row.itemView;
            }
        }
        return null;
    }

    /** The screen of this type that the activity started for a result, once it has. */
    private static Intent startedForResult(Activity activity, Class<? extends Activity> type) {
        Intent[] found = {null};
        assertTrue(type.getSimpleName() + " opens", StandIn.idleUntil(() -> {
            // Each poll drains every queued for-result intent, keeping the last one whose
            // component matches; the others are consumed and are not seen by later calls.
            for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (i.intent.getComponent() != null && type.getName().equals(i.intent.getComponent().getClassName())) found[0] = i.intent;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    /** Opens the diary editor of this album as the app's write button does: the diary's text typed, a photo of the phone's gallery picked. */
    private static DiaryActivity write(long babyId, String words) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, babyId, false);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the diary editor opens", open);
        DiaryActivity write = Robolectric.buildActivity(DiaryActivity.class, open).setup().get();
        StandIn.settle(500);
        EditText text = firstEditor(write.findViewById(R.id.diary_activity_richEV));
        assertNotNull("the diary has a text field", text);
        text.setText(words);
        pickPhoto(write);
        // Two blocks: the typed text and the picked picture.
        assertTrue(StandIn.idleUntil(() -> write.mRichEV.getData().size() == 2, 5000));
        return write;
    }

    /** Picks a photo of the phone's gallery with the editor's photo button. */
    private static void pickPhoto(DiaryActivity write) throws Exception {
        PhoneGallery.install().addPhoto("walk.jpg", Color.GREEN, System.currentTimeMillis());
        write.findViewById(R.id.diary_activity_photoBtn).performClick();
        // Answers the photo picker as if a picture were chosen, with a MediaStore content URI as
        // its path.
        shadowOf(write).receiveResult(startedForResult(write, SinglePhotoSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE", "picture")
                .putExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1).toString()));
    }

    /** Posts the diary being written through its done and upload buttons: returns it as the server keeps it. */
    private JsonObject post(DiaryActivity write, long babyId, String words) {
        // The chain runs done, then UploadSettingActivity, then upload_btn, then
        // UploadDiaryActivity, which must finish with RESULT_OK.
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
        // Among the album's moments, the last rich_text one with this content is kept.
        for (JsonObject m : standIn.store().where("moments", "baby_id", babyId)) {
            if ("rich_text".equals(Store.str(m, "type")) && words.equals(Store.str(m, "content"))) {
                diary = m;
            }
        }
        assertNotNull("the diary reaches the server", diary);
        return diary;
    }

    @Test
    public void aDiaryOpensFromItsNotification() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, "13800000021", "Ann");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        JsonObject diary = post(write(me.user.linked_baby_id, "Day one at the sea"), me.user.linked_baby_id, "Day one at the sea");

        // a comment notification on a diary opens it by its id
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class).putExtra("moment_ids", Store.str(diary, "id"));
        DiaryActivity read = Robolectric.buildActivity(DiaryActivity.class, open).setup().get();
        View editor = read.findViewById(R.id.diary_activity_richEV);
        assertTrue("the diary shows its text", StandIn.idleUntil(() -> shown(editor, "Day one at the sea") != null, 5000));
    }

    /** A notification of a diary deleted since says it can't be loaded and closes, instead of loading for ever. */
    @Test
    public void aDeletedDiaryFromItsNotificationCloses() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, "13800000025", "Ann");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        String id = Store.str(post(write(me.user.linked_baby_id, "Gone by noon"), me.user.linked_baby_id, "Gone by noon"), "id");
        // she deletes it, as the diary's delete button does
        NMomentFactory.getInstance().deleteMomentOnServer(id, null);
        // Deletion sets active to "false" on the stored row instead of removing it.
        assertTrue(StandIn.idleUntil(() -> "false".equals(Store.str(standIn.store().find("moments", id), "active")), 5000));

        DiaryActivity read = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class).putExtra("moment_ids", id)).setup().get();
        assertTrue("the screen closes", StandIn.idleUntil(read::isFinishing, 5000));
        // the server's own error may be told too, before or after
        assertTrue("load failed is told", shadowOf(read.getApplication()).getShownToasts().stream()
                .anyMatch(t -> Screens.texts(t.getView()).contains(read.getString(R.string.load_failed))));
    }

    @Test
    public void aDiaryIsWrittenAndPosted() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, "13800000022", "Ann");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        DiaryActivity write = write(me.user.linked_baby_id, "Our first walk");
        // and a voice note recorded for four seconds
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        write.findViewById(R.id.diary_activity_audioBtn).performClick();
        Intent record = startedForResult(write, BlurAudioRecordActivity.class);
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
        // After starBtn and doneBtn, the recorder must finish within 3000 ms.
        assertTrue(StandIn.idleUntil(recorder::isFinishing, 3000));
        // Hands the recorder's result back to the editor that started it.
        Screens.returnTo(write, record, recorder);
        // Three blocks: text, picture and voice note.
        assertTrue(StandIn.idleUntil(() -> write.mRichEV.getData().size() == 3, 5000));
        JsonObject diary = post(write, me.user.linked_baby_id, "Our first walk");

        // read it: its card on the album's timeline opens it, with its voice note's length, who wrote it and when
        Mice2020MainActivity albums = Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
        RecyclerView days = albums.findViewById(R.id.pig_2019_album_main_rv);
        // The timeline loads from the server, hence the longer 20000 ms wait.
        assertTrue("the diary's card", StandIn.idleUntil(() -> row(days, MemberTimelineDiaryVH.class) != null, 20000));
        row(days, MemberTimelineDiaryVH.class).performClick();
        DiaryActivity read = Robolectric.buildActivity(DiaryActivity.class, startedForResult(albums, DiaryActivity.class)).setup().get();
        RecyclerView rows = read.mRichEV.recyclerView;
        assertTrue("the diary shows its text", StandIn.idleUntil(() -> row(rows, RichTextViewHolder.class) != null
                && shown(row(rows, RichTextViewHolder.class), "Our first walk") != null, 5000));
        // The 4-second recording is shown as its total length.
        assertEquals("/ 00:04", ((TextView) row(rows, RichVoiceViewHolder.class).findViewById(R.id.tv_total_duration)).getText().toString());
        // taken_at_gmt is in seconds; times 1000 gives milliseconds for Date, which is prettified
        // and formatted into letter_post_at.
        String written = read.getString(R.string.letter_post_at, DateHelper.prettifyDate(new Date(Store.num(diary, "taken_at_gmt") * 1000)));
        assertTrue(written, StandIn.idleUntil(() -> shown(row(rows, RichDiaryFooterVH.class), written) != null, 5000));

        // and edit it
        read.findViewById(R.id.diary_activity_editBtn).performClick();
        StandIn.settle(500);
        EditText edit = firstEditor(row(rows, RichEditTextHolder.class));
        assertNotNull("the diary can be edited", edit);
        edit.setText("Our first long walk");
        // Typing must keep the extra line spacing at 5 dp in pixels, within 0.01.
        assertEquals("typing keeps the diary's line spacing", DeviceUtils.dpToPx(5.0), edit.getLineSpacingExtra(), 0.01f);
        read.findViewById(R.id.diary_activity_doneBtn).performClick();
        String id = Store.str(diary, "id");
        assertTrue("the server keeps the new text", StandIn.idleUntil(() -> "Our first long walk".equals(Store.str(standIn.store().find("moments", id), "content")), 10000));
        // The done button turns GONE once editing ends.
        assertTrue("the app shows it", StandIn.idleUntil(() -> read.findViewById(R.id.diary_activity_doneBtn).getVisibility() == View.GONE
                && shown(row(rows, RichTextViewHolder.class), "Our first long walk") != null, 5000));

        // a tap on its photo shows it full screen
        row(rows, RichImageViewHolder.class).findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(read).getNextStartedActivity();
        assertEquals(DiaryBigPhotoActivity.class.getName(), photo.getComponent().getClassName());
        Robolectric.buildActivity(DiaryBigPhotoActivity.class, photo).setup();
    }

    /** A photo picked with the cursor inside the text goes in at the cursor, between the two parts of the text. */
    @Test
    public void aPhotoGoesInAtTheCursor() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, "13800000029", "Ann");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        DiaryActivity write = editor(me.user.linked_baby_id).get();
        EditText text = firstEditor(write.findViewById(R.id.diary_activity_richEV));
        text.setText("Our first walk.\nThen rain.");
        // she taps the end of the first line (the test activity reports its focus only when told)
        text.requestFocus();
        shadowOf(write).setCurrentFocus(text);
        // The cursor goes at index 15, the end of "Our first walk."; the photo should split the
        // text there into "Our first walk." and "Then rain.", with the newline not kept in either
        // part.
        text.setSelection("Our first walk.".length());
        pickPhoto(write);
        assertTrue("the photo goes in", StandIn.idleUntil(() -> write.mRichEV.getData().size() > 1, 5000));
        assertEquals("Our first walk.", write.mRichEV.getData().get(0).content);
        assertEquals("picture", write.mRichEV.getData().get(1).type);
        assertEquals("Then rain.", write.mRichEV.getData().get(2).content);
    }

    /** Opens the diary editor of this album as the app's write button does, once it shows its draft or a new diary. */
    private static ActivityController<DiaryActivity> editor(long babyId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, babyId, false);
        ActivityController<DiaryActivity> open = Robolectric.buildActivity(DiaryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Ready once the editor holds a moment (a draft or a new diary) and shows a visible text
        // field.
        assertTrue("the editor shows a diary", StandIn.idleUntil(() -> open.get().mEnterBean.getMoment() != null
                && firstEditor(open.get().findViewById(R.id.diary_activity_richEV)) != null, 5000));
        return open;
    }

    /** The upload settings of a diary opened before the app knows any member who can upload show with posting off, instead of crashing. */
    @Test
    public void uploadSettingsWithNoUploaderOpenWithPostingOff() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty moment and an empty media list, opened before the app knows any member who can
        // upload.
        UploadSettingActivity.launchActivity(home, new DiaryPostEvent(new NMoment(), new ArrayList<>(), null, new PigUploadPermissionActivity.EnterBean("")));
        UploadSettingActivity settings = Robolectric.buildActivity(UploadSettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertFalse(settings.findViewById(R.id.upload_btn).isEnabled());
    }

    /** A draft is kept per album: another album's editor starts empty, and leaving it empty keeps the first album's draft. */
    @Test
    public void aDraftStaysWithItsAlbum() {
        AuthUserModel me = standIn.signUp("13800000024", "Ann");
        // A second album, so drafts in two albums can be compared.
        long mia = AlbumData.child(me.user.id, "Mia");
        // Signing in again makes the app load the new album.
        standIn.signIn("13800000024");
        long own = me.user.linked_baby_id;
        assertTrue("the app knows both albums", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(own) != null
                && BabyProvider.getInstance().getBabyById(mia) != null, 5000));
        ActivityController<DiaryActivity> first = editor(own);
        firstEditor(first.get().findViewById(R.id.diary_activity_richEV)).setText("Sand castles");
        // Closing the editor through pause, stop and destroy lets it keep its draft; settle waits
        // for that to finish.
        first.pause().stop().destroy();
        StandIn.settle(500);

        ActivityController<DiaryActivity> second = editor(mia);
        assertEquals("", firstEditor(second.get().findViewById(R.id.diary_activity_richEV)).getText().toString());
        second.pause().stop().destroy();
        StandIn.settle(500);

        ActivityController<DiaryActivity> again = editor(own);
        assertEquals("Sand castles", firstEditor(again.get().findViewById(R.id.diary_activity_richEV)).getText().toString());
    }

    /** Writing stays behind the album's storage: a full album without VIP opens the VIP page, not the editor. */
    @Test
    public void aFullAlbumOffersVipInsteadOfTheEditor() {
        AuthUserModel me = standIn.signUp("13800000023", "Ann");
        long mia = AlbumData.child(me.user.id, "Mia");
        standIn.signIn("13800000023");
        // her album fills up: a photo uploaded, then a plan of less space than it takes
        AlbumData.photo(standIn, mia);
        // A total space of 1 is less than the uploaded photo takes, so the album counts as full.
        standIn.store().find("babies", mia).addProperty("total_space", 1L);
        // Signing in again reloads the album with its new space limit.
        standIn.signIn("13800000023");
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(mia) != null, 5000));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiaryActivity.writeDiary(home, mia, false);
        Intent open = shadowOf(home).getNextStartedActivity();
        // writeDiary starts the VIP page in place of the editor.
        assertEquals(VIPDetail_PolicyV2_Activity.class.getName(), open.getComponent().getClassName());
    }
}
