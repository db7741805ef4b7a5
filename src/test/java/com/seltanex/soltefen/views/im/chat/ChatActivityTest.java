/*
 * Drives ChatActivity end to end under Robolectric against the StandIn fixture, switching the
 * signed-in account between two family members inside one test. Each test signs both accounts up
 * and links them with Albums.invitedAndAccepted. It then opens the chat through openChat, which
 * waits for the peer to appear in MemberProvider first. Asynchronous results are awaited with
 * StandIn.idleUntil polls, and a poll that times out fails its assertTrue. Screens tracks each
 * opened activity, so closeAll can destroy the chat screens before Global.logout and the next
 * signIn. The helpers own and count read the activity's message list and ConversationCache.
 */
package com.seltanex.soltefen.views.im.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.im.expression.ExpressionActivity;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.PhoneGallery;
import com.soltefen.emojikeyboardlibrary.EmojiKeyboardDataProvider;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two family members chat one to one: a text, an expression and a picture; unread counts and read marks; a voice note. The emoji panel. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String ANN = "13800000001";
    private static final String BOB = "13800000002";

    @Rule
    public final StandIn standIn = new StandIn();
    public final Screens screens = new Screens();

    @Test
    public void twoMembersExchangeTextExpressionAndPicture() throws Exception {
        // The application is needed for permission grants and for Global.logout between the two
        // accounts.
        Application app = RuntimeEnvironment.getApplication();
        // Both models are kept: the user id opens the chat, and im_username keys the peer's
        // ConversationCache entry.
        AuthUserModel bob = standIn.signUp(BOB, "Bob");
        AuthUserModel ann = standIn.signUp(ANN, "Ann");
        Albums.invitedAndAccepted(standIn, BOB, "husband", "wife");

        // Ann sends Bob a text, an expression of the expression panel and a picture of her gallery
        standIn.signIn(ANN);
        ChatActivity chat = openChat(bob.user.id);
        chat.etInput.setText("Hello Bob");
        chat.findViewById(R.id.btnSend2).performClick();

        // The expression button is clicked only once ExpressionDataManager holds the server's
        // expression data, because the panel's grid is filled from it.
        assertTrue("expressions loaded", StandIn.idleUntil(() -> ExpressionDataManager.getInstance().getServerExpressionBean() != null, 10000));
        chat.findViewById(R.id.ivExpression).performClick();
        // Robolectric does not launch started activities, so the panel's intent is taken from the
        // chat's shadow and the test builds the panel itself.
        Intent panel = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ExpressionActivity.class.getName(), panel.getComponent().getClassName());
        ExpressionActivity expressions = screens.open(ExpressionActivity.class, panel);
        RecyclerView grid = expressions.findViewById(R.id.expression_recycler_view);
        assertTrue(StandIn.idleUntil(() -> grid.getChildCount() > 1, 15000));
        grid.getChildAt(1).performClick(); // the first expression, after its group's head
        assertEquals(Activity.RESULT_OK, shadowOf(expressions).getResultCode());
        // Feeding the panel's result intent back through receiveResult is what makes the chat send
        // the chosen expression.
        shadowOf(chat).receiveResult(panel, Activity.RESULT_OK, shadowOf(expressions).getResultIntent());

        // The gallery gets one red photo stamped with the current time, and storage permission is
        // granted, so the local grid has something to list.
        PhoneGallery.install().addPhoto("cat.jpg", Color.RED, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue("the photo bar", chat.findViewById(R.id.im_input_bar_photo).isShown());
        com.seltanex.soltefen.views.Screens.tap(chat, R.id.im_input_bar_photo);
        SimplePhotoLocalGridActivity gallery = screens.open(SimplePhotoLocalGridActivity.class,
                com.seltanex.soltefen.views.Screens.nextIntent(SimplePhotoLocalGridActivity.class));
        RecyclerView photos = gallery.findViewById(R.id.simple_photo_local_grid_rv);
        assertTrue(StandIn.idleUntil(() -> photos.getChildCount() > 0, 10000));
        // The header's button selects every photo in its group, and here that group holds only the
        // one photo.
        com.seltanex.soltefen.views.Screens.tap(photos.getChildAt(0).findViewById(R.id.photo_local_grid_item_titleBtn)); // "Select all"
        com.seltanex.soltefen.views.Screens.tap(gallery, R.id.btn_upload);
        // The im_messages table must reach exactly three rows: the text, the expression and the
        // picture.
        assertTrue("three messages relayed", StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 3, 10000));
        // own keeps only RIGHT-gravity rows, and all three must reach SEND_SUCCESS, so a send that
        // stays pending or fails makes this wait time out after 15 s.
        assertTrue(StandIn.idleUntil(() -> own(chat).size() == 3 && own(chat).stream().allMatch(m -> m.status == MsgStatus.SEND_SUCCESS), 15000));
        // The screens are destroyed before logout, so Ann's chat stops listening before Bob signs
        // in.
        screens.closeAll();

        // Bob finds three unread messages of Ann, reads them and answers
        Global.logout(app);
        standIn.signIn(BOB);
        // count returns -1 until a ConversationCache entry exists for Ann's im_username, so this
        // wait covers both the session arriving and its count reaching 3.
        assertTrue("Bob's unread count", StandIn.idleUntil(() -> count(ann.user.im_username) == 3, 10000));
        ChatActivity bobsChat = openChat(ann.user.id);
        assertTrue(StandIn.idleUntil(() -> bobsChat.msgList.size() == 3, 10000));
        List<MsgType> types = new ArrayList<>();
        // Every message is LEFT for Bob because Ann sent them all, and the types are collected in
        // list order.
        for (MsgVM m : bobsChat.msgList) {
            assertEquals(MsgGravity.LEFT, m.gravity);
            types.add(m.type);
        }
        assertEquals("Hello Bob", bobsChat.msgList.get(0).text);
        assertEquals(MsgType.EXPRESSION_BUBBLE, types.get(1));
        assertEquals(MsgType.IMAGE, types.get(2));
        // The replaceAll strips the scheme and host from the thumbnail address, and the path that
        // remains is what the store is asked for.
        assertNotNull("the picture is on the relay", standIn.store().getObject(bobsChat.msgList.get(2).thumb.replaceAll("^https?://[^/]+/", "")));
        // The count only drops to 0 after Bob opens the chat, so this checks that opening the chat
        // marks the messages read.
        assertTrue("read", StandIn.idleUntil(() -> count(ann.user.im_username) == 0, 15000));
        bobsChat.etInput.setText("Hi Ann");
        bobsChat.findViewById(R.id.btnSend2).performClick();
        // Four rows means Ann's three messages plus Bob's answer.
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 4, 10000));
        screens.closeAll();

        // Ann sees Bob's answer as unread, and her own three messages marked read
        Global.logout(app);
        standIn.signIn(ANN);
        assertTrue("Ann's unread count", StandIn.idleUntil(() -> count(bob.user.im_username) == 1, 10000));
        ChatActivity annsChat = openChat(bob.user.id);
        assertTrue(StandIn.idleUntil(() -> annsChat.msgList.size() == 4, 10000));
        // Bob's answer is the last of four, at index 3, and it sits on the LEFT for Ann.
        assertEquals("Hi Ann", annsChat.msgList.get(3).text);
        assertEquals(MsgGravity.LEFT, annsChat.msgList.get(3).gravity);
        RecyclerView list = annsChat.findViewById(R.id.recyclerView);
        // findViewByPosition returns null for a row that is not laid out, so the list is scrolled
        // to the top and given time to settle; row 0 is Ann's first text, whose tvRead shows once
        // Bob has read it.
        list.scrollToPosition(0);
        StandIn.settle(100);
        View firstRow = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(firstRow);
        assertEquals("read mark", View.VISIBLE, firstRow.findViewById(R.id.tvRead).getVisibility());
    }

    /** A sticker of the plain style shows at a third of its size, whole inside its bubble. */
    @Test
    public void aPlainStickerShowsWholeInsideItsBubble() {
        AuthUserModel bob = standIn.signUp(BOB, "Bob");
        standIn.signUp(ANN, "Ann");
        Albums.invitedAndAccepted(standIn, BOB, "husband", "wife");
        standIn.signIn(ANN);
        ChatActivity chat = openChat(bob.user.id);
        assertTrue(StandIn.idleUntil(() -> ExpressionDataManager.getInstance().getServerExpressionBean() != null, 10000));
        chat.findViewById(R.id.ivExpression).performClick();
        Intent panel = shadowOf(chat).getNextStartedActivityForResult().intent;
        ExpressionActivity expressions = screens.open(ExpressionActivity.class, panel);
        RecyclerView grid = expressions.findViewById(R.id.expression_recycler_view);
        assertTrue(StandIn.idleUntil(() -> grid.getChildCount() > 6, 15000));
        grid.getChildAt(6).performClick(); // the first expression of the second group, after its head
        shadowOf(chat).receiveResult(panel, Activity.RESULT_OK, shadowOf(expressions).getResultIntent());
        // Taken from the second group, the expression must arrive as EXPRESSION_COMMON, unlike the
        // EXPRESSION_BUBBLE sent from the first group in the test above.
        assertTrue(StandIn.idleUntil(() -> own(chat).size() == 1 && own(chat).get(0).type == MsgType.EXPRESSION_COMMON, 10000));
        // The pause lets the row be measured and laid out before widths are read.
        StandIn.settle(300);
        View row = ((RecyclerView) chat.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0);
        View bubble = row.findViewById(R.id.bubble);
        View sticker = row.findViewById(R.id.img_expression);
        // 64 / 3 is integer division, so the expected width is dpToPx(21), not the pixel size of
        // 21.33 dp.
        assertEquals(DeviceUtils.dpToPx(64 / 3), sticker.getWidth());
        // The bubble must be exactly the sticker plus its horizontal padding, so any clipping or
        // extra room fails the check.
        assertEquals("the bubble holds the whole sticker", sticker.getWidth() + bubble.getPaddingLeft() + bubble.getPaddingRight(), bubble.getWidth());
    }

    /** The emoji panel puts an emoji of the app's list into the message, which goes out with it. */
    @Test
    public void emojiPanelPutsAnEmojiIntoTheMessage() {
        AuthUserModel bob = standIn.signUp(BOB, "Bob");
        standIn.signUp(ANN, "Ann");
        Albums.invitedAndAccepted(standIn, BOB, "husband", "wife");
        standIn.signIn(ANN);
        ChatActivity chat = openChat(bob.user.id);
        // The trailing space is kept so the expected text after the tap is this text directly
        // followed by the emoji.
        chat.etInput.setText("Hi ");
        // layoutExpression3 opens the emoji panel inside the chat screen rather than starting
        // another activity.
        chat.findViewById(R.id.layoutExpression3).performClick();
        View panel = chat.findViewById(R.id.expression_panel);
        // emojiGrid is evaluated on every poll because it returns null until the EmojiVerticalView
        // holds its grid.
        assertTrue("the emoji panel opens", StandIn.idleUntil(() -> panel.isShown() && emojiGrid(panel) != null && emojiGrid(panel).getChildCount() > 0, 15000));
        TextView first = (TextView) emojiGrid(panel).getChildAt(0);
        String emoji = first.getText().toString();
        // The first cell must show the first entry of EmojiKeyboardDataProvider's list for this
        // context.
        assertEquals(emoji, EmojiKeyboardDataProvider.getInstance().getData(chat).get(0));
        first.performClick();
        assertEquals("Hi " + emoji, chat.etInput.getText().toString());
        chat.findViewById(R.id.btnSend2).performClick();
        // Any stored message whose JSON text contains the emoji passes this check; its type is not
        // checked.
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").values().stream()
                .anyMatch(m -> m.toString().contains(emoji)), 10000));
    }

    /** A voice note, held two seconds, reaches the other member, who plays it to its end. */
    @Test
    public void aVoiceNotePlaysForTheOtherMember() {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs RECORD_AUDIO before the press-to-speak area is touched.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AuthUserModel bob = standIn.signUp(BOB, "Bob");
        AuthUserModel ann = standIn.signUp(ANN, "Ann");
        Albums.invitedAndAccepted(standIn, BOB, "husband", "wife");
        standIn.signIn(ANN);
        ChatActivity chat = openChat(bob.user.id);
        chat.findViewById(R.id.ivVoice).performClick();
        View speak = chat.findViewById(R.id.layoutPressToSpeak);
        assertTrue(StandIn.idleUntil(speak::isShown, 5000));
        // The down event starts the hold, and the matching up event below ends it and sends the
        // note.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long release = System.currentTimeMillis() + 2000;
        // idleUntil serves here as a wait that keeps the main looper running; its result is
        // ignored, and the 5000 ms cap is above the 2000 ms hold.
        StandIn.idleUntil(() -> System.currentTimeMillis() > release, 5000);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("the voice note is relayed", StandIn.idleUntil(() -> own(chat).size() == 1 && own(chat).get(0).status == MsgStatus.SEND_SUCCESS, 15000));
        screens.closeAll();

        // Bob plays it from the relay's address: the phone's player reads its length from the file
        Global.logout(app);
        standIn.signIn(BOB);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before Bob's chat opens, so every MediaPlayer created from then on
        // is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ChatActivity bobsChat = openChat(ann.user.id);
        assertTrue(StandIn.idleUntil(() -> bobsChat.msgList.size() == 1, 10000));
        MsgVM note = bobsChat.msgList.get(0);
        assertEquals(MsgType.AUDIO, note.type);
        RecyclerView list = bobsChat.findViewById(R.id.recyclerView);
        // Tapping the bubble of row 0 starts playback of the note.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.bubble).performClick();
        assertTrue("the voice note plays", StandIn.idleUntil(() -> note.isAudioPlay, 5000));
        // The delta of 600 accepts any duration from 1400 to 2600 ms, read from the last player
        // created, which is the one that played.
        assertEquals("as long as it was held", 2000, players.get(players.size() - 1).getMediaInfo().duration, 600);
        // The wait ends when isAudioPlay turns false again, which requires playback to run to its
        // end within 15 s.
        assertTrue("to its end", StandIn.idleUntil(() -> !note.isAudioPlay, 15000));
    }

    /**
     * A depth-first search in child order returns child 0 of the first EmojiVerticalView it finds,
     * or null when the tree holds none.
     */
    private static RecyclerView emojiGrid(View v) {
        if (v instanceof EmojiVerticalView) {
            return (RecyclerView) ((EmojiVerticalView) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView grid = emojiGrid(((ViewGroup) v).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** The chat with a family member, as the conversation list opens it. */
    private ChatActivity openChat(long userId) {
        // The member must first reach MemberProvider, which takes the id as a string; the test
        // waits up to 10 s for it.
        assertTrue("member " + userId, StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(String.valueOf(userId)) != null, 10000));
        IMember member = MemberProvider.getInstance().getMemberById(String.valueOf(userId));
        Intent intent = ChatActivity.getIntent(RuntimeEnvironment.getApplication(), member, null);
        ChatActivity chat = screens.open(ChatActivity.class, intent);
        // The 300 ms pause lets the chat's first load run before the test touches its views.
        StandIn.settle(300);
        return chat;
    }

    /**
     * Builds a new list on each call holding the RIGHT-gravity messages, which are the ones the
     * signed-in account sent, in list order.
     */
    private static List<MsgVM> own(ChatActivity chat) {
        List<MsgVM> own = new ArrayList<>();
        for (MsgVM m : chat.msgList) {
            if (m.gravity == MsgGravity.RIGHT) {
                own.add(m);
            }
        }
        return own;
    }

    /**
     * The -1 keeps a missing cache entry apart from a real count of zero.
     */
    private static int count(String sessionId) {
        return ConversationCache.get(sessionId) == null ? -1 : ConversationCache.get(sessionId).count;
    }
}
