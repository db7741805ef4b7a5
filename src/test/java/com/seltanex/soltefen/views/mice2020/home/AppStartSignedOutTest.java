/*
 * Starts the app signed out through the manifest's launcher intent. The launcher activity is
 * expected to open the guide. The guide's button is then expected to lead to phone sign-in.
 * Started activities are drained as a whole, because other screens may be started along the way.
 */
package com.seltanex.soltefen.views.mice2020.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user starts the program from its launcher, signed out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartSignedOutTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void launcherShowsTheGuideWhoseSignUpLeadsToPhoneSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package manager, so the test also checks what the
        // manifest makes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares a launcher", launch);
        assertEquals(Mice2020MainActivity.class.getName(), launch.getComponent().getClassName());

        // No one signs in first, so the home screen starts with the fresh rule's signed-out state.
        Robolectric.buildActivity(Mice2020MainActivity.class, launch).setup();
        StandIn.settle(500);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull("signed out, the launcher opens the first screen", guide);
        assertEquals(GuidingActivity.class.getName(), guide.getComponent().getClassName());

        Activity guiding = Robolectric.buildActivity(GuidingActivity.class, guide).setup().get();
        StandIn.settle(300);
        shadowOf(app).clearNextStartedActivities(); // only what the button starts counts
        guiding.findViewById(R.id.btnGo).performClick();
        StandIn.settle(300);
        // a refused (401) request of the signed-out app may open the guide again meanwhile
        List<String> started = new ArrayList<>();
        // The loop drains the started-activity queue until getNextStartedActivity returns null;
        // contains is used instead of checking the first entry, because the guide may appear again
        // in the queue.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue("the guide's sign-up opens phone sign-in: " + started, started.contains(LoginWithPhoneActivity.class.getName()));
    }
}
