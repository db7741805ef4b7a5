/*
 * Walks a freshly registered user through the home screen's first steps: each step builds a new
 * home from the launcher intent, and next asserts which screen home starts and builds that screen.
 * After every step, awaitHome checks that the step screen leads back to home, and the test checks
 * the saved fields in the store. The chain runs profile, signature, location, then the album
 * guide, where a pet is created and the offer of another member is skipped. Registration goes
 * straight through UserServerFactory, so the register flag is set by hand.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.create.RegisterRequestLocationActivity;
import com.seltanex.soltefen.views.groupAlbum.GroupCreateGuideActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen leads a new user through his profile, signature and location to the album guide, where he adds a pet. */
@RunWith(RobolectricTestRunner.class)
public class NewUserFirstStepsTest {
    /**
     * The same number is used to sign up and to look the user up in the store.
     */
    private static final String PHONE = "13800000005";
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void homeLeadsANewUserThroughHisFirstSteps() throws IOException {
        Answer<AuthUserModel> signUp = new Answer<>();
        // Signs up with the SMS code the rule issues for this number; the Answer collects the
        // callback, and await blocks until it arrives.
        UserServerFactory.registerWithPhone(PHONE, StandIn.PHONE_CODE, null, null, null, standIn.smsCode(PHONE), null, null, signUp);
        assertNotNull(signUp.await().body);
        GlobalData.gIsUserRegister = true; // what LoginVerifyActivity sets on a sign-up

        // A fresh home is built before each step, and the test expects it to start a different
        // screen once the previous step is done.
        ImproveUserInfoActivity profile = next(home(), ImproveUserInfoActivity.class);
        ((EditText) profile.findViewById(R.id.improve_user_info_name_et)).setText("Anna");
        click(profile, R.id.improve_user_info_avatar_iv);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", StandIn.picture()));
        ImageView avatar = profile.findViewById(R.id.improve_user_info_avatar_iv);
        // the picture, cut round to the avatar's size (the placeholder is smaller)
        assertTrue("the picked avatar does not show", StandIn.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == avatar.getWidth(), 10000));
        click(profile, R.id.improve_user_info_done_btn);
        // The store is read only after the screen has returned to home, which is the point the
        // test waits for.
        awaitHome(profile);
        // This row object is read again after the signature step without a new lookup, so the
        // "sign" check depends on that same object carrying the update.
        JsonObject user = standIn.store().where("users", "phone", PHONE).get(0);
        assertEquals("Anna", Store.str(user, "display_name"));
        assertNotNull(Store.str(user, "profile_picture"));

        InputSignActivity sign = next(home(), InputSignActivity.class);
        ((EditText) sign.findViewById(R.id.input_sign_et)).setText("Anna and the twins");
        click(sign, R.id.input_sign_done_btn);
        awaitHome(sign);
        assertEquals("Anna and the twins", Store.str(user, "sign"));

        RegisterRequestLocationActivity location = next(home(), RegisterRequestLocationActivity.class);
        // A single tap on tvBaseOp is all the location step gets before the test expects home
        // again.
        click(location, R.id.tvBaseOp);
        awaitHome(location);

        GroupCreateGuideActivity guide = next(home(), GroupCreateGuideActivity.class);
        // The "from" extra must say "register" when the guide is reached through this chain.
        assertEquals("register", guide.getIntent().getStringExtra("from"));

        click(guide, R.id.bgPet);
        CreateMemberActivity pet = next(guide, CreateMemberActivity.class);
        ((EditText) pet.findViewById(R.id.txtName)).setText("Rex");
        // The pet gets only a name and an avatar; no gender, relation or birthday is set, unlike
        // the baby flow.
        click(pet, R.id.btn_create);
        click(pet, R.id.avatar_iv);
        pick = shadowOf(pet).getNextStartedActivity();
        shadowOf(pet).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", StandIn.picture()));
        click(pet, R.id.btn_avatar_done);
        // Here the screen stays open after the avatar and shows layoutAnother instead of leaving.
        assertTrue("another baby, a pet or skip is offered", StandIn.idleUntil(() -> pet.findViewById(R.id.layoutAnother).isShown(), 10000));
        // Exactly one user named Rex must exist, so the create and avatar steps may not add a
        // second row.
        assertEquals(1, standIn.store().where("users", "name", "Rex").size());
        click(pet, R.id.btnAnotherSkip);
        awaitHome(pet);
    }

    private static Mice2020MainActivity home() {
        // The launch intent comes from the package manager, so home is built with the launcher
        // action and category that the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Mice2020MainActivity.class, launch).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits up to 15000 ms, then takes the started intent and checks its target class before
        // building that screen.
        StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void awaitHome(Activity from) {
        // getNextStartedActivity consumes the intent, so a later check on the same activity sees
        // only newer starts.
        assertTrue(StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        assertEquals(Mice2020MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks the tap posted so that the next step sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
