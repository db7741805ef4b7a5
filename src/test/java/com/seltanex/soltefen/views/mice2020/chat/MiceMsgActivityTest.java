/*
 * Covers the conversation list from the point of view of a family member who has unread messages.
 * In each test two users sign up, the family invitation is accepted, and Ann signs in. The test
 * then waits until Bob is known as a member. In the first test Bob sends two texts, Bob's row is
 * expected to show the last one with a badge of 2, the assistant also gets a row, and clicks
 * should start the chat and the member-management screen. The second test starts the home screen
 * from a message launch intent carrying Bob's id. It follows each started intent by hand until a
 * chat is started without any click.
 */
package com.seltanex.soltefen.views.mice2020.chat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.im.chat.Relay;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list shows each family member's unread messages and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MiceMsgActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void listsTheFamilyWithUnreadMessagesAndOpensAChat() throws Exception {
        // Both accounts must exist before the invitation; signing Ann up last and then signing her
        // in makes the list below hers.
        AuthUserModel bob = standIn.signUp("13800138021", "Bob");
        AuthUserModel ann = standIn.signUp("13800138020", "Ann");
        Albums.invitedAndAccepted(standIn, "13800138021", "husband", "wife");
        standIn.signIn("13800138020");
        // Both texts go from Bob to Ann's IM username as P2P messages; the second one is the
        // latest, so Bob's row shows "Or 8?" and counts two unread.
        new Relay(standIn, bob.user).text(ann.user.im_username, "P2P", "Dinner at 7?", null);
        new Relay(standIn, bob.user).text(ann.user.im_username, "P2P", "Or 8?", null);
        // The result is not asserted; the wait only gives member loading time before the screen is
        // built.
        StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(String.valueOf(bob.user.id)) != null, 10000);

        MiceMsgActivity screen = Robolectric.buildActivity(MiceMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MiceMsgActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The row is found by its description text, because row order is not asserted; the badge
        // must read exactly "2".
        assertTrue("Bob's row with two unread", StandIn.idleUntil(() -> {
            View row = rowSaying(list, "Or 8?");
            return row != null && "2".equals(((TextView) row.findViewById(R.id.tvBadge)).getText().toString());
        }, 15000));
        // The assistant's row is matched by its display relation, taken from the provider so the
        // test does not hard-code the label.
        assertNotNull("the assistant's row", rowTitled(list, MemberProvider.getInstance().getAssistant().getDisplayRelation()));

        rowSaying(list, "Or 8?").performClick();
        // getNextStartedActivity removes the intent it returns, so the later check sees only what
        // the add-member button started.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        StandIn.settle(100);
        screen.findViewById(R.id.btnAddMember).performClick();
        assertEquals(FamilyMemberManagementActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A chat push opens the home screen for the messages of one member. */
    @Test
    public void openedForOneMemberGoesStraightToTheChat() {
        AuthUserModel bob = standIn.signUp("13800138021", "Bob");
        AuthUserModel ann = standIn.signUp("13800138020", "Ann");
        Albums.invitedAndAccepted(standIn, "13800138021", "husband", "wife");
        standIn.signIn("13800138020");
        StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(String.valueOf(bob.user.id)) != null, 10000);

        // The tab argument of the launch intent carries LAUNCH_TO_MSG, and the "id" extra names
        // the member whose chat should open.
        Intent push = Mice2020MainActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.LAUNCH_TO_MSG)
                .putExtra("id", String.valueOf(bob.user.id));
        GlobalData.gIsUserRegister = null; // a later start of the app: the sign-up steps are behind
        Robolectric.buildActivity(Mice2020MainActivity.class, push).setup();
        StandIn.settle(300);
        // The home screen is expected to hand off to the messages screen; its own intent is reused
        // below so that the extras come with it.
        Intent msg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiceMsgActivity.class.getName(), msg.getComponent().getClassName());
        // Setting up the messages screen with that intent alone must start the chat, with no row
        // clicked.
        Robolectric.buildActivity(MiceMsgActivity.class, msg).setup();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * Only rows currently attached to the list are searched, so a row scrolled out of view gives
     * null, just as no match does; contentEquals compares the text whatever CharSequence type it
     * holds.
     */
    private static View rowSaying(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView desc = list.getChildAt(i).findViewById(R.id.tvDesc);
            if (desc != null && text.contentEquals(desc.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Works like rowSaying but matches on the row's title view.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
