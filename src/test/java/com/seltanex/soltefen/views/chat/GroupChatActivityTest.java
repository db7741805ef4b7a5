package com.seltanex.soltefen.views.chat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.chat.map.SearchMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: the family group chat, with the members' locations. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aFamilyChatsInItsGroup() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AuthUserModel bob = standIn.signUp("13800000002", "Bob");
        AuthUserModel ann = standIn.signUp("13800000001", "Ann");
        relate(ann.user.id, bob.user.id, "husband");
        relate(bob.user.id, ann.user.id, "wife");
        standIn.signIn("13800000001");
        // the timeline's member, whose header opens the family group chat
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getCurrentSelectedMember() != null
                && MemberProvider.getInstance().getCurrentSelectedMember().getUserEntity().familyGroup != null, 10000));
        IMember me = MemberProvider.getInstance().getCurrentSelectedMember();

        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, GroupChatActivity.getIntent(app, me)).setup().get();
        StandIn.settle(500);
        chat.edtInput.setText("Hello family");
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(StandIn.idleUntil(() -> standIn.store().table("im_messages").size() == 1, 10000));
        JsonObject sent = standIn.store().table("im_messages").values().iterator().next();
        assertEquals("Team", sent.get("session_type").getAsString());

        chat.findViewById(R.id.ivCannon).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchMapActivity.class.getName(), map.getComponent().getClassName());
        SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, map).setup().get();
        StandIn.settle(1000);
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
