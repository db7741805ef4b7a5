/*
 * Drives the family screens under Robolectric, each test building screens from the intents that
 * the previous screen started. The first test renames a baby through the management list, the
 * member page, the edit screen and InputActivity, then checks the store and the still-open list.
 * The next three remove a brother added through FamilyServerFactory, make an invited relative
 * view-only, and open an empty recent-visits screen. pageInLilysFamily opens a member's page from
 * the baby's list, row finds a laid-out row by name, and click taps a view and then idles the
 * looper.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.edit.InputActivity;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.familytree.views.MemberEditActivity;
import com.seltanex.soltefen.views.notification.view.RecentVisitActivity;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.familytree.memberlist.MemberListActivity;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family list leads to a member's page, from there his name is edited on the server, and the list follows. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void memberPickedInTheFamilyListIsRenamedFromHisPage() {
        long me = standIn.signUp("13800000015", "Anna").user.id;
        long lily = StandIn.addBaby(me, "Lily");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyMemberManagementActivity.launchActivity(host, false);
        FamilyMemberManagementActivity family = Robolectric.buildActivity(FamilyMemberManagementActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = family.findViewById(R.id.family_member_management_rv);
        // The list fills asynchronously, and row returns null until the row is bound and laid out.
        assertTrue("Lily is listed", StandIn.idleUntil(() -> row(list, "Lily") != null, 10000));

        row(list, "Lily").performClick();
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(family).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> "Lily".contentEquals(((TextView) detail.findViewById(R.id.member_detail_name_tv)).getText()), 15000));
        // The test expects btnChangeAvatar on the detail page to start MemberEditActivity.
        click(detail, R.id.btnChangeAvatar);
        MemberEditActivity edit = Robolectric.buildActivity(MemberEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        click(edit, R.id.bigCircle_editmyinfo_name);
        Intent ask = shadowOf(edit).getNextStartedActivity();
        // InputActivity is built from the intent the edit screen started, so its result must be
        // handed back by hand.
        InputActivity input = Robolectric.buildActivity(InputActivity.class, ask).setup().get();
        ((EditText) input.findViewById(R.id.input_activity_ET)).setText("Lilian");
        // Done is a menu item, so it is tapped with clickMenuItem rather than through a view.
        shadowOf(input).clickMenuItem(R.id.tv_done);
        // Robolectric does not route results between separately built activities, so the result
        // code and intent are passed on explicitly.
        shadowOf(edit).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        // find looks the baby up by id, and the test polls for up to 15000 ms until the server
        // holds the new name.
        assertTrue(StandIn.idleUntil(() -> "Lilian".equals(Store.str(standIn.store().find("users", lily), "name")), 15000));
        assertEquals("Lilian", ((TextView) edit.findViewById(R.id.bigCircle_editmyinfo_nameTV)).getText().toString());
        // The list built at the start is still alive and must refresh itself to show the new name.
        assertTrue("the family list shows the new name", StandIn.idleUntil(() -> row(list, "Lilian") != null, 15000));
    }

    @Test
    public void aBrotherAddedToTheBabysFamilyIsRemovedFromIt() {
        long anna = standIn.signUp("13800000015", "Anna").user.id;
        long lily = StandIn.addBaby(anna, "Lily");
        // Lily's brother, added to her family as the add-member screen does: Anna manages his album
        IMember max = MemberProvider.createMemberByRelation(new UserEntity(), null, "brother");
        max.setMName("Max");
        Answer<UserRelation> added = new Answer<>();
        // Adds Max under the baby's id, given as a string, with "sister" passed too; getMId on the
        // returned relation is Max's new id.
        FamilyServerFactory.create(lily + "", max, "sister", added);
        long maxId = Long.parseLong(added.await().body.getMId());

        FamilyDetailActivity detail = pageInLilysFamily(lily, "Max");
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // The delete menu only opens a dialog, and the removal starts when member_delete_btn is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.member_delete_btn).performClick();
        // The page finishing is the sign the test waits for that the removal went through.
        assertTrue("the removal goes through", StandIn.idleUntil(detail::isFinishing, 10000));
        // Only rows from the baby's side are checked, and none may point at Max's id.
        assertTrue("Max is no longer in Lily's family", standIn.store().where("relations", "user_id", lily).stream()
                .noneMatch(r -> Store.num(r, "with_user_id") == maxId));
    }

    /** Lily's page of Bob, who joined her album: Anna makes him view-only there, and the server keeps it. */
    @Test
    public void aRelativeMadeViewOnlyOnTheBabysPageStaysSo() {
        long bobId = standIn.signUp("13800000115", "Bob").user.id;
        long anna = standIn.signUp("13800000015", "Anna").user.id;
        long lily = StandIn.addBaby(anna, "Lily");
        PostInvitationBean invite = new PostInvitationBean(); // Lily shared with Bob, who may upload
        invite.phone = "13800000115";
        invite.phone_code = StandIn.PHONE_CODE;
        invite.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        invite.family_invitation.relation = "uncle";
        invite.family_invitation.babies = new ArrayList<>();
        // A single baby entry with the "can_upload" permission, tied to the baby's id on the next
        // line.
        invite.family_invitation.babies.add(new InviteBabyPermissionBean("can_upload"));
        invite.family_invitation.babies.get(0).id = lily;
        Answer<MemberInvitationBean> sent = new Answer<>();
        FamilyServerFactory.invite(invite, sent);
        // Bob signs in to accept the invitation by its id, answering with "niece" and "accepted";
        // Anna signs in again afterwards.
        standIn.signIn("13800000115");
        Answer<ResponseBody> accepted = new Answer<>();
        FamilyServerFactory.replyFollowRequestNew2(sent.await().body.family_invitation.id, new RequestAcceptObj(
                new RequestAcceptObj.Invitation("niece", null, "accepted", new ArrayList<>())), accepted);
        accepted.await();
        standIn.signIn("13800000015");
        // Memberships are keyed by the baby's linked_baby_id; get() throws if Bob has no
        // membership, so the test fails before any screen is opened.
        JsonObject bob = standIn.store().where("memberships", "baby_id", Store.str(standIn.store().find("users", lily), "linked_baby_id"))
                .stream().filter(m -> Store.num(m, "user_id") == bobId).findFirst().get(); // Bob's place in Lily's album

        FamilyDetailActivity detail = pageInLilysFamily(lily, "Bob");
        // Tapping family_detail_p2 must change Bob's role in the store to "can_view".
        click(detail, R.id.family_detail_p2);
        assertTrue("the server keeps it", StandIn.idleUntil(() -> "can_view".equals(Store.str(bob, "role")), 10000));
        // settle(300) lets any late screen update run before the check box is read.
        StandIn.settle(300);
        // getCreatedFromResId names the resource the drawable came from, so family_detail_c2 must
        // show chk_check_bb.
        assertEquals("view only stays marked", R.drawable.chk_check_bb,
                shadowOf(((ImageView) detail.findViewById(R.id.family_detail_c2)).getDrawable()).getCreatedFromResId());
    }

    /** Lily's family list, as her page opens it, and the page of the member of this name tapped in it. */
    private static FamilyDetailActivity pageInLilysFamily(long lily, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is opened with the baby's member from MemberProvider, looked up by the id as a
        // string.
        MemberListActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(String.valueOf(lily)));
        MemberListActivity family = Robolectric.buildActivity(MemberListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = family.findViewById(R.id.RVMemberList);
        assertTrue(name + " is in Lily's family", StandIn.idleUntil(() -> row(list, name) != null, 10000));
        View item = row(list, name);
        while (item.getParent() != list) item = (View) item.getParent(); // the whole row takes the tap
        item.performClick();
        // The member page is built from the intent the list started when the row was tapped.
        return Robolectric.buildActivity(FamilyDetailActivity.class, shadowOf(family).getNextStartedActivity()).setup().get();
    }

    /** A member nobody has visited yet: his recent visits show the empty text and no loading row. */
    @Test
    public void recentVisitsWithNoneShowOnlyTheEmptyText() {
        long me = standIn.signUp("13800000016", "Anna").user.id;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the recent visits of the signed-in user's own member, which nobody has visited
        // yet.
        RecentVisitActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(String.valueOf(me)));
        RecentVisitActivity visits = Robolectric.buildActivity(RecentVisitActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> visits.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE, 10000));
        // The empty layout alone is not enough: the adapter must also report 0 items, with no
        // loading row.
        assertEquals(0, ((RecyclerView) visits.findViewById(R.id.recent_visit_rv)).getAdapter().getItemCount());
    }

    /** The row of the list that shows this name, if laid out. */
    private static View row(RecyclerView list, String name) {
        // Only children currently attached to the RecyclerView are searched, so a row scrolled off
        // screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.family_management_normal_name_tv);
            // Hidden name views are skipped, and contentEquals compares the CharSequence text
            // without converting it to a String.
            if (tv != null && tv.getVisibility() == View.VISIBLE && name.contentEquals(tv.getText())) {
                // Returns the row's root view and not the text view, so callers tap the row
                // itself.
                return list.getChildAt(i).findViewById(R.id.family_management_normal_root);
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Asserts the view exists first, so a wrong id fails with an assertion instead of a
        // NullPointerException.
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
