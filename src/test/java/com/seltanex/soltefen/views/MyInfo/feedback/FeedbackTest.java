/*
 * Exercises the feedback form that is reached through the feedback history screen. The tests cover
 * sending text with one picture and finding it listed, refusing an empty form, and opening
 * emergency recovery from the form's link. Each test signs up through the StandIn rule and opens
 * the form with openFeedbackForm. It then checks the StandIn store's feedbacks rows, the texts
 * shown, or the app's shared preferences.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.EmergencyRecovery.EmergencyRecoveryGuideActivity;
import com.seltanex.soltefen.views.MyInfo.EmergencyRecovery.EmergencyRecoveryMainActivity;
import com.seltanex.soltefen.views.Screens;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback with pictures, earlier feedback, and emergency recovery from the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule public final StandIn standIn = new StandIn();

    /**
     * Gives each test a fresh directory for the picture file, deleted when the test ends.
     */
    @Rule public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Goes through the history screen and its new-feedback button, as a user does. The 500 ms
     * settle lets history finish loading before the tap. Returns the FeedbackActivity that the tap
     * started.
     */
    private Activity openFeedbackForm() {
        FeedbackHistoryActivity.launchActivity(Screens.from());
        Activity history = Screens.next(FeedbackHistoryActivity.class);
        StandIn.settle(500);
        Screens.tap(history, R.id.feedback_history_new_btn);
        return Screens.next(FeedbackActivity.class);
    }

    /**
     * Writes a blank 40×30 ARGB bitmap as a PNG at quality 100, so the form gets a real image
     * file. The name is fixed, so a second call in one test makes newFile throw.
     */
    private File picture() throws Exception {
        File file = folder.newFile("screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void sendsFeedbackWithAPictureAndListsIt() throws Exception {
        AuthUserModel me = standIn.signUp("13800000031", "Ann");
        Activity form = openFeedbackForm();
        Fragment fragment = ((FragmentActivity) form).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Hands the form's fragment a RESULT_OK result whose data is the file's URI, with no
        // picker screen involved. The 1 s settle lets the picture attach before the text is typed.
        fragment.onActivityResult(8324, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        StandIn.settle(1000);
        ((EditText) form.findViewById(R.id.txtFeedbackContent)).setText("The upload stops at 90%");
        Screens.tap(form, R.id.btnSend);
        // The form finishes only after a successful send, so this waits up to 15 s for
        // isFinishing.
        assertTrue("the feedback was not sent", StandIn.idleUntil(form::isFinishing, 15000));

        // Exactly one row for this user, with the typed text and one attachment, shows that a
        // single send carried the picture.
        List<JsonObject> sent = standIn.store().where("feedbacks", "user_id", me.user.id);
        assertEquals(1, sent.size());
        assertEquals("The upload stops at 90%", sent.get(0).get("content").getAsString());
        assertEquals(1, sent.get(0).getAsJsonArray("attachments").size());

        // A new history screen is opened, so the list is loaded after the send. The wait then
        // looks for the text among the visible views.
        Activity history = Screens.open(new Intent(form, FeedbackHistoryActivity.class));
        assertTrue(StandIn.idleUntil(() -> Screens.texts(history).contains("The upload stops at 90%"), 10000));
        assertFalse(history.findViewById(R.id.feedback_history_empty).isShown());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        AuthUserModel me = standIn.signUp("13800000032", "Ann");
        Activity form = openFeedbackForm();
        Screens.tap(form, R.id.btnSend);
        StandIn.settle(1000);
        // With no content, tapping send must leave the form open and store no feedbacks row for
        // the user.
        assertFalse(form.isFinishing());
        assertTrue(standIn.store().where("feedbacks", "user_id", me.user.id).isEmpty());
    }

    @Test
    public void emergencyRecoveryFromTheFeedbackForm() {
        standIn.signUp("13800000033", "Ann");
        Activity form = openFeedbackForm();
        Screens.tap(form, R.id.dataNotFound_feedback);
        Activity guide = Screens.next(EmergencyRecoveryGuideActivity.class);
        // Reads the current flag, defaulting to true when unset. The assertion then holds
        // whichever value the setting starts from, since the button must flip it.
        boolean resumable = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("RESUMEABLE_UPLOAD", true);
        Screens.tap(guide, R.id.emergency_resumableUploadBtn);
        assertEquals(!resumable, SharedPreferenceProvider.getInstance().getAppSP().getBoolean("RESUMEABLE_UPLOAD", true));

        Screens.tap(guide, R.id.emergency_SOSBtn);
        Activity main = Screens.next(EmergencyRecoveryMainActivity.class);
        // The shown texts are the failure message, so a miss prints what the recovery screen
        // displayed.
        assertTrue(Screens.texts(main), Screens.texts(main).contains(main.getString(R.string.emergencyRecoveryLv3Tips)));
        assertFalse(main.findViewById(R.id.emergency_recovery_main_cancelBtn).isShown());
    }
}
