/*
 * Robolectric tests of ending a session, with the server side held by the StandIn rule's store.
 * One test signs up, taps the settings screen's log-out button and confirms the dialog. The other
 * ends the session only in the store, then makes a signed-in request that gets 401. Both finish in
 * assertSignInOpened, which waits for the next started activity, expects GuidingActivity, and
 * checks that the token, the user and the stored user preference are all gone.
 */
package com.seltanex.soltefen.app;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.MyInfoSettingActivity;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the settings, and the sign-in again that a refused token forces. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void logOutFromSettingsEndsTheSessionAndOpensSignIn() {
        // The token is kept so that the store can later be asked whether it still has a session
        // for it.
        String token = standIn.signUp("13800138030", "Ann").auth_token;
        MyInfoSettingActivity settings = Robolectric.buildActivity(MyInfoSettingActivity.class).setup().get();
        settings.findViewById(R.id.myInfo_setting_logOutBtn).performClick();
        // The dialog shows after the click, not during it, so the test idles until the dialog's
        // button exists; clicking before that would call performClick on null.
        StandIn.idleUntil(() -> confirmButton(settings) != null, 15000);
        confirmButton(settings).performClick();

        assertSignInOpened();
        // The server session is removed in the background after the confirm, so the store is
        // polled for up to 15 s until it no longer knows the token.
        assertTrue(StandIn.idleUntil(() -> standIn.store().userForToken(token) == null, 15000));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void tokenTheServerNoLongerKnowsForcesSignInAgain() {
        AuthUserModel me = standIn.signUp("13800138031", "Ben");
        // Only the store forgets the session; the app still sends the same token, so its next
        // request is refused.
        standIn.store().endSession(me.auth_token);

        Answer<User> user = new Answer<>();
        UserServerFactory.getUserInfo(user);
        // await blocks until the reply comes; the refused request must by itself lead to the
        // sign-in screen checked next.
        assertEquals(401, user.await().status);
        assertSignInOpened();
    }

    /** Back on the first signed-out screen, with nothing of the user left on the phone. */
    private static void assertSignInOpened() {
        // peekNextStartedActivity waits without taking the intent off the queue;
        // getNextStartedActivity then takes it.
        assertTrue(StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), next.getComponent().getClassName());
        assertNull(THNetworkHelper.getAuthToken());
        assertFalse(UserProvider.hasUser());
        assertFalse("the user stored on the phone is gone", SharedPreferenceProvider.getInstance().getUserSP().contains("USER_SP"));
    }

    private static View confirmButton(MyInfoSettingActivity settings) {
        // The confirm view is looked for in the first DialogFragment whose dialog exists; null
        // means no such dialog is attached yet.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().findViewById(R.id.simple_two_dialog_h_btn2);
            }
        }
        return null;
    }
}
