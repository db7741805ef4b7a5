/*
 * Drives push handling end to end in Robolectric. receive URL-encodes a JSON payload into a
 * RemoteMessage and gives it to a newly built CustomFirebaseMessageService. awaitNotification
 * polls NotificationManager until a notification is active. Tests read that notification's content
 * PendingIntent: its saved intents form the stack a tap would start, and the last one names the
 * target screen and carries its extras. Each test first signs up through the StandIn rule so the
 * app has a session. The token test reads the push_sessions rows from the rule's store.
 */
package com.seltanex.soltefen.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push reaches the app through the FCM service and shows a notification; the push token goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void pushShowsANotificationWhoseTapOpensTheScreenItsUrlNames() throws Exception {
        standIn.signUp("13800138010", "Ann");
        receive("{\"id\":41,\"category\":\"system\",\"subject\":\"Family\",\"msg\":\"Grandma joined your family\","
                + "\"open_url\":\"soltefen://tabs/family\"}");

        Notification shown = awaitNotification();
        assertEquals("Family", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Grandma joined your family", shown.extras.getString(Notification.EXTRA_TEXT));
        // a tap opens the screen under the home screen, so Back leads home
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(Mice2020MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(FamilyMemberManagementActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void pushWithAFamilyMembersLinkOpensHerPage() throws Exception {
        long me = standIn.signUp("13800138015", "Dan").user.id;
        receive("{\"id\":43,\"category\":\"system\",\"subject\":\"Family\",\"msg\":\"See Dan's page\","
                + "\"open_url\":\"soltefen://users/" + me + "\"}");

        Intent[] stack = shadowOf(awaitNotification().contentIntent).getSavedIntents();
        Intent target = stack[stack.length - 1];
        assertEquals(MemberDetailActivity.class.getName(), target.getComponent().getClassName());
        // The user id from the URL path arrives as a String extra named id, so the expected value
        // goes through String.valueOf.
        assertEquals(String.valueOf(me), target.getStringExtra("id"));
    }

    /** A link to the events of an album the app knows, with no event named: the tap opens the home screen. */
    @Test
    public void pushWithAnAlbumsEventsLinkOpensHome() throws Exception {
        AuthUserModel me = standIn.signUp("13800138017", "Fay");
        // The push is sent only after BabyProvider knows the album, so that the link refers to an
        // album the app has. The 5 s wait keeps the test from racing the album load after sign-up.
        assertTrue("the app knows the album", StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(me.user.linked_baby_id) != null, 5000));
        receive("{\"id\":44,\"category\":\"system\",\"subject\":\"Album\",\"msg\":\"New photos\","
                + "\"open_url\":\"soltefen://babies/" + me.user.linked_baby_id + "/events\"}");

        Intent[] stack = shadowOf(awaitNotification().contentIntent).getSavedIntents();
        // With no event after /events, the last intent in the stack is the home screen itself.
        assertEquals(Mice2020MainActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void newPushTokenIsSentToTheServerOnlyWhenItChanges() {
        long me = standIn.signUp("13800138011", "Ben").user.id;
        CustomFirebaseMessageService service = Robolectric.buildService(CustomFirebaseMessageService.class).create().get();
        service.onNewToken("token-1");
        JsonObject sent = standIn.store().where("push_sessions", "user_id", me).get(0);
        // The stored device_token is the raw token with a google_ prefix: token-1 is stored as
        // google_token-1.
        assertEquals("google_token-1", sent.get("device_token").getAsString());
        service.onNewToken("token-1");
        // settle gives a second send time to reach the store. The first row still being the same
        // JsonObject instance shows that it was not stored again in its place.
        StandIn.settle(300);
        assertSame("an unchanged token is not sent again", sent, standIn.store().where("push_sessions", "user_id", me).get(0));
    }

    @Test
    public void systemPushWithAPageOpensItAndDroppedKindsShowNothing() throws Exception {
        standIn.signUp("13800138012", "Cai");
        // The silent push is received first. Finding exactly one active notification afterwards
        // shows it was dropped, not merely hidden behind the later one.
        receive("{\"id\":7,\"action_subtype\":\"silent\",\"category\":\"system\",\"subject\":\"Hidden\"}");
        receive("{\"id\":8,\"category\":\"system\",\"subject\":\"News\",\"msg\":\"Read more\",\"url\":\"http://localhost/news/8\"}");

        Notification shown = awaitNotification();
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, notifications().getActiveNotifications().length);
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent target = stack[stack.length - 1];
        assertEquals(WebSafeBaseActivity.class.getName(), target.getComponent().getClassName());
        // A plain url field, not open_url, opens WebSafeBaseActivity with the address in the url
        // extra.
        assertEquals("http://localhost/news/8", target.getStringExtra("url"));
        WebSafeBaseActivity page = Robolectric.buildActivity(WebSafeBaseActivity.class, target).setup().get();
        Thread bridge = new Thread(() -> page.toast("Saved")); // the page's call comes on the web view's bridge thread
        bridge.start();
        bridge.join();
        // After join, the main looper is idled so that a toast posted from the other thread is
        // shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /** A comment on a letter: the tap opens the letter over the home screen, with no step between that opens nothing. */
    @Test
    public void commentPushOnALetterOpensTheLetter() throws Exception {
        standIn.signUp("13800138015", "Dan");
        receive("{\"id\":9,\"category\":\"time_capsule\",\"type\":\"comment\",\"res_id\":5,\"subject\":\"Letters\",\"msg\":\"Ann commented on your letter\"}");

        Intent[] stack = shadowOf(awaitNotification().contentIntent).getSavedIntents();
        // Exactly two intents means nothing sits between the home screen and the letter.
        assertEquals(2, stack.length);
        assertEquals(Mice2020MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(FutureLetterReadActivity.class.getName(), stack[1].getComponent().getClassName());
    }

    /** New photos in an event: nothing opens until the tap, which opens the event's album over the home screen. */
    @Test
    public void eventPushOpensTheAlbumOnlyOnTap() throws Exception {
        standIn.signUp("13800138016", "Eve");
        receive("{\"id\":10,\"category\":\"event\",\"res_id\":5,\"subject\":\"Album\",\"msg\":\"Eve added 3 photos\"}");

        Intent[] stack = shadowOf(awaitNotification().contentIntent).getSavedIntents();
        // The push alone starts no activity; only the saved intents of the notification name the
        // album.
        assertNull("nothing opens before the tap", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AlbumSocialActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        // The push's res_id of 5 becomes the event_id extra "5".
        assertEquals("5", stack[stack.length - 1].getStringExtra("event_id"));
    }

    /** A family member's chat message shows a notification whose tap opens the chat with her. */
    @Test
    public void chatMessageNotificationOpensTheChat() throws Exception {
        AuthUserModel ann = standIn.signUp("13800138013", "Ann");
        AuthUserModel bob = standIn.signUp("13800138014", "Bob");
        Albums.invitedAndAccepted(standIn, "13800138013", "wife", "husband"); // Bob invites Ann
        // Bob signs in again so the app runs as the one receiving the message. The wait that
        // follows lets the member list hold Ann before her text is sent.
        standIn.signIn("13800138014");
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberById(String.valueOf(ann.user.id)) != null, 10000));
        // Relay sends a P2P text from Ann to Bob's IM user name.
        new Relay(standIn, ann.user).text(bob.user.im_username, "P2P", "Dinner at 7?", null);

        Notification shown = awaitNotification();
        assertEquals("Dinner at 7?", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        GlobalData.gIsUserRegister = null; // a later start of the app: the sign-up steps are behind
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class, tap).setup().get();
        StandIn.settle(300);
        // Started with the tap's intent, the home screen itself starts ChatActivity. That intent
        // then builds the chat screen.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertTrue("the chat with Ann shows her message", StandIn.idleUntil(() -> Screens.texts(chat).contains("[Dinner at 7?]"), 10000));
        // The chat's title comes first among the screen's texts and reads Wife, the relation given
        // to Albums.invitedAndAccepted.
        assertTrue("titled by her relation, as the family data holds her", Screens.texts(chat).startsWith("[Wife]"));
    }

    /** A push as FCM hands it to the app. */
    public static void receive(String json) throws Exception {
        Bundle data = new Bundle();
        // The JSON goes in URL-encoded as UTF-8 under the payload key of the message data.
        data.putString("payload", URLEncoder.encode(json, "utf-8"));
        Robolectric.buildService(CustomFirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Notification awaitNotification() {
        // Polls for up to 10 s because the notification is posted after background work. Only the
        // first active notification is returned.
        assertTrue("no notification shown", StandIn.idleUntil(() -> notifications().getActiveNotifications().length > 0, 10000));
        return notifications().getActiveNotifications()[0].getNotification();
    }
}
