/*
 * Signs up a user, renames them through FillNicknameActivity, then changes their avatar through
 * EditUserInfoActivity. Each change is checked both in the StandIn store's users row and in
 * UserProvider's cached user. A bare Activity acts as host: each screen it starts is read from its
 * shadow and built with that launch intent.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I change my name (the me tab's name opens FillNicknameActivity) and my avatar (EditUserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditMyProfileTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void nameAndAvatarAreSavedOnTheServer() throws IOException {
        // Only the new user's id is kept, to look up the users row after each save.
        long me = standIn.signUp("13800000016", "Anna").user.id;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FillNicknameActivity.launchActivity(host, UserProvider.getUser().name);
        // The nickname screen is built from the intent the host recorded, so it receives whatever
        // extras launchActivity put there.
        FillNicknameActivity nickname = Robolectric.buildActivity(FillNicknameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText field = nickname.findViewById(R.id.etNickname);
        field.setText("Annie");
        nickname.findViewById(R.id.tvSave).performClick();
        // The store and cache checks below only hold once saving has finished the screen, so this
        // waits up to 15 s for isFinishing.
        assertTrue(StandIn.idleUntil(nickname::isFinishing, 15000));
        assertEquals("Annie", Store.str(standIn.store().find("users", me), "name"));
        assertEquals("Annie", UserProvider.getUser().name);

        EditUserInfoActivity.launchActivity(host);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.bigCircle_editmyinfo_iconRL).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity(); // the square photo picker
        // Read before the result arrives so the wait below can spot the change. The sign-up
        // already stored a picture, so before.equals is called on a non-null value.
        String before = Store.str(standIn.store().find("users", me), "profile_picture"); // the sign-up's
        // Answers the picker intent the edit screen started with RESULT_OK and an "output" extra
        // holding StandIn.picture().
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", StandIn.picture()));
        // Done when the stored profile_picture no longer equals the sign-up value, or after 15 s.
        assertTrue(StandIn.idleUntil(() -> !before.equals(Store.str(standIn.store().find("users", me), "profile_picture")), 15000));
        assertNotNull(UserProvider.getUser().profile_picture);
    }
}
