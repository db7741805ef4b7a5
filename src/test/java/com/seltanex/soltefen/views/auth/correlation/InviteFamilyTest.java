/*
 * Robolectric tests of inviting family to a baby's album and of the permission screen used for
 * relatives. The main test goes from the add-family screen to the permission screen and feeds that
 * screen's result back by hand. It then invites by phone and reads the invitation from the server
 * store. Next it opens the pending-member page to resend and cancel the invitation. The other
 * tests cover state kept across recreation, the permission screen working on an unsaved
 * UserEntity, undo when the save fails, and the invite guide. refreshMembers blocks until
 * MemberProvider's refresh callback fires. click performs a click and then drains the main looper,
 * so posted work finishes before the next step.
 */
package com.seltanex.soltefen.views.auth.correlation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.familytree.circle.MemberPendingPageActivity;
import com.seltanex.soltefen.views.familytree.invite.ShareMemberToOtherActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.groupAlbum.GroupCreateGuideActivity;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.InviteFamilyGuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite family to a baby's album with a chosen permission; the pending invitation is sent again, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class InviteFamilyTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void invitationSharesTheBabyWithTheChosenPermissionAndCanBeResentAndCancelled() {
        long me = standIn.signUp("13800000012", "Anna").user.id;
        long lily = StandIn.addBaby(me, "Lily");
        refreshMembers(); // as the home screen does: the member list is the server's
        GroupCreateGuideActivity host = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        AddFamilyOrFriendsActivity.launchActivity(host, false, "me");
        AddFamilyOrFriendsActivity screen = Robolectric.buildActivity(AddFamilyOrFriendsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The adapter must hold exactly one row, for the single baby that was added.
        assertEquals("the baby is offered", 1, ((RecyclerView) screen.findViewById(R.id.add_family_or_friends_activity_rv)).getAdapter().getItemCount());

        click(screen, R.id.add_family_or_friends_activity_sub_title_tv);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        RelationPermissionSettingActivity permission = Robolectric.buildActivity(RelationPermissionSettingActivity.class, ask).setup().get();
        // btnCheck2 is the view-only choice: the subtitle then shows the "can_view" role.
        click(permission, R.id.btnCheck2);
        // Robolectric does not route results between activities built separately, so the
        // permission screen's result intent is handed to the add-family screen through
        // receiveResult.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(permission).getResultIntent());
        assertTrue(((TextView) screen.findViewById(R.id.add_family_or_friends_activity_sub_title_tv)).getText().toString().contains(Role.getRole("can_view")));

        click(screen, R.id.add_family_or_friends_activity_invite_with_phone_btn);
        // The share intent comes only after the invitation is created on the server, so the test
        // polls for up to 10 seconds.
        assertTrue(StandIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent share = shadowOf(screen).getNextStartedActivity();
        // The test later polls this same JsonObject for "resent_at" and "status". It expects the
        // store to update the record in place.
        JsonObject invitation = standIn.store().where("invitations", "user_id", me).get(0);
        // The started intent wraps the real share intent under EXTRA_INTENT. String.valueOf turns
        // a missing text into "null", so the assertion message still prints.
        String text = String.valueOf(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains(Store.str(invitation, "connect_id")));
        // The first shared baby must be the added baby, with the permission picked on the
        // permission screen.
        JsonObject shared = invitation.getAsJsonArray("babies").get(0).getAsJsonObject();
        assertEquals(lily, Store.num(shared, "id"));
        assertEquals("can_view", Store.str(shared, "permission"));

        // the family list shows the invitation as a pending member (FamilyMemberManagementActivity opens this page)
        refreshMembers();
        // After the refresh, the pending invitation is a member whose id is the invitation's id.
        IMember pending = MemberProvider.getInstance().getMemberById(Store.str(invitation, "id"));
        assertNotNull(pending);
        MemberPendingPageActivity.launchActivity(host, pending);
        MemberPendingPageActivity page = Robolectric.buildActivity(MemberPendingPageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(page, R.id.resend_btn);
        // Resending sets "resent_at" on the stored invitation. The test waits for this for up to
        // 15 seconds.
        assertTrue(StandIn.idleUntil(() -> invitation.has("resent_at"), 15000));
        assertTrue("its link is offered to send again", StandIn.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
        // The resend offers the invitation link again, through the same kind of wrapped share
        // intent as the first invite.
        Intent again = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(again.getStringExtra(Intent.EXTRA_TEXT).contains(Store.str(invitation, "connect_id")));
        click(page, R.id.cancel_btn);
        // Cancelling ends the page. Only then is the stored status checked for "cancelled".
        assertTrue(StandIn.idleUntil(page::isFinishing, 15000));
        assertEquals("cancelled", Store.str(invitation, "status"));
    }

    @Test
    public void theBabiesToShareWithAMemberStayWhenTheScreenIsRecreated() {
        // The relative is signed up first, so the second sign-up leaves the album owner signed in.
        User bob = standIn.signUp("13800000112", "Bob").user;
        long me = standIn.signUp("13800000012", "Anna").user.id;
        StandIn.addBaby(me, "Lily");
        refreshMembers();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareMemberToOtherActivity.launchActivity(host, true, new UserEntity(bob));
        ActivityController<ShareMemberToOtherActivity> share = Robolectric.buildActivity(ShareMemberToOtherActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        share.recreate(); // the phone is turned
        // After recreation the list still offers the one baby, so the data passed at launch
        // survives.
        assertEquals("Lily is offered", 1, ((RecyclerView) share.get().findViewById(R.id.share_member_to_other_rv)).getAdapter().getItemCount());
    }

    /** Member mode: a choice made after the phone is turned stays on the member instead of ending the screen as a bare result. */
    @Test
    public void aPermissionChosenAfterTheScreenIsRecreatedStaysWithTheMember() {
        standIn.signUp("13800000012", "Anna");
        UserEntity invitee = new UserEntity(); // not on the server yet: the choice is kept on him
        invitee.setPermission("can_view");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null IMember with a UserEntity puts the screen in member mode, where the choice is
        // written onto that entity.
        RelationPermissionSettingActivity.launchActivity(host, (IMember) null, invitee);
        ActivityController<RelationPermissionSettingActivity> screen = Robolectric.buildActivity(RelationPermissionSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        screen.recreate(); // the phone is turned
        // btnCheck1 maps to "can_upload", as the assertion below shows.
        click(screen.get(), R.id.btnCheck1);
        assertEquals("can_upload", invitee.getPermission());
    }

    /** A member who manages the album, made view-only: the screen no longer shows him as a manager. */
    @Test
    public void aManagerMadeViewOnlyIsShownViewOnly() {
        standIn.signUp("13800000012", "Anna");
        UserEntity invitee = new UserEntity(); // not on the server yet: the choice is kept on him
        invitee.setPermission("can_manage");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelationPermissionSettingActivity.launchActivity(host, (IMember) null, invitee);
        RelationPermissionSettingActivity screen = Robolectric.buildActivity(RelationPermissionSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Choosing view-only must also clear the manager state, both on the entity and in the
        // switch.
        click(screen, R.id.btnCheck2);
        assertEquals("can_view", invitee.getPermission());
        assertFalse("the manager switch is off", ((Switch) screen.findViewById(R.id.swAdmin)).isChecked());
        // The chk_check_bb drawable on ivCheck2 is how the screen marks view-only as chosen.
        assertEquals("view only is marked", R.drawable.chk_check_bb,
                shadowOf(((ImageView) screen.findViewById(R.id.ivCheck2)).getDrawable()).getCreatedFromResId());
    }

    /** A relative's new permission that never reaches the server is taken back on the screen, and the user is told. */
    @Test
    public void aPermissionChangeThatIsNotSavedIsUndoneAndTold() {
        User bob = standIn.signUp("13800000112", "Bob").user;
        standIn.signUp("13800000012", "Anna");
        UserEntity relative = new UserEntity(bob);
        relative.setPermission("can_view");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelationPermissionSettingActivity.launchActivity(host, (IMember) null, relative);
        RelationPermissionSettingActivity screen = Robolectric.buildActivity(RelationPermissionSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The server is stopped before the tap, so saving the new permission fails.
        standIn.server.stop(); // the network is gone
        click(screen, R.id.btnCheck1);
        assertTrue(StandIn.idleUntil(() -> Screens.toast().contains(screen.getString(R.string.prompt_modify_fail)), 10000));
        // After the failure, ivCheck2 must carry the view-only mark again, which shows the choice
        // was taken back.
        assertEquals("view only is marked again", R.drawable.chk_check_bb,
                shadowOf(((ImageView) screen.findViewById(R.id.ivCheck2)).getDrawable()).getCreatedFromResId());
    }

    /** The invite guide after a new baby: the other parent is invited with the permission picked on the settings screen. */
    @Test
    public void theGuideInvitesTheOtherParentWithThePickedPermission() {
        long me = standIn.signUp("13800000012", "Anna").user.id;
        long lily = StandIn.addBaby(me, "Lily");
        refreshMembers();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The guide is launched for the added baby's id, passed as a string.
        InviteFamilyGuideActivity.launchActivity(host, String.valueOf(lily), null);
        InviteFamilyGuideActivity guide = Robolectric.buildActivity(InviteFamilyGuideActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(guide, R.id.invite_family_guide_permission_btn);
        Intent ask = shadowOf(guide).getNextStartedActivity();
        RelationPermissionSettingActivity permission = Robolectric.buildActivity(RelationPermissionSettingActivity.class, ask).setup().get();
        click(permission, R.id.btnCheck1);
        // The guide's own permission screen result is also fed back by hand, as in the first test.
        shadowOf(guide).receiveResult(ask, Activity.RESULT_OK, shadowOf(permission).getResultIntent());
        click(guide, R.id.invite_family_guide_send_btn); // to Lily's dad, the relation offered
        // Sending is asynchronous, so the test polls until the owner has an invitation in the
        // store.
        assertTrue(StandIn.idleUntil(() -> !standIn.store().where("invitations", "user_id", me).isEmpty(), 10000));
        JsonObject shared = standIn.store().where("invitations", "user_id", me).get(0).getAsJsonArray("babies").get(0).getAsJsonObject();
        assertEquals("can_upload", Store.str(shared, "permission"));
    }

    /**
     * Both callbacks set done, so the wait ends on success and on failure alike, bounded by 15
     * seconds.
     */
    private static void refreshMembers() {
        Answered refreshed = new Answered();
        MemberProvider.getInstance().refreshFromServer("test", refreshed);
        StandIn.idleUntil(() -> refreshed.done, 15000);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs the handlers the click posted, so their effects can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Answered implements com.seltanex.soltefen.base.DataCallback<Object> {
        /**
         * volatile makes the callback's write visible to the polling lambda, even when the
         * callback arrives on another thread.
         */
        volatile boolean done;

        @Override
        public void dataLoadSuccess(Object o, Object... args) {
            done = true;
        }

        @Override
        public void dataLoadFail(Object... args) {
            done = true;
        }
    }
}
