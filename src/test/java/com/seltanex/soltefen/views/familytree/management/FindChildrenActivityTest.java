/*
 * Drives the find-children screens under Robolectric with the StandIn rule. The first test signs
 * up Anna with baby Lily, then Bob. It searches Anna's phone, sends a join request with a note
 * that the store records under Bob's id, then signs in as Anna, fetches her invitations and
 * accepts Bob's request through the recommend screen. The second test searches a phone no one
 * signed up with and checks the empty view. Each screen is built from the intent the one before it
 * started, so the steps must run in this order.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a child's family by its phone and ask to join; the family sees the request and accepts. */
@RunWith(RobolectricTestRunner.class)
public class FindChildrenActivityTest {
    /**
     * Anna's phone serves both to sign her up and as the search text, so the search is expected to
     * return exactly her one child.
     */
    private static final String ANNA = "13800000014";
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void requestToJoinAChildsFamilyIsAcceptedByTheFamily() {
        long anna = standIn.signUp(ANNA, "Anna").user.id;
        long lily = StandIn.addBaby(anna, "Lily");
        long bob = standIn.signUp("13800000114", "Bob").user.id;
        GlobalData.gIsUserRegister = null;

        // A bare Activity is the host: launchActivity only records the started intent on its
        // shadow, and that intent is then used to build the real FindChildrenActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FindChildrenActivity.launchActivity(host);
        FindChildrenActivity find = Robolectric.buildActivity(FindChildrenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.et_search)).setText(ANNA);
        click(find, R.id.a_find_children_search_btn);
        RecyclerView children = find.findViewById(R.id.a_find_children_rv);
        // The search reply arrives asynchronously, so idleUntil polls for up to 15000 ms until an
        // adapter with one row exists; assertTrue fails the test if that never happens.
        assertTrue(StandIn.idleUntil(() -> children.getAdapter() != null && children.getAdapter().getItemCount() == 1, 15000));
        // the child found comes already chosen (a tap on its row would take it out of the request)
        click(find, R.id.a_find_children_find_btn);
        // The description screen is built from the intent the find button started, not launched on
        // its own.
        Intent describe = shadowOf(find).getNextStartedActivity();
        FillRequestDescActivity desc = Robolectric.buildActivity(FillRequestDescActivity.class, describe).setup().get();
        ((EditText) desc.findViewById(R.id.etContent)).setText("I am Lily's uncle");
        click(desc, R.id.btnConfirm);
        // Sending runs in the background, so this waits until at least one invitation row with
        // Bob's user_id exists; the first one is then read for its note.
        assertTrue(StandIn.idleUntil(() -> !standIn.store().where("invitations", "user_id", bob).isEmpty(), 15000));
        JsonObject request = standIn.store().where("invitations", "user_id", bob).get(0);
        assertEquals("I am Lily's uncle", Store.str(request, "note"));

        // From here Anna is the acting user, so getInvitations answers for her, and await returns
        // the body delivered to the callback.
        standIn.signIn(ANNA);
        Answer<InvitationForFamiHouse> waiting = new Answer<>();
        FamilyServerFactory.getInvitations(waiting);
        InvitationForFamiHouse.Invitation seen = waiting.await().body.family_invitations.get(0);
        assertEquals(bob, seen.from_user.id);
        // The first invitation in Anna's list is turned into a row model and tapped with the host,
        // so the FamilyRecommendActivity start is recorded on the host's shadow.
        new RecommendModel(seen).onClick(host); // a request in Anna's list, tapped
        FamilyRecommendActivity recommend = Robolectric.buildActivity(FamilyRecommendActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(recommend, R.id.family_recommend_invite);
        // Acceptance is asynchronous, so this polls the request's status until it reads accepted.
        assertTrue(StandIn.idleUntil(() -> "accepted".equals(Store.str(request, "status")), 15000));
        // Lily's user record holds the album id in linked_baby_id, and Bob must have a membership
        // whose baby_id equals it.
        String album = Store.str(standIn.store().find("users", lily), "linked_baby_id");
        assertNotNull("Bob is in Lily's album", standIn.store().where("memberships", "user_id", bob).stream()
                .filter(m -> album.equals(Store.str(m, "baby_id"))).findFirst().orElse(null));
    }

    @Test
    public void aPhoneNobodyUsesShowsTheServersAnswerAndNothingToSend() {
        // Only Anna signs up here, so the number searched below belongs to no user.
        standIn.signUp(ANNA, "Anna");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FindChildrenActivity.launchActivity(host);
        FindChildrenActivity find = Robolectric.buildActivity(FindChildrenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.et_search)).setText("13900000999");
        click(find, R.id.a_find_children_search_btn);
        View empty = find.findViewById(R.id.a_find_children_result_empty_view);
        assertTrue(StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 15000));
        // The empty text must be this exact sentence, with the searched number inside it.
        assertEquals("A family or album with 13900000999 was not found.", ((TextView) find.findViewById(R.id.a_find_children_result_empty_tv)).getText().toString());
        // No adapter was ever set, so there is no row to choose and nothing to send.
        assertNull(((RecyclerView) find.findViewById(R.id.a_find_children_rv)).getAdapter());
    }

    /**
     * performClick runs the listener at once, and idle then runs whatever it posted to the main
     * looper; server replies that come later still need idleUntil.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
