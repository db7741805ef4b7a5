/*
 * Tests three ways an invitation is answered, each checked against the StandIn store. In the
 * first, an invitation code on the clipboard makes the home screen open FamilyRecommendActivity,
 * and accepting adds Bob to Lily's album with the invited role. In the second, the family list
 * recommends a relative of a relative, and tapping him leaves a pending invitation. In the third,
 * an album invitation listed for its invitee is accepted from that same list. invite() posts
 * through FamilyServerFactory and waits for the reply, row() finds a laid-out row by its shown
 * name, and click() taps and drains the main looper.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An invitation code on the clipboard opens the invitation at home; accepting it shares the baby. */
@RunWith(RobolectricTestRunner.class)
public class AcceptInvitationTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void invitationCodeOnTheClipboardIsAcceptedAtHome() {
        long anna = standIn.signUp("13800000013", "Anna").user.id;
        long lily = StandIn.addBaby(anna, "Lily");
        // If the reply has no family_invitation, code is null; otherwise it is the connect_id of
        // Anna's first stored invitation, which was made with no phone.
        String code = invite(lily, "can_upload", null).family_invitation == null ? null
                : Store.str(standIn.store().where("invitations", "user_id", anna).get(0), "connect_id");
        long bob = standIn.signUp("13800000113", "Bob").user.id;
        GlobalData.gIsUserRegister = null; // Bob went through his first steps before

        // The code is put on the clipboard before the home screen is built, so it is already there
        // when the home screen starts.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invitation", code));
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        // idleFor moves the main looper clock three seconds ahead and runs any delayed work it
        // reaches; the start that follows may still come later, hence the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(StandIn.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
        // peekNextStartedActivity left the intent in place, and getNextStartedActivity takes it.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyRecommendActivity.class.getName(), open.getComponent().getClassName());
        FamilyRecommendActivity recommend = Robolectric.buildActivity(FamilyRecommendActivity.class, open).setup().get();
        click(recommend, R.id.btnGaAccept);
        // The accept screen finishing is the sign that accepting is done.
        assertTrue(StandIn.idleUntil(recommend::isFinishing, 10000));

        // This looks for Bob's membership whose baby_id matches Lily's linked_baby_id; its role
        // must be the can_upload given to invite.
        JsonObject membership = standIn.store().where("memberships", "user_id", bob).stream()
                .filter(m -> Store.str(m, "baby_id").equals(Store.str(standIn.store().find("users", lily), "linked_baby_id")))
                .findFirst().orElse(null);
        assertNotNull("Bob joined Lily's album", membership);
        assertEquals("can_upload", Store.str(membership, "role"));
        // Lily's id, as a string, must now resolve in MemberProvider for Bob.
        assertNotNull("Lily is in Bob's family now", MemberProvider.getInstance().getMemberById(String.valueOf(lily)));
    }

    @Test
    public void aRelativeOfTheFamilyIsRecommendedAndAddingHimInvitesHim() {
        // Carl has no direct tie to Anna and is linked only through Bob, which is what should make
        // him a recommendation rather than family.
        long carl = standIn.signUp("13800000213", "Carl").user.id;
        standIn.signUp("13800000113", "Bob");
        long anna = standIn.signUp("13800000013", "Anna").user.id;
        Albums.invitedAndAccepted(standIn, "13800000113", "husband", "wife"); // Anna invites Bob
        Albums.invitedAndAccepted(standIn, "13800000213", "dad", "son"); // Bob invites Carl
        // Anna must be the acting user for the list and the invitation that follow.
        standIn.signIn("13800000013");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyMemberManagementActivity.launchActivity(host, true, "family_recommend"); // the chat list's "maybe your family" row
        FamilyMemberManagementActivity family = Robolectric.buildActivity(FamilyMemberManagementActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = family.findViewById(R.id.family_member_management_rv);
        assertTrue("Carl is recommended", StandIn.idleUntil(() -> row(list, "Carl") != null, 10000));
        // Bob being family means no visible row shows his name.
        assertNull("Bob is family already", row(list, "Bob"));
        // The tap goes to the row's root, and the start is recorded on the family screen's shadow,
        // not the host's.
        row(list, "Carl").performClick();
        FamilyRecommendActivity recommend = Robolectric.buildActivity(FamilyRecommendActivity.class,
                shadowOf(family).getNextStartedActivity()).setup().get();
        click(recommend, R.id.family_recommend_invite);
        // anyMatch accepts any of Anna's invitations with Carl as invitee_id and a pending status,
        // so her invitation to Bob made earlier does not count.
        assertTrue("Anna invited Carl", StandIn.idleUntil(() -> standIn.store().where("invitations", "user_id", anna).stream()
                .anyMatch(i -> Store.num(i, "invitee_id") == carl && "pending".equals(Store.str(i, "status"))), 10000));
    }

    @Test
    public void invitationToAnAlbumIsAcceptedFromTheFamilyList() {
        // Anna signs up after Bob and invites him by his phone, so the invitation is hers; then
        // Bob signs in to see it.
        standIn.signUp("13800000313", "Bob");
        long anna = standIn.signUp("13800000013", "Anna").user.id;
        long lily = StandIn.addBaby(anna, "Lily");
        invite(lily, "can_upload", "13800000313");
        standIn.signIn("13800000313");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyMemberManagementActivity.launchActivity(host, true, "family_recommend");
        FamilyMemberManagementActivity family = Robolectric.buildActivity(FamilyMemberManagementActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = family.findViewById(R.id.family_member_management_rv);
        assertTrue("Anna's invitation is listed", StandIn.idleUntil(() -> row(list, "Anna") != null, 10000));
        row(list, "Anna").performClick();
        FamilyRecommendActivity recommend = Robolectric.buildActivity(FamilyRecommendActivity.class,
                shadowOf(family).getNextStartedActivity()).setup().get();
        // This is the same button the recommend flow taps; here, on an invitation addressed to
        // Bob, the test expects it to accept.
        click(recommend, R.id.family_recommend_invite);
        assertTrue("the answered invitation leaves the page", StandIn.idleUntil(recommend::isFinishing, 10000));
        // Anna made only this one invitation in this test, so get(0) is it.
        assertEquals("accepted", Store.str(standIn.store().where("invitations", "user_id", anna).get(0), "status"));
    }

    /** The recommendation row of the list that shows this name, if laid out. */
    private static View row(RecyclerView list, String name) {
        // Only children the RecyclerView has laid out are scanned, so a row not yet bound gives
        // null; callers therefore poll with idleUntil.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.family_management_normal_name_tv);
            // Rows whose name view is hidden are skipped, and contentEquals compares the
            // CharSequence without building a String.
            if (tv != null && tv.getVisibility() == View.VISIBLE && name.contentEquals(tv.getText())) {
                // The row's root is returned because that is the view the tests click.
                return list.getChildAt(i).findViewById(R.id.family_management_normal_root);
            }
        }
        return null;
    }

    /**
     * Builds a family invitation with relation grandma for one baby with the given permission.
     * With a null phone, phone_code is also null and the invitation carries only a code, as in the
     * clipboard test; with a phone, the invitee is addressed by number together with
     * StandIn.PHONE_CODE. It blocks until the reply body arrives.
     */
    private static MemberInvitationBean invite(long babyId, String permission, String phone) {
        PostInvitationBean bean = new PostInvitationBean();
        bean.phone = phone;
        bean.phone_code = phone != null ? StandIn.PHONE_CODE : null;
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.family_invitation.family = true;
        bean.family_invitation.relation = "grandma";
        bean.family_invitation.babies = new ArrayList<>();
        InviteBabyPermissionBean baby = new InviteBabyPermissionBean(permission);
        baby.id = babyId;
        bean.family_invitation.babies.add(baby);
        Answer<MemberInvitationBean> sent = new Answer<>();
        FamilyServerFactory.invite(bean, sent);
        return sent.await().body;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
