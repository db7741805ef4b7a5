package com.seltanex.soltefen.views.chat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.chat.attack.AttackSendGroupHelper;
import com.seltanex.soltefen.views.chat.attack.BiuPropChooseDialog;
import com.seltanex.soltefen.views.chat.map.HistoryPositionMapActivity;
import com.seltanex.soltefen.views.chat.map.SearchMapActivity;
import com.seltanex.soltefen.views.im.chat.Relay;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.chat.Screens;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: the family group chat, the members' locations, hiding mine, the map and the biu props. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();
    private AuthUserModel ann;
    private AuthUserModel bob;
    private String team;

    @Before
    public void aFamilyOfTwo() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ann = standIn.signUp("13800000001", "Ann");
        bob = standIn.signUp("13800000002", "Bob");
        relate(ann.user.id, bob.user.id, "husband");
        relate(bob.user.id, ann.user.id, "wife");
        standIn.signIn("13800000002");
    }

    @After
    public void noFixLeftOnThePhone() {
        THLocation.curLocation = new CustomLocation();
    }

    @Test
    public void bobChatsWithHisFamilySeesWhereTheyAreAndHidesHisOwnPlace() throws IOException {
        GroupChatActivity chat = openGroupChat();
        chat.edtInput.setText("Hello family");
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 1, 10000));
        JsonObject sent = standIn.store().table("im_messages").values().iterator().next();
        assertEquals(team, sent.get("to").getAsString());
        assertTrue("Ann gets it", sent.getAsJsonArray("_to").toString().contains(ann.user.im_username));

        // Ann answers from the park, and throws a kiss at Bob from her map
        Relay annsApp = new Relay(standIn, ann.user);
        JsonObject park = new JsonObject();
        park.addProperty("authorized", true);
        park.addProperty("lat", 31.23);
        park.addProperty("lng", 121.47);
        park.addProperty("poi", "People's Park");
        park.addProperty("time", System.currentTimeMillis());
        annsApp.text(team, "Team", "We are at the park", park);
        assertTrue(StandIn.idleUntil(() -> find(chat, MsgType.TEXT, "We are at the park") != null, 10000));
        MsgVM answer = find(chat, MsgType.TEXT, "We are at the park");
        assertEquals("Ann", answer.sender.getMDisplayName());
        assertEquals("People's Park", answer.clStr);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        StandIn.settle(100);
        View place = list.getLayoutManager().findViewByPosition(chat.getMsgList().indexOf(answer)).findViewById(R.id.layoutImLocation);
        assertEquals(View.VISIBLE, place.getVisibility());
        assertEquals("People's Park", ((TextView) place.findViewById(R.id.tvImLocation)).getText().toString());
        place.performClick();
        assertEquals(HistoryPositionMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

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
        assertTrue("the server keeps it", StandIn.idleUntil(() -> standIn.store().find("family_groups", bob.user.id) != null, 5000));
        assertEquals("[" + bob.user.id + "]", standIn.store().find("family_groups", bob.user.id).get("_hidden").toString());
        assertTrue(me().getUserEntity().familyGroup.hideLocation);
        assertFalse(chat.swHideLocation.isChecked());

        // from now on Bob's messages carry his place marked hidden
        THLocation.curLocation.setData("WGS84", 31.2, 121.4, 0, "Shanghai", "Shanghai", "Huangpu", "Nanjing Road", "gps", 0);
        chat.edtInput.setText("On my way");
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().where("im_messages", "content", "On my way").size() == 1, 10000));
        JsonObject ext = standIn.store().where("im_messages", "content", "On my way").get(0).getAsJsonObject("remote_ext");
        assertTrue("stealth", new Gson().fromJson(ext.get("im_location").getAsString(), CustomLocation.class).stealth);

        // the family map
        chat.findViewById(R.id.ivCannon).performClick();
        assertEquals(SearchMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBiuPropChosenInTheChooserIsThrownAtAMember() {
        AttackPropHelper.getInstance().loadPropFromServer(); // as the home screen does
        assertTrue(StandIn.idleUntil(() -> AttackPropHelper.getInstance().getAttackList() != null
                && AttackPropHelper.getInstance().getAttackList().size() == 4, 10000));
        GroupChatActivity chat = openGroupChat();

        BiuPropChooseDialog.showDialog(chat.getSupportFragmentManager(), AttackPropHelper::setSelect);
        StandIn.settle(200);
        BiuPropChooseDialog dialog = (BiuPropChooseDialog) chat.getSupportFragmentManager().getFragments().get(0);
        RecyclerView props = dialog.getDialog().findViewById(R.id.recyclerView);
        View hug = null;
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
        AttackSendGroupHelper.stop();
    }

    /** The prop the attack view last played (it only draws). */
    private static Object playing(GroupChatActivity chat) {
        try {
            java.lang.reflect.Field lastType = chat.onAttackedView.getClass().getDeclaredField("lastType");
            lastType.setAccessible(true);
            return lastType.get(chat.onAttackedView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MsgVM find(GroupChatActivity chat, MsgType type, String text) {
        for (MsgVM m : chat.getMsgList()) {
            if (m.type == type && (text == null || text.equals(m.text))) {
                return m;
            }
        }
        return null;
    }

    /** Bob's family group chat, opened from the header of his timeline. */
    private GroupChatActivity openGroupChat() {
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

    private void relate(long userId, long withUserId, String relation) {
        JsonObject rel = new JsonObject();
        rel.addProperty("user_id", userId);
        rel.addProperty("with_user_id", withUserId);
        rel.addProperty("relation", relation);
        rel.addProperty("status", "checked");
        rel.addProperty("family", true);
        standIn.store().insert("relations", rel);
    }
}
