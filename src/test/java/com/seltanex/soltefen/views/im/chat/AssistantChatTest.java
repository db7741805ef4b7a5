/*
 * Checks the assistant's chat in two ways. From the message list, the assistant's row opens
 * ChatActivity with no input bar, three auto-help entries load, and the toolbar button opens the
 * feedback history. After a feedback is sent, the chat opened with from=feedback shows one help
 * message with one line per question, and opening it again with the same origin must not add a
 * second. The screens field opens the chats and closes them between the two openings, while the
 * static views.Screens helpers drive the feedback form.
 */
package com.seltanex.soltefen.views.im.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.mice2020.chat.MiceMsgActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant's chat, its auto help, and the way from it to the feedback. */
@RunWith(RobolectricTestRunner.class)
public class AssistantChatTest {
    @Rule
    public final StandIn standIn = new StandIn();
    public final Screens screens = new Screens();

    @Test
    public void theAssistantChatOfTheMessageListShowsItsHelpAndLeadsToTheFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signUp("13800000001", "Ann");
        // The assistant member shows up only after sign-up work finishes, so this polls before the
        // message list is opened.
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getAssistant() != null, 15000));

        MiceMsgActivity messages = screens.open(MiceMsgActivity.class, new Intent(app, MiceMsgActivity.class));
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        assertTrue("the assistant is listed", StandIn.idleUntil(() -> row(list, "Assistant") != null, 15000));
        row(list, "Assistant").findViewById(R.id.layoutItem).performClick();
        // The started intent is read from the application's shadow rather than from the messages
        // screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        ChatActivity chat = screens.open(ChatActivity.class, intent);
        assertEquals("Assistant", chat.tvTitle.getText().toString());
        assertEquals("no input to the assistant", View.GONE, chat.findViewById(R.id.layoutInputBar).getVisibility());
        assertTrue("auto help", StandIn.idleUntil(() -> GlobalData.gAutoHelpBean != null, 15000));
        // There are three auto-help entries, the same count the feedback test expects as question
        // lines in the bubble.
        assertEquals(3, GlobalData.gAutoHelpBean.list.size());

        chat.findViewById(R.id.chat_toolbar_btn).performClick();
        assertEquals(FeedbackHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedFromTheFeedbackTheAssistantGreetsOnceWithItsHelp() {
        standIn.signUp("13800000001", "Ann");
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getAssistant() != null, 15000));
        IMember assistant = MemberProvider.getInstance().getAssistant();

        // a feedback sent opens the assistant's chat
        FeedbackActivity.launchActivity(com.seltanex.soltefen.views.Screens.from(), "feedback_history", 1);
        Activity form = com.seltanex.soltefen.views.Screens.next(FeedbackActivity.class);
        ((EditText) form.findViewById(R.id.txtFeedbackContent)).setText("The upload stops at 90%");
        com.seltanex.soltefen.views.Screens.tap(form, R.id.btnSend);
        assertTrue("the feedback was not sent", StandIn.idleUntil(form::isFinishing, 15000));
        Intent fromFeedback = com.seltanex.soltefen.views.Screens.nextIntent(ChatActivity.class);
        assertEquals("feedback", fromFeedback.getStringExtra("from"));
        ChatActivity first = screens.open(ChatActivity.class, fromFeedback);
        // This waits for exactly one message of type HELP.
        assertTrue(StandIn.idleUntil(() -> helps(first) == 1, 15000));
        MsgVM help = first.msgList.get(0);
        assertTrue(help.imMessage.getRemoteExtension().get("content").toString().contains("thanks for your feedback"));
        RecyclerView rows = first.findViewById(R.id.recyclerView);
        // There must be one list row whose bubble holds one child plus one per help question: 1 +
        // 3 = 4 for the three entries.
        assertTrue("one line per question", StandIn.idleUntil(() -> rows.getChildCount() == 1
                && ((ViewGroup) rows.getChildAt(0).findViewById(R.id.bubble)).getChildCount() == 1 + 3, 5000));
        // The first chat is closed so the second opening starts a new ChatActivity.
        screens.closeAll();

        // It reopens with the same assistant and the same feedback origin, built through
        // getIntent.
        ChatActivity again = screens.open(ChatActivity.class, ChatActivity.getIntent(RuntimeEnvironment.getApplication(), assistant, "feedback"));
        assertTrue(StandIn.idleUntil(() -> helps(again) > 0, 15000));
        // Once one help has appeared, settle(1000) gives a repeated greeting time to arrive before
        // the count is taken.
        StandIn.settle(1000);
        assertEquals("the greeting is not repeated", 1, helps(again));
    }

    /**
     * Counts the HELP-type messages in msgList; an empty list gives 0.
     */
    private static int helps(ChatActivity chat) {
        int n = 0;
        for (MsgVM m : chat.msgList) {
            n += m.type == MsgType.HELP ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first laid-out row whose tvTitle text equals title, or null if there is none;
     * unlike the family-list row helper, it does not check visibility, and it returns the row
     * itself.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (tv != null && title.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
