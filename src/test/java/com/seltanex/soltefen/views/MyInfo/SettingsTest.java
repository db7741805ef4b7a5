/*
 * Tests the settings page opened from the Me tab and the screens it leads to. openSettings
 * launches the page and returns it, and settingsOf reads the user's settings record from standIn's
 * store, keyed by user id, so each check sees what the server kept after a tap. The tests cover
 * the notification and data switches, a switch turned after pause and resume, the clean-up size
 * choice kept in shared preferences, the update check, a low rating that leads to feedback, and
 * account deletion guarded by a confirmation word.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.MyInfo.clear.ClearSettingActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pyxis.uzuki.live.hintablespinner.HintableSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screens of the settings page the Me tab opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public final StandIn standIn = new StandIn();

    private Activity openSettings() {
        MyInfoSettingActivity.launchActivity(Screens.from());
        return Screens.next(MyInfoSettingActivity.class);
    }

    private JsonObject settingsOf(AuthUserModel me) {
        return standIn.store().find("settings", me.user.id);
    }

    @Test
    public void notificationSwitchesAreStoredByTheServer() {
        AuthUserModel me = standIn.signUp("13800000021", "Ann");
        Activity settings = openSettings();
        Screens.tap(settings, R.id.myInfo_setting_notifyBtn);
        StandIn.settle(1000);
        Switch comments = settings.findViewById(R.id.swtNewComLikeMobile);
        // The switch starts checked, reflecting the server's value, before any tap.
        assertTrue("the server's switch is not shown", comments.isChecked());

        Screens.tap(settings, R.id.ll_setting_new_comment_and_like);
        // Tapping the row, not the switch, flips the setting, so the server value is polled until
        // it turns false.
        assertTrue(StandIn.idleUntil(() -> !settingsOf(me).get("push_comment_like").getAsBoolean(), 10000));
        assertFalse(comments.isChecked());
        // Only push_comment_like may change; push_new_caption has to stay true.
        assertTrue("another switch changed", settingsOf(me).get("push_new_caption").getAsBoolean());
    }

    @Test
    public void aSwitchTurnedAfterComingBackIsStored() {
        AuthUserModel me = standIn.signUp("13800000026", "Ann");
        MyInfoSettingActivity.launchActivity(Screens.from());
        // Built through a controller so that the test can pause and resume this same instance.
        ActivityController<MyInfoSettingActivity> settings = Robolectric.buildActivity(MyInfoSettingActivity.class,
                Screens.nextIntent(MyInfoSettingActivity.class)).setup();
        Screens.tap(settings.get(), R.id.myInfo_setting_notifyBtn);
        StandIn.settle(1000);
        settings.pause().resume(); // the screen was turned off and on again
        // After the resume, the row has to keep sending its change to the server.
        Screens.tap(settings.get(), R.id.ll_setting_new_comment_and_like);
        assertTrue(StandIn.idleUntil(() -> !settingsOf(me).get("push_comment_like").getAsBoolean(), 10000));
    }

    @Test
    public void dataSettingsAndCleanUpChoice() {
        AuthUserModel me = standIn.signUp("13800000022", "Ann");
        Activity settings = openSettings();
        Screens.tap(settings, R.id.myInfo_setting_dataFlowBtn);
        Switch wifiOnly = settings.findViewById(R.id.myinfo_datafow_wifiOnlyIV);
        // Wi-Fi-only uploads start off before the tap.
        assertFalse(wifiOnly.isChecked());
        Screens.tap(settings, R.id.myinfo_datafow_wifiOnlyBtn);
        assertTrue("Wi-Fi only uploads were not stored",
                StandIn.idleUntil(() -> settingsOf(me).get("upload_wifi_only").getAsBoolean(), 10000));

        // Back leaves the data panel, and the clean-up button is then looked up on the same
        // activity.
        settings.onBackPressed();
        StandIn.settle(300);
        Screens.tap(settings, R.id.myInfo_setting_clearSpaceBtn);
        Activity clear = Screens.next(ClearSettingActivity.class);
        assertTrue(clear.findViewById(R.id.clear_setting_IV4).isShown());
        Screens.tap(clear, R.id.clear_setting_Btn2);
        // Choosing the second option stores 100 under CLEAR_SETTING_SPACE; the read falls back to
        // 0 when nothing was stored.
        assertEquals(100, (int) SharedPreferenceProvider.getInstance().getAppSP().getInt("CLEAR_SETTING_SPACE", 0));
        assertTrue(clear.findViewById(R.id.clear_setting_IV2).isShown());
        // Only the marker of the chosen option shows, so IV2 is on and IV4, the earlier choice, is
        // off.
        assertFalse(clear.findViewById(R.id.clear_setting_IV4).isShown());
    }

    @Test
    public void updateCheckShowsTheNewestRelease() {
        standIn.signUp("13800000023", "Ann");
        JsonObject release = new JsonObject();
        release.addProperty("version_code", 99999);
        release.addProperty("version_name", "9.9.9");
        release.addProperty("update_log", "Faster uploads");
        // The update check has to find this inserted release; its name, 9.9.9, is what the test
        // looks for on the screen.
        standIn.store().insert("releases", release);
        Activity settings = openSettings();
        Screens.tap(settings, R.id.myInfo_setting_aboutBtn);
        TextView update = settings.findViewById(R.id.btnUpdate);
        Screens.tap(update);
        assertTrue(StandIn.idleUntil(() -> Screens.texts(settings).contains("9.9.9"), 10000));
        // The button keeps its update label after the check.
        assertEquals(settings.getString(R.string.btn_update), update.getText().toString());
    }

    @Test
    public void lowRatingLeadsToFeedbackAndIsMarked() {
        AuthUserModel me = standIn.signUp("13800000024", "Ann");
        NewRateActivity.Companion.launchActivity(Screens.from(), "setting");
        Activity rate = Screens.next(NewRateActivity.class);
        // Two stars is a low enough rating to close the rating screen and open feedback.
        Screens.tap(rate, R.id.new_rate_star2);
        Screens.tap(rate, R.id.new_rate_confirm_btn);
        assertTrue(rate.isFinishing());
        Screens.next(FeedbackActivity.class);
        // The user record gains marked once the rating has been reported.
        assertTrue(StandIn.idleUntil(() -> standIn.store().find("users", me.user.id).has("marked"), 10000));
        assertTrue(standIn.store().find("users", me.user.id).get("marked").getAsBoolean());
    }

    @Test
    public void deleteAccountNeedsTheConfirmationWord() {
        AuthUserModel me = standIn.signUp("13800000025", "Ann");
        Activity settings = openSettings();
        Screens.tap(settings, R.id.layout_deleteAccount);
        Activity delete = Screens.next(DeleteAccountActivity.class);
        HintableSpinner reasons = delete.findViewById(R.id.delete_account_spinner);
        // Selecting reason 2 makes the confirmation field appear; the other reasons are not
        // checked here.
        reasons.setSelection(2);
        StandIn.settle(300);
        EditText confirm = delete.findViewById(R.id.delete_account_q2_et);
        assertTrue("the confirmation field did not appear", confirm.isShown());

        confirm.setText("delete");
        // A lowercase word leaves the button disabled, so the word has to match in capitals.
        assertFalse(delete.findViewById(R.id.delete_account_btn).isEnabled());
        confirm.setText("DELETE");
        Screens.tap(delete, R.id.delete_account_btn);
        // Deleting removes both the user record and the sign-in token, and the app then returns to
        // the guide screen.
        assertTrue(StandIn.idleUntil(() -> standIn.store().find("users", me.user.id) == null, 10000));
        assertNull(standIn.store().userForToken(me.auth_token));
        assertNotNull(Screens.next(GuidingActivity.class));
    }
}
