/*
 * Follows a future letter end to end. A push carrying a new-letter link opens the date screen, a
 * date is picked in a dialog, the write screen takes the text and the send item, and the upload
 * screen sends it. chooseOpenDate and writeAndSend chain these screens in order, each step
 * expecting the screen the step before it started, and firstEditText finds a text field inside the
 * rich editor. One test checks the stored record's reveal date and content, then opens the letter
 * by its link to read it. The other holds the letter's server call on a TestScheduler and checks
 * that the plane stops moving once the upload screen is destroyed.
 */
package com.seltanex.soltefen.views.FutureLetter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.client.PushTest;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.soltefen.views.letter.upload.LetterUploadActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A future letter written from the new-letter link of a push, sent, then read. */
@RunWith(RobolectricTestRunner.class)
public class FutureLetterTest {
    @Rule public final StandIn standIn = new StandIn();

    @After
    public void resetRx() {
        // Without this reset, the TestScheduler installed in the second test would keep taking IO
        // work in later tests and leave their server calls pending.
        RxJavaHooks.reset();
    }

    /**
     * Depth-first search that returns the first EditText in child order, counting the view itself;
     * it returns null when the tree has none, and the caller asserts against that.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private Activity chooseOpenDate(int year) throws Exception {
        // the new-letter link comes in a push: its notification's tap opens the link's screen
        PushTest.receive("{\"id\":36,\"category\":\"system\",\"subject\":\"Letters\",\"msg\":\"Write to your child\","
                + "\"open_url\":\"soltefen://time_capsules/new\"}");
        // The notification's content intent holds a stack of intents, and the last one is the
        // screen the link opens.
        Intent[] stack = shadowOf(PushTest.awaitNotification().contentIntent).getSavedIntents();
        assertEquals(LetterTimeSettingActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        Activity time = Screens.open(stack[stack.length - 1]);
        // The date screen must keep Next disabled until a date is chosen; writeAndSend checks that
        // it is enabled afterwards.
        assertFalse("Next works before a date is chosen", time.findViewById(R.id.btnNext).isEnabled());
        Screens.tap(time, R.id.tvSendTime);
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(year, 5, 1);
        Screens.tap(dates.findViewById(R.id.dialogBaseBtnConfirm));
        return time;
    }

    /** Writes a letter that opens in 2040 and taps send. */
    private void writeAndSend(String words) throws Exception {
        Activity time = chooseOpenDate(2040);
        assertTrue(time.findViewById(R.id.btnNext).isEnabled());
        Screens.tap(time, R.id.btnNext);

        Activity write = Screens.next(FutureLetterWriteActivity.class);
        StandIn.settle(1000);
        EditText text = firstEditText(write.findViewById(R.id.richEditorView));
        assertNotNull("no place to write", text);
        text.setText(words);
        StandIn.settle(300);
        Toolbar bar = write.findViewById(R.id.action_bar);
        // The send control is the action view of the toolbar item textView2, so the tap goes to
        // that view and not to the menu item itself.
        Screens.tap(bar.getMenu().findItem(R.id.textView2).getActionView());
    }

    @Test
    public void writesSendsAndReadsALetter() throws Exception {
        AuthUserModel me = standIn.signUp("13800000061", "Ann");
        writeAndSend("Dear Ann, this opens in 2040.");
        Screens.next(LetterUploadActivity.class);
        // Sending finishes asynchronously after the upload screen opens, so the store is polled
        // for up to 20000 ms.
        assertTrue("the letter was not sent", StandIn.idleUntil(() -> !standIn.store().where("time_capsules", "user_id", me.user.id).isEmpty(), 20000));
        JsonObject letter = standIn.store().where("time_capsules", "user_id", me.user.id).get(0);
        // This matches the June 1 date picked in chooseOpenDate.
        assertEquals("2040-06-01", letter.get("reveal_on").getAsString());
        // The content is matched as its JSON text, so the words are found whatever structure the
        // editor stored them in; the failure message shows that text.
        assertTrue(letter.get("content").toString(), letter.get("content").toString().contains("this opens in 2040"));

        // Opens the read screen through the letter's link, built from the stored id.
        SwitchToUriHelper.switchTo(Screens.from(), "soltefen://time_capsules/" + letter.get("id").getAsString(), null);
        Activity read = Screens.next(FutureLetterReadActivity.class);
        assertTrue(StandIn.idleUntil(() -> Screens.texts(read).contains("this opens in 2040"), 10000));
    }

    @Test
    public void leavingWhileTheLetterIsSentStopsThePlane() throws Exception {
        standIn.signUp("13800000062", "Ben");
        writeAndSend("Dear Ben.");
        // A TestScheduler never advances unless it is told to, so IO work scheduled on it stays
        // queued for the rest of the test.
        TestScheduler server = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> server); // the letter's server call stays pending
        // The upload screen is built here from the intent that send started, so the test holds its
        // controller and can drive pause, stop and destroy itself.
        ActivityController<LetterUploadActivity> sending =
                Robolectric.buildActivity(LetterUploadActivity.class, Screens.nextIntent(LetterUploadActivity.class)).setup();
        StandIn.settle(300);
        sending.pause().stop().destroy();
        View plane = sending.get().findViewById(R.id.ivPlane);
        // The translation is read once after destroy and again 300 ms later; equal values show
        // that the animation no longer moves the plane.
        float y = plane.getTranslationY();
        StandIn.settle(300);
        assertEquals(y, plane.getTranslationY(), 0f);
    }
}
