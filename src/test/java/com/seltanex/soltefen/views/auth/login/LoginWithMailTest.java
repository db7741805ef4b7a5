/*
 * Covers e-mail sign-up, sign-in and the reset-password path under Robolectric, against the server
 * and store of the StandIn rule. Each screen is reached the way the app reaches it: open builds a
 * GuidingActivity, calls LoginWithMailActivity.launchActivity from it and builds the screen from
 * the intent that produced. submit fills in the address and password and taps the login button,
 * and assertHome waits for the home screen. Both tests sign up first and then wait for the server
 * to go quiet before the session ends.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.dialog.SimpleDialog;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.seltanex.soltefen.views.auth.login.widget.SignInErrorWarnDialog;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-mail sign-up and sign-in (LoginWithMailActivity, opened directly); the reset mail from the sign-in error dialog, and its check-your-mail dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithMailTest {
    /**
     * The one address used by every sign-up, sign-in and reset in this class, so a later screen
     * finds the account an earlier one made.
     */
    private static final String EMAIL = "anna@example.org";
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void newAddressSignsUpThenSignsInWithItsPassword() {
        LoginWithMailActivity signUp = open(true);
        submit(signUp, "secret1");
        assertHome(signUp);
        // The user row is looked up by address, and get(0) relies on the sign-up having created
        // it.
        assertEquals("email", standIn.store().where("users", "email", EMAIL).get(0).get("sign_up_type").getAsString());

        // the sign-up's own requests (its photo sync marks) land before the token goes, as in the test below
        StandIn.idleUntil(() -> standIn.server.quietFor(300), 10000);
        // With the token cleared, a token present after the second submit can only come from that
        // sign-in.
        THNetworkHelper.setAuthToken(null);
        LoginWithMailActivity signIn = open(false);
        submit(signIn, "secret1");
        assertHome(signIn);
        assertNotNull(THNetworkHelper.getAuthToken());
    }

    @Test
    public void thirdWrongPasswordOffersTheResetMail() {
        LoginWithMailActivity signUp = open(true);
        submit(signUp, "secret1");
        assertHome(signUp);
        // the requests the sign-up starts itself land before the sign-out: else their token is gone and they are refused
        StandIn.idleUntil(() -> standIn.server.quietFor(300), 10000);
        // Global.logout ends the session, so the wrong-password tries below run signed out.
        Global.logout(RuntimeEnvironment.getApplication());

        LoginWithMailActivity signIn = open(false);
        // Three failed submits, one per pass; tries copies i because the lambda needs an
        // effectively final value.
        for (int i = 1; i <= 3; i++) {
            submit(signIn, "wrong" + i);
            int tries = i;
            // For tries 1 and 2 the wait can end as soon as password_resets is still empty, which
            // it normally is at once. On try 3 the left side is false, so the wait ends only when
            // a SignInErrorWarnDialog is among the fragments, or at the 3000 limit.
            StandIn.idleUntil(() -> standIn.store().table("password_resets").isEmpty() && tries < 3
                    || signIn.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SignInErrorWarnDialog), 3000);
            // A further settle of 300 lets each failure's work finish before the next submit.
            StandIn.settle(300);
        }
        // No activity was started, so the wrong passwords never led to the home screen.
        assertNull(shadowOf(signIn).peekNextStartedActivity());
        Fragment dialog = signIn.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SignInErrorWarnDialog).findFirst().orElse(null);
        assertNotNull("the warning comes on the third failure", dialog);
        // The dialog's first button leads to ResetPasswordActivity, as the next assertions
        // require.
        dialog.getView().findViewById(R.id.sign_in_error_warn_dialog_btn1).performClick();

        Intent reset = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity resetScreen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        ((EditText) resetScreen.findViewById(R.id.edit_email)).setText(EMAIL);
        click(resetScreen, R.id.btn_send);
        // The reset request counts as sent once a row appears in the store's password_resets
        // table, within a 15000 limit.
        assertTrue(StandIn.idleUntil(() -> !standIn.store().table("password_resets").isEmpty(), 15000));
        assertEquals(EMAIL, standIn.store().table("password_resets").values().iterator().next().get("email").getAsString());

        // The confirmation is a SimpleDialog on the reset screen: its text must contain the
        // address, its button must read the ok string, and tapping that button finishes the
        // screen.
        SimpleDialog sent = (SimpleDialog) resetScreen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleDialog).findFirst().orElse(null);
        assertNotNull("the check-your-mail dialog shows", sent);
        TextView content = sent.getView().findViewById(R.id.simple_dialog_content);
        assertTrue(content.getText().toString().contains(EMAIL));
        TextView ok = sent.getView().findViewById(R.id.simple_dialog_btn1);
        assertEquals(resetScreen.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        assertTrue(resetScreen.isFinishing());
    }

    /**
     * A tap followed by idling the main looper, so the work the click posted runs before the test
     * goes on.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * isSignUp picks the screen's sign-up or sign-in mode. The intent launchActivity starts from
     * the guide is taken from the guide's shadow and used to build the real activity.
     */
    private LoginWithMailActivity open(boolean isSignUp) {
        GuidingActivity from = Robolectric.buildActivity(GuidingActivity.class).setup().get();
        LoginWithMailActivity.launchActivity(from, isSignUp);
        return Robolectric.buildActivity(LoginWithMailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void submit(LoginWithMailActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.login_with_mail_form_1_email_et)).setText(EMAIL);
        ((EditText) screen.findViewById(R.id.login_with_mail_form_1_pwd_et)).setText(password);
        click(screen, R.id.btn_mail_login);
    }

    /**
     * Waits up to a limit of 10000 for any started activity and then requires it to be the home
     * screen; a failed sign-in fails the first assertion.
     */
    private static void assertHome(LoginWithMailActivity screen) {
        assertTrue(StandIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(Mice2020MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
