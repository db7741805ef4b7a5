/*
 * Checks single rules of the one-to-one chat, each in a fresh Ann-and-Bob setup with Ann signed in
 * and the chat with Bob open. Incoming messages are injected through Relay posting as Bob, and
 * outcomes are read from the activity's fields, its views and the store's tables. signUpAnnAndBob
 * must run before openChatWithBob, since it sets the bob field that the chat is opened with.
 */
package com.seltanex.soltefen.views.im.chat;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules one-to-one chats rest on: what the unread badge counts, expression suggestions, failed sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    @Rule
    public final StandIn standIn = new StandIn();
    public final Screens screens = new Screens();
    /**
     * Set by signUpAnnAndBob and read by openChatWithBob and the count checks.
     */
    private AuthUserModel bob;

    @Test
    public void aMessageArrivingInTheOpenChatShowsAtOnceAndIsRead() throws IOException {
        AuthUserModel ann = signUpAnnAndBob();
        ChatActivity chat = openChatWithBob();
        // Bob's account posts a P2P text to Ann's im_username while her chat with him is open.
        new Relay(standIn, bob.user).text(ann.user.im_username, "P2P", "Dinner at 7?", null);
        assertTrue(StandIn.idleUntil(() -> chat.msgList.size() == 1, 10000));
        assertEquals("Dinner at 7?", chat.msgList.get(0).text);
        // A receipt row in im_events shows that the open chat acknowledged the message back to
        // Bob.
        assertTrue("the peer gets a read receipt", StandIn.idleUntil(() -> !standIn.store().where("im_events", "kind", "receipt").isEmpty(), 15000));
        // Zero here, not -1, means a cache entry exists for Bob and nothing is counted as unread.
        assertEquals(0, count(bob.user.im_username));
        assertEquals(View.GONE, chat.tvUnreadCount.getVisibility());
    }

    @Test
    public void aTypedKeywordSuggestsItsExpressionWhichIsSentOnATap() {
        signUpAnnAndBob();
        ChatActivity chat = openChatWithBob();
        assertTrue(StandIn.idleUntil(() -> ExpressionDataManager.getInstance().getServerExpressionBean() != null, 10000));

        chat.etInput.setText("love");
        RecyclerView suggestions = chat.findViewById(R.id.recycler_key_expression);
        // The wait requires the suggestion row to be visible and to hold exactly one expression
        // for "love".
        assertTrue(StandIn.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() == 1, 15000));
        suggestions.getChildAt(0).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 1, 10000));
        JsonObject sent = standIn.store().table("im_messages").values().iterator().next();
        assertEquals("custom", sent.get("type").getAsString());
        assertTrue(sent.get("attach").getAsString().contains("emojis/love"));
        // After the tap, the input is cleared and the suggestions are hidden.
        assertEquals("", chat.etInput.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());

        // "lovely words" is 12 characters; the settle gives any suggestion lookup time to run
        // before visibility is checked.
        chat.etInput.setText("lovely words");
        StandIn.settle(300);
        assertEquals("no suggestion past five characters", View.GONE, suggestions.getVisibility());
    }

    @Test
    public void aTextTheServerCannotTakeIsMarkedFailed() {
        signUpAnnAndBob();
        ChatActivity chat = openChatWithBob();
        // Stopping the server before the send forces the text to fail, and the wait allows 20 s
        // for it to reach SEND_FAIL.
        standIn.server.stop();

        chat.etInput.setText("Are you there?");
        chat.findViewById(R.id.btnSend2).performClick();
        assertTrue(StandIn.idleUntil(() -> chat.msgList.size() == 1 && chat.msgList.get(0).status == MsgStatus.SEND_FAIL, 20000));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        StandIn.settle(100);
        // Child 0 is the only row, so its ivSendFail icon is the failure mark being checked.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivSendFail).getVisibility());
    }

    private AuthUserModel signUpAnnAndBob() {
        bob = standIn.signUp("13800000002", "Bob");
        AuthUserModel ann = standIn.signUp("13800000001", "Ann");
        Albums.invitedAndAccepted(standIn, "13800000002", "husband", "wife");
        // The returned value is the model from signing in as Ann, not the one from her sign-up.
        return standIn.signIn("13800000001");
    }

    private ChatActivity openChatWithBob() {
        String id = String.valueOf(bob.user.id);
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(id) != null, 10000));
        IMember member = MemberProvider.getInstance().getMemberById(id);
        Intent intent = ChatActivity.getIntent(RuntimeEnvironment.getApplication(), member, null);
        ChatActivity chat = screens.open(ChatActivity.class, intent);
        StandIn.settle(300);
        return chat;
    }

    private static int count(String sessionId) {
        // The -1 keeps a missing cache entry apart from a count of zero.
        return ConversationCache.get(sessionId) == null ? -1 : ConversationCache.get(sessionId).count;
    }
}
