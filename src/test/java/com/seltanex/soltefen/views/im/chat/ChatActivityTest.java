package com.seltanex.soltefen.views.im.chat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;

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

/** Job 38: two family members chat one to one. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aTextReachesTheOtherMember() {
        AuthUserModel bob = standIn.signUp("13800000002", "Bob");
        AuthUserModel ann = standIn.signUp("13800000001", "Ann");
        relate(ann.user.id, bob.user.id, "husband");
        relate(bob.user.id, ann.user.id, "wife");
        standIn.signIn("13800000001");
        assertTrue(StandIn.idleUntil(() -> MemberProvider.getInstance().getMemberByIMID(bob.user.im_username) != null, 10000));
        IMember member = MemberProvider.getInstance().getMemberByIMID(bob.user.im_username);

        Intent intent = ChatActivity.getIntent(RuntimeEnvironment.getApplication(), member, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        StandIn.settle(1000);
        chat.etInput.setText("Hello Bob");
        chat.findViewById(R.id.btnSend2).performClick();
        assertTrue(StandIn.idleUntil(() -> !standIn.store().table("im_messages").isEmpty(), 10000));
        JsonObject sent = standIn.store().table("im_messages").values().iterator().next();
        assertEquals("Hello Bob", sent.get("content").getAsString());
        assertEquals(bob.user.im_username, sent.get("to").getAsString());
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
