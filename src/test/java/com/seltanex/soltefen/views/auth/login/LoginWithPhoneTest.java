/*
 * Exercises phone sign-in. The guide's button leads to LoginWithPhoneActivity, the country picker
 * returns a dialling code, and the terms must be ticked before the code screen opens. The code is
 * read from the SMS the StandIn store recorded and typed into LoginVerifyActivity. One test swaps
 * RxJava's computation scheduler for a TestScheduler to step the resend count-down one second at a
 * time, and resetRx clears that hook after every test. Another test recreates the code screen
 * before the code is typed. The start, awaitCode and lastCode helpers chain the screens and read
 * the codes.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up and in with a phone number and an SMS code, from the guide the signed-out start opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithPhoneTest {
    /**
     * Every test uses this number, so lastCode finds its SMS by country code plus this number.
     */
    private static final String PHONE = "13900139000";
    @Rule
    public final StandIn standIn = new StandIn();

    @After
    public void resetRx() {
        // Undoes setOnComputationScheduler, so the count-down test's TestScheduler does not stay
        // in place for later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void guideLeadsThroughCountryPhoneAndSmsCodeToHome() {
        // The guide is built from the intent LoadingActivity gives, so it starts the way the app
        // starts it when signed out.
        Intent launch = LoadingActivity.getLaunchIntent(RuntimeEnvironment.getApplication());
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class, launch).setup().get();
        click(guide, R.id.btnGo);
        LoginWithPhoneActivity phone = start(LoginWithPhoneActivity.class, guide);

        // the country list, searched: Hong Kong's code goes back to the phone screen
        click(phone, R.id.btnPhoneCode);
        Intent pick = shadowOf(phone).getNextStartedActivity();
        GetCountryCodeActivity countries = Robolectric.buildActivity(GetCountryCodeActivity.class, pick).setup().get();
        ((EditText) countries.findViewById(R.id.country_et_search)).setText("Hong");
        RecyclerView list = countries.findViewById(R.id.country_rv);
        // The settle lets the search filter and layout run, so that a view holder exists at
        // position 0 to be tapped.
        StandIn.settle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(countries.isFinishing());
        // The picker's result intent is delivered to the phone screen by hand with receiveResult,
        // paired with the intent that started the picker.
        shadowOf(phone).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) phone.findViewById(R.id.tvPhoneCode)).getText().toString());

        ((EditText) phone.findViewById(R.id.etPhone)).setText(PHONE);
        click(phone, R.id.btnPhoneLogin);
        // Without accepted terms the tap starts nothing; the tvPrivacyRoot tap is what lets the
        // second try open the code screen.
        assertTrue("the terms must be accepted first", shadowOf(phone).peekNextStartedActivity() == null);
        click(phone, R.id.tvPrivacyRoot);
        click(phone, R.id.btnPhoneLogin);
        LoginVerifyActivity verify = start(LoginVerifyActivity.class, phone);

        // The SMS is looked up under 852 because the picker switched the country; the other tests
        // pick no country and use 86.
        String code = awaitCode("852");
        ((EditText) verify.findViewById(R.id.etFake)).setText(code);
        StandIn.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null, 10000);
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertEquals(Mice2020MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(THNetworkHelper.getAuthToken());
        assertEquals("852", standIn.store().where("users", "phone", PHONE).get(0).get("phone_code").getAsString());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessageAndResendWaitsForTheCountDown() {
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler now gets clock, so the count-down moves only
        // when the test advances it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        LoginWithPhoneActivity phone = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.etPhone)).setText(PHONE);
        click(phone, R.id.tvPrivacyRoot);
        click(phone, R.id.btnPhoneLogin);
        LoginVerifyActivity verify = start(LoginVerifyActivity.class, phone);
        String code = awaitCode("86");

        EditText input = verify.findViewById(R.id.etFake);
        // Picks whichever of 0000 and 1111 differs from the real code, so the typed code is wrong
        // in every case.
        input.setText(code.equals("0000") ? "1111" : "0000");
        String refused = "The verification code is wrong or has expired.";
        // The refusal is seen as the latest toast's text, read through lastToast, with a 15000
        // limit.
        assertTrue(StandIn.idleUntil(() -> refused.equals(lastToast()), 15000));
        assertEquals("the boxes are cleared for a new try", "", input.getText().toString());
        // There is no user row for the number, so the wrong code signed no one up.
        assertTrue(standIn.store().where("users", "phone", PHONE).isEmpty());

        TextView resend = verify.findViewById(R.id.tv_resend);
        assertFalse(resend.hasOnClickListeners());
        // Twenty-nine one-second steps, each followed by a main-looper idle so the count-down's
        // updates reach the view; resend must still have no listener until the thirtieth step.
        for (int second = 1; second < 30; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("still counting down: " + resend.getText(), resend.hasOnClickListeners());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resend.hasOnClickListeners());
        resend.performClick();
        // A settle of 0 runs what the tap posted before the wait for a new SMS begins.
        StandIn.settle(0);
        // A resend shows as the store's latest SMS for the number carrying a code that differs
        // from the first.
        assertTrue(StandIn.idleUntil(() -> !code.equals(lastCode("86")), 15000));
        assertFalse("a new count-down", resend.hasOnClickListeners());
    }

    @Test
    public void codeScreenTurnedMidwayStillSignsIn() {
        LoginWithPhoneActivity phone = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.etPhone)).setText(PHONE);
        click(phone, R.id.tvPrivacyRoot);
        click(phone, R.id.btnPhoneLogin);
        // The controller is kept so the code screen can be recreated, as on a rotation. verify is
        // read after recreate so the code is typed into the new instance.
        ActivityController<LoginVerifyActivity> turned = Robolectric.buildActivity(LoginVerifyActivity.class, shadowOf(phone).getNextStartedActivity()).setup();
        turned.recreate();
        LoginVerifyActivity verify = turned.get();
        // Waits until the server has been quiet for 300, so the recreated screen's requests are
        // done before the code is typed.
        StandIn.idleUntil(() -> standIn.server.quietFor(300), 10000);
        ((EditText) verify.findViewById(R.id.etFake)).setText(awaitCode("86"));
        assertTrue(StandIn.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null, 10000));
        assertEquals(Mice2020MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap, then the main looper runs (Butterknife's clicks wait for it before the next tap). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next activity started by from, checks that it is of type, and builds it through
     * setup, so the caller gets a created and resumed instance.
     */
    private <T extends Activity> T start(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Waits with a 15000 limit until an SMS exists for the number under phoneCode, then reads it
     * again to return the code.
     */
    private String awaitCode(String phoneCode) {
        assertTrue(StandIn.idleUntil(() -> lastCode(phoneCode) != null, 15000));
        return lastCode(phoneCode);
    }

    private String lastCode(String phoneCode) {
        String sms = standIn.store().lastSms(UserRoutes.phoneKey(phoneCode, PHONE));
        // The regex skips leading non-digits, keeps a run of four digits and drops the rest. For
        // example, "Your code is 4821." gives 4821. A message with no four digits in a row comes
        // back unchanged, and null means no SMS has been recorded yet.
        return sms == null ? null : sms.replaceAll("\\D*(\\d{4}).*", "$1");
    }

    /**
     * Returns null when no toast has been shown; otherwise it returns the text of the toast's
     * toast_contentTV view.
     */
    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_contentTV)).getText().toString();
    }
}
