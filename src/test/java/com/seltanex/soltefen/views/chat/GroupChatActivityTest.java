/*
 * Robolectric tests of the family group chat and the maps it opens, run against the StandIn rule's
 * in-process server and store, where Bob and Ann sign up, form one family, and Bob stays signed
 * in. Each test opens the chat through openGroupChat, which waits for the current member's family
 * group and stores its IM group id in team. Later checks compare store tables (im_messages,
 * im_events, family_groups) and on-screen views against that id. Ann's side is played by a Relay
 * in her name, or by annIsAt briefly signing her in before signing Bob back in. The @After method
 * resets the static location fix between tests.
 */
package com.seltanex.soltefen.views.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.chat.attack.AttackSendGroupHelper;
import com.seltanex.soltefen.views.chat.attack.BiuPropChooseDialog;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.map.HistoryPositionMapActivity;
import com.seltanex.soltefen.views.chat.map.SearchMapActivity;
import com.seltanex.soltefen.views.chat.map.THMapView;
import com.seltanex.soltefen.views.chat.map.THMsgBubble;
import com.seltanex.soltefen.views.im.chat.Relay;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.chat.Screens;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family group chat, the members' locations, hiding mine, the map and the biu props. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    /**
     * Supplies the fake server and its store, sign-up and sign-in, and the idleUntil and settle
     * waits used for asynchronous work.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Builds activities from started intents and can close them all, as the leave-and-return test
     * does.
     */
    public final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();
    private AuthUserModel ann;
    private AuthUserModel bob;
    /**
     * Null until openGroupChat runs, so Relay calls and store queries that use it must come after
     * that call.
     */
    private String team;

    @Before
    public void aFamilyOfTwo() {
        // Granted before any screen opens, so the chat and the map can read a fix without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ann = standIn.signUp("13800000001", "Ann");
        bob = standIn.signUp("13800000002", "Bob");
        Albums.invitedAndAccepted(standIn, "13800000001", "wife", "husband"); // Bob invites Ann
        // Bob signs in last, so every test acts as Bob unless it switches users.
        standIn.signIn("13800000002");
    }

    @After
    public void noFixLeftOnThePhone() {
        // curLocation is static, so a fix set with setData in one test would otherwise ride along
        // in the next test's messages and map.
        THLocation.curLocation = new CustomLocation();
    }

    @Test
    public void bobChatsWithHisFamilySeesWhereTheyAreAndHidesHisOwnPlace() throws IOException {
        GroupChatActivity chat = openGroupChat();
        chat.edtInput.setText("Hello family");
        chat.findViewById(R.id.btnSend).performClick();
        // idleUntil polls the condition while the looper runs for up to 10000 ms and returns false
        // on timeout, so the assert fails instead of hanging.
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 1, 10000));
        JsonObject sent = standIn.store().table("im_messages").values().iterator().next();
        // "to" holds the IM group id, and "_to" lists the recipients' IM usernames.
        assertEquals(team, sent.get("to").getAsString());
        assertTrue("Ann gets it", sent.getAsJsonArray("_to").toString().contains(ann.user.im_username));

        // Ann answers from the park, and throws a kiss at Bob from her map
        Relay annsApp = new Relay(standIn, ann.user);
        // park() attaches poi "People's Park", the text that clStr and the location strip are
        // later checked against.
        annsApp.text(team, "Team", "We are at the park", park(31.23, 121.47));
        assertTrue(StandIn.idleUntil(() -> find(chat, MsgType.TEXT, "We are at the park") != null, 10000));
        MsgVM answer = find(chat, MsgType.TEXT, "We are at the park");
        // The sender is named by the relation given in the invitation, not by her sign-up name.
        assertEquals("the family member, named by her relation", "Wife", answer.sender.getMDisplayName());
        assertEquals("People's Park", answer.clStr);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Lets the list lay out; findViewByPosition returns null for a position that has not been
        // laid out.
        StandIn.settle(100);
        // The adapter position equals the message's index in getMsgList.
        View place = list.getLayoutManager().findViewByPosition(chat.getMsgList().indexOf(answer)).findViewById(R.id.layoutImLocation);
        assertEquals(View.VISIBLE, place.getVisibility());
        assertEquals("People's Park", ((TextView) place.findViewById(R.id.tvImLocation)).getText().toString());

        // A P2P notification carrying customType 2 and the group id; playing() reads back the prop
        // type the attack view last drew.
        JsonObject kiss = new JsonObject();
        kiss.addProperty("customType", 2);
        kiss.addProperty("type", "kiss");
        kiss.addProperty("count", 1);
        kiss.addProperty("im_group_id", team);
        annsApp.notify(bob.user.im_username, "P2P", kiss);
        assertTrue("the kiss plays on Bob's screen", StandIn.idleUntil(() -> "kiss".equals(playing(chat)), 10000));

        // Bob hides his location from this group
        assertTrue(chat.swHideLocation.isChecked());
        chat.swHideLocation.setPressed(true);
        chat.swHideLocation.performClick();
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationOffTipActivity.class.getName(), tip.getComponent().getClassName());
        LocationOffTipActivity confirm = screens.open(LocationOffTipActivity.class, tip);
        confirm.findViewById(R.id.tvTurnOff).performClick();
        // The family_groups row is found by Bob's id, and its _hidden array must list exactly his
        // id.
        assertTrue("the server keeps it", StandIn.idleUntil(() -> standIn.store().find("family_groups", bob.user.id) != null, 15000));
        assertEquals("[" + bob.user.id + "]", standIn.store().find("family_groups", bob.user.id).get("_hidden").toString());
        assertTrue(me().getUserEntity().familyGroup.hideLocation);
        assertFalse(chat.swHideLocation.isChecked());

        // from now on Bob's messages carry his place marked hidden
        THLocation.curLocation.setData("WGS84", 31.2, 121.4, 0, "Shanghai", "Shanghai", "Huangpu", "Nanjing Road", "gps", 0);
        chat.edtInput.setText("On my way");
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().where("im_messages", "content", "On my way").size() == 1, 10000));
        // im_location is itself a JSON string, so it is parsed again with Gson to read stealth.
        JsonObject ext = standIn.store().where("im_messages", "content", "On my way").get(0).getAsJsonObject("remote_ext");
        assertTrue("stealth", new Gson().fromJson(ext.get("im_location").getAsString(), CustomLocation.class).stealth);
    }

    /** A family member's message keeps the time she sent it at, which orders the chat and its time lines. */
    @Test
    public void aMessageKeepsTheTimeItWasSent() throws IOException {
        GroupChatActivity chat = openGroupChat();
        new Relay(standIn, ann.user).text(team, "Team", "Good morning", park(31.23, 121.47));
        assertTrue(StandIn.idleUntil(() -> find(chat, MsgType.TEXT, "Good morning") != null, 10000));
        JsonObject sent = standIn.store().where("im_messages", "content", "Good morning").get(0);
        // The message's time must equal the server's stored "time", not the moment the phone
        // received it.
        assertEquals(sent.get("time").getAsLong(), find(chat, MsgType.TEXT, "Good morning").time);
    }

    /** A family member's video shows its length on its bubble. */
    @Test
    public void aVideoShowsItsLength() throws IOException {
        GroupChatActivity chat = openGroupChat();
        // 75000 ms is 75 s, which is 1 minute plus 15 seconds, giving the expected "1 min 15 s".
        new Relay(standIn, ann.user).video(team, "Team", standIn.server.baseUrl() + "park.mp4", 75000);
        assertTrue(StandIn.idleUntil(() -> find(chat, MsgType.VIDEO, null) != null, 10000));
        StandIn.settle(100);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        View bubble = list.getLayoutManager().findViewByPosition(chat.getMsgList().indexOf(find(chat, MsgType.VIDEO, null)));
        assertEquals("1 min 15 s", ((TextView) bubble.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void aBiuPropChosenInTheChooserIsThrownAtAMember() {
        // Loads the props into the AttackPropHelper singleton; the fake server offers four, which
        // the wait below checks.
        AttackPropHelper.getInstance().loadPropFromServer(); // as the home screen does
        assertTrue(StandIn.idleUntil(() -> AttackPropHelper.getInstance().getAttackList() != null
                && AttackPropHelper.getInstance().getAttackList().size() == 4, 10000));
        GroupChatActivity chat = openGroupChat();

        // setSelect is the chooser's callback, so picking a prop should set
        // AttackPropHelper.defaultBiu.
        BiuPropChooseDialog.showDialog(chat.getSupportFragmentManager(), AttackPropHelper::setSelect);
        StandIn.settle(200);
        // The chooser is the only fragment on the chat's manager at this point, hence index 0.
        BiuPropChooseDialog dialog = (BiuPropChooseDialog) chat.getSupportFragmentManager().getFragments().get(0);
        RecyclerView props = dialog.getDialog().findViewById(R.id.recyclerView);
        View hug = null;
        // Only laid-out rows are scanned; if names repeat, the last match wins.
        for (int i = 0; i < props.getChildCount(); i++) {
            if ("Hug".contentEquals(((TextView) props.getChildAt(i).findViewById(R.id.tvName)).getText())) {
                hug = props.getChildAt(i);
            }
        }
        hug.findViewById(R.id.itemClickArea).performClick();
        StandIn.settle(200);
        assertEquals("hug", AttackPropHelper.defaultBiu.type);
        assertFalse(dialog.isAdded());

        // the map's thrower hits Ann with two hugs
        AttackSendGroupHelper.start(team);
        AttackSendGroupHelper.append(ann.user.im_username, "hug");
        AttackSendGroupHelper.append(ann.user.im_username, "hug");
        assertTrue("one group message tells the family", StandIn.idleUntil(() -> find(chat, MsgType.BIU_GROUP, null) != null, 10000));
        assertEquals(2, find(chat, MsgType.BIU_GROUP, null).biuGroup.map.get(ann.user.im_username).count);
        assertEquals("Ann felt each hug", 2, standIn.store().where("im_events", "_account", ann.user.im_username).size());
        // Ends the static batch so it does not carry into the next test.
        AttackSendGroupHelper.stop();
    }

    @Test
    public void theFamilyMapListsTheMembersAndShowsWhereTheyAre() {
        annIsAt(31.23, 121.47);
        // Bob's own fix is a few hundredths of a degree from Ann's, so both markers can fit on one
        // screen.
        THLocation.curLocation.setData("WGS84", 31.232, 121.475, 0, "Shanghai", "Shanghai", "Huangpu", "Nanjing Road", "gps", 0);
        SearchMapActivity map = openFamilyMap();

        // The title shows the signed-in member's name and the member count, 2.
        assertEquals("Bob(2)", ((TextView) map.findViewById(R.id.tvMapTitle)).getText().toString());
        RecyclerView members = map.findViewById(R.id.RVMember);
        assertEquals(2, members.getChildCount());
        ImageView annsPlace = row(members, "Ann").findViewById(R.id.ivStatus);
        // getCreatedFromResId names the resource the status icon was drawn from.
        assertEquals("her place is shown", R.drawable.ic_msg_location_visible, shadowOf(annsPlace.getDrawable()).getCreatedFromResId());
        assertNotNull(row(members, "Bob"));
        THMapView view = mapOf(map);
        assertTrue("the camera closes in on the family", view.getCurZoom() > 10);
        // The view's own bounds; each member's marker rect must lie wholly inside them.
        Rect screen = new Rect(0, 0, view.getWidth(), view.getHeight());
        assertTrue("Ann is on the map", screen.contains(view.getMembersRect().get(ann.user.im_username)));
        assertTrue("and Bob", screen.contains(view.getMembersRect().get(bob.user.im_username)));
    }

    @Test
    public void bobFocusesAnnOnTheFamilyMapAndThrowsABiuAtHer() {
        AttackPropHelper.getInstance().loadPropFromServer(); // as the home screen does
        // AnimType.getDefault is non-null only once the props have arrived; the attack button uses
        // it.
        assertTrue(StandIn.idleUntil(() -> AnimType.getDefault() != null, 10000));
        annIsAt(31.23, 121.47);
        SearchMapActivity map = openFamilyMap();
        RecyclerView members = map.findViewById(R.id.RVMember);
        // Tapping a row focuses that member: her vFocus mark shows and the map centres on her
        // coordinates.
        row(members, "Ann").performClick();
        StandIn.settle(200);
        assertEquals(View.VISIBLE, row(members, "Ann").findViewById(R.id.vFocus).getVisibility());
        THMapView view = mapOf(map);
        assertEquals(31.23, view.getCenter().lat, 1e-6);
        assertEquals(121.47, view.getCenter().lng, 1e-6);

        map.findViewById(R.id.btnAttack).performClick();
        // Advances the main looper one second of virtual time so the throw animation ends and the
        // send happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the prop flies up the screen
        assertTrue("it hits Ann", StandIn.idleUntil(() -> standIn.store().where("im_events", "_account", ann.user.im_username).size() == 1, 10000));
        // Exactly one group message to the team records the throw.
        assertTrue("the family is told", StandIn.idleUntil(() -> standIn.store().where("im_messages", "to", team).size() == 1, 10000));
        AttackSendGroupHelper.stop();
    }

    @Test
    public void bobLeavesTheFamilyMapComesBackAtOnceAndTheFamilyIsStillToldOfHisBiu() {
        AttackPropHelper.getInstance().loadPropFromServer(); // as the home screen does
        assertTrue(StandIn.idleUntil(() -> AnimType.getDefault() != null, 10000));
        annIsAt(31.23, 121.47);
        openFamilyMap();
        screens.closeAll(); // back to the timeline
        // The second map, opened after the first one closed, must still send the hit and the group
        // message.
        SearchMapActivity map = openFamilyMap();
        row(map.findViewById(R.id.RVMember), "Ann").performClick();
        StandIn.settle(200);

        map.findViewById(R.id.btnAttack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the prop flies up the screen
        assertTrue("it hits Ann", StandIn.idleUntil(() -> standIn.store().where("im_events", "_account", ann.user.im_username).size() == 1, 10000));
        assertTrue("the family is told", StandIn.idleUntil(() -> standIn.store().where("im_messages", "to", team).size() == 1, 10000));
        AttackSendGroupHelper.stop();
    }

    @Test
    public void aPlaceInAMessageOpensOnTheMapWithItsBubble() throws IOException {
        GroupChatActivity chat = openGroupChat();
        new Relay(standIn, ann.user).text(team, "Team", "We are at the park", park(31.23, 121.47));
        assertTrue(StandIn.idleUntil(() -> find(chat, MsgType.TEXT, "We are at the park") != null, 10000));
        StandIn.settle(100);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        int at = chat.getMsgList().indexOf(find(chat, MsgType.TEXT, "We are at the park"));
        // Tapping the location strip starts HistoryPositionMapActivity, taken from the next
        // started intent.
        list.getLayoutManager().findViewByPosition(at).findViewById(R.id.layoutImLocation).performClick();
        HistoryPositionMapActivity history = screens.open(HistoryPositionMapActivity.class, shadowOf(app).getNextStartedActivity());
        StandIn.settle(500);

        THMapView view = mapOf(history);
        // The bubble is read from a private field, because the map does not expose it.
        THMsgBubble bubble = bubbleOf(view);
        assertEquals("People's Park", ((TextView) bubble.getMsgBubbleView().findViewById(R.id.tvPlace)).getText().toString());
        assertEquals(31.23, bubble.getPosition().lat, 1e-6);
        assertEquals("the map centres on it", 31.23, view.getCenter().lat, 1e-6);
        assertEquals(121.47, view.getCenter().lng, 1e-6);
    }

    /** Ann's phone tells the server where she is, through her app's location upload; then Bob's phone again. */
    private void annIsAt(double lat, double lng) {
        // Ann must be signed in for the upload to be made in her name.
        standIn.signIn("13800000001");
        Answer<ResponseBody> sent = new Answer<>();
        // The fix JSON is sent as a string; sent receives the response.
        UserServerFactory.updateLocation(park(lat, lng).toString(), sent);
        // await blocks until the callback arrives; 204 is success with no body.
        assertEquals(204, sent.await().status);
        standIn.signIn("13800000002");
    }

    /**
     * A fix with authorized true, the given coordinates, poi "People's Park" and the current time
     * in milliseconds.
     */
    private static JsonObject park(double lat, double lng) {
        JsonObject fix = new JsonObject();
        fix.addProperty("authorized", true);
        fix.addProperty("lat", lat);
        fix.addProperty("lng", lng);
        fix.addProperty("poi", "People's Park");
        fix.addProperty("time", System.currentTimeMillis());
        return fix;
    }

    /** The family map, opened from the chat's cannon button. */
    private SearchMapActivity openFamilyMap() {
        GroupChatActivity chat = openGroupChat();
        // The cannon button starts SearchMapActivity, which screens builds from the started
        // intent.
        chat.findViewById(R.id.ivCannon).performClick();
        SearchMapActivity map = screens.open(SearchMapActivity.class, shadowOf(app).getNextStartedActivity());
        StandIn.settle(500);
        return map;
    }

    /**
     * Returns the first laid-out row whose tvName equals name, or null when none matches or the
     * row is not laid out.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static THMapView mapOf(Activity screen) {
        // The map view is the first child of mapContainer.
        return (THMapView) ((ViewGroup) screen.findViewById(R.id.mapContainer)).getChildAt(0);
    }

    /** The message bubble on a map (the map keeps it to itself). */
    private static THMsgBubble bubbleOf(THMapView map) {
        try {
            // A missing field or denied access becomes an AssertionError, so the test fails
            // plainly.
            java.lang.reflect.Field bubble = THMapView.class.getDeclaredField("msgBubble");
            bubble.setAccessible(true);
            return (THMsgBubble) bubble.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The prop the attack view last played (it only draws). */
    private static Object playing(GroupChatActivity chat) {
        try {
            // lastType is looked up on the attack view's runtime class.
            java.lang.reflect.Field lastType = chat.onAttackedView.getClass().getDeclaredField("lastType");
            lastType.setAccessible(true);
            return lastType.get(chat.onAttackedView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first message in list order with this type; a null text matches any text.
     */
    private static MsgVM find(GroupChatActivity chat, MsgType type, String text) {
        for (MsgVM m : chat.getMsgList()) {
            if (m.type == type && (text == null || text.equals(m.text))) {
                return m;
            }
        }
        return null;
    }

    /** A link to a family chat of a group the phone does not hold (one Bob has left) closes the chat screen. */
    @Test
    public void aLinkToAGroupNotOnThePhoneClosesTheChat() {
        // The link names group 4711, which Bob's phone does not hold.
        Intent link = SwitchToUriHelper.getSoltefenSchemeIntent(app, Uri.parse("soltefen://group_chats/4711"));
        // a screen that finishes while it is created is not started (Android skips onStart and onResume)
        assertTrue(Robolectric.buildActivity(GroupChatActivity.class, link).create().get().isFinishing());
    }

    /** Bob's family group chat, opened from the header of his timeline. */
    private GroupChatActivity openGroupChat() {
        // Sign-in loads members asynchronously, so this waits until the current member has a
        // family group.
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getCurrentSelectedMember() != null
                && MemberProvider.getInstance().getCurrentSelectedMember().getUserEntity().familyGroup != null, 10000));
        IMember me = me();
        team = me.getUserEntity().familyGroup.imGroupId;
        GroupChatActivity chat = screens.open(GroupChatActivity.class, GroupChatActivity.getIntent(app, me));
        StandIn.settle(300);
        return chat;
    }

    private static IMember me() {
        return MemberProvider.getInstance().getCurrentSelectedMember();
    }
}
