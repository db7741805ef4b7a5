/*
 * Drives the member-creation screen and two neighbouring screens under Robolectric, then checks
 * the outcome against the StandIn rule's store and MemberProvider. The first test fills in name,
 * gender, relation and birthday, presses create, attaches an avatar through a simulated picker
 * result, and then checks the stored user fields, the relation rows in both directions and the
 * timeline selection. The other two tests build a screen from the intent its launcher started,
 * recreate it, and check that it still works afterwards. Every click goes through click, which
 * idles the main looper after the tap; relation reads the "relations" table.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.album.AlbumPhotoDetailActivity;
import com.seltanex.soltefen.views.familytree.album.beans.AlbumPhotoDetailEnterBean;
import com.seltanex.soltefen.views.familytree.invite.ShareMemberAfterCreateActivity;
import com.seltanex.soltefen.views.groupAlbum.GroupCreateGuideActivity;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new baby with name, birthday, gender, the user's relation and an avatar. */
@RunWith(RobolectricTestRunner.class)
public class CreateMemberActivityTest {
    /**
     * The rule gives each test its own StandIn; signUp, signIn and store() all act through this
     * field.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void babyIsCreatedWithItsAlbumAndSelectedOnTheTimeline() throws IOException {
        long me = standIn.signUp("13800000001", "Anna").user.id;
        GroupCreateGuideActivity host = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        // launchActivity only records an intent on host, so the screen is built from
        // getNextStartedActivity; Robolectric never starts it by itself.
        CreateMemberActivity.launchActivity(host, false);
        CreateMemberActivity screen = Robolectric.buildActivity(CreateMemberActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        ((EditText) screen.findViewById(R.id.txtName)).setText("lily");
        click(screen, R.id.layoutGirl);
        click(screen, R.id.rdMom);
        click(screen, R.id.btnBirthday);
        // The dialog is found only because click has already idled the looper that shows it.
        DateSelectDialog birthday = (DateSelectDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(2024, 0, 15);
        birthday.getTvConfirm().performClick();
        // Create is pressed before the avatar step, and the avatar is picked and confirmed on the
        // same screen afterwards.
        click(screen, R.id.btn_create);

        click(screen, R.id.avatar_iv);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Hands the picker's intent back as if the picker had returned RESULT_OK with the picture
        // under the "output" extra.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", StandIn.picture()));
        click(screen, R.id.btn_avatar_done);

        // Saving finishes asynchronously, so the test polls for up to 10000 ms for a started
        // activity before reading it.
        assertTrue(StandIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(GroupAlbumInviteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The name was typed as "lily", but the lookup uses "Lily", so the test expects the stored
        // name to be capitalised.
        JsonObject lily = standIn.store().where("users", "name", "Lily").get(0);
        assertEquals("female", Store.str(lily, "gender"));
        assertEquals("2024-01-15", Store.str(lily, "birthday"));
        assertNotNull(Store.str(lily, "profile_picture"));
        // One row is kept per direction: from me to the baby it reads "daughter", and the reverse
        // row reads "mom".
        assertEquals("daughter", relation(me, Store.num(lily, "id")));
        assertEquals("mom", relation(Store.num(lily, "id"), me));
        assertEquals("the timeline turns to the new baby", String.valueOf(Store.num(lily, "id")),
                MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    @Test
    public void theRelativesToShareTheNewBabyWithStayWhenTheScreenIsRecreated() {
        standIn.signUp("13800000101", "Bob");
        long me = standIn.signUp("13800000001", "Anna").user.id;
        // Bob is linked first so that the share screen has a relative to offer, and signIn makes
        // Anna the current user again afterwards.
        Albums.invitedAndAccepted(standIn, "13800000101", "husband", "wife");
        standIn.signIn("13800000001");
        String lily = String.valueOf(StandIn.addBaby(me, "Lily"));
        // The enter bean is built from MemberProvider, so the test waits until the provider has
        // loaded the new baby.
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(lily) != null, 10000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareMemberAfterCreateActivity.launchActivity(host, new ShareMemberAfterCreateActivity.EnterBean(MemberProvider.getInstance().getMemberById(lily)));
        ActivityController<ShareMemberAfterCreateActivity> share = Robolectric.buildActivity(ShareMemberAfterCreateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        share.recreate(); // the phone is turned
        RecyclerView relatives = share.get().findViewById(R.id.share_member_after_create_rv);
        // After recreation the list must fill again from scratch, so the test polls until at least
        // one item is present.
        assertTrue("Bob is offered", StandIn.idleUntil(() -> relatives.getAdapter().getItemCount() > 0, 10000));
    }

    @Test
    public void anAlbumsPhotoDetailStaysOpenWhenTheScreenIsRecreated() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty photo list is enough, because the test only checks that the screen does not
        // finish on recreation.
        AlbumPhotoDetailActivity.launch(host, new AlbumPhotoDetailEnterBean(host, new ArrayList<>()));
        ActivityController<AlbumPhotoDetailActivity> detail = Robolectric.buildActivity(AlbumPhotoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        detail.recreate(); // the phone is turned
        assertFalse(detail.get().isFinishing());
    }

    /**
     * Returns the relation of the first row from one user to another, or null if none exists, so a
     * missing row fails assertEquals instead of throwing.
     */
    private String relation(long from, long to) {
        return standIn.store().where("relations", "user_id", from).stream().filter(r -> Store.num(r, "with_user_id") == to)
                .map(r -> Store.str(r, "relation")).findFirst().orElse(null);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // performClick runs the listener right away, and idling the main looper then runs whatever
        // the listener posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
