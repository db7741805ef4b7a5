/*
 * Robolectric tests of likes, comments and replies on a day album, checked against the server
 * store the app talks to. childsDayAlbum builds the fixture: a signed-in user, a child and one
 * photo, and it returns the event that holds the photo. count reads the "comments" collection,
 * where likes and comments are both kept and told apart by "type". The first test acts through the
 * album header and the comment list. It checks the server counts, the "cmt_count" result and the
 * refreshed header. The second test first makes a second user family through the server factories
 * and posts his comment. It then switches back to the owner and replies through the list.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like and comment on a day album (event) and on one of its photos. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Signs the user in again after the child is added and before the photo is uploaded, so the
     * upload runs in a signed-in session that already knows the child. The event returned is
     * looked up in the store from the photo.
     */
    private JsonObject childsDayAlbum() {
        AuthUserModel me = standIn.signUp("13800000002", "Ann");
        long mia = AlbumData.child(me.user.id, "Mia");
        standIn.signIn("13800000002");
        return AlbumData.eventOf(standIn.store(), AlbumData.photo(standIn, mia));
    }

    /**
     * Both likes and comments live in "comments". onField chooses the link field ("likable_id" for
     * likes, "commentable_id" for comments), and type filters by kind. For example, after one like
     * on the event, count("like", "likable_id", eventId) returns 1 while count("comment",
     * "commentable_id", eventId) still returns 0.
     */
    private int count(String type, String onField, String onId) {
        int n = 0;
        for (JsonObject c : standIn.store().where("comments", onField, onId)) {
            if (type.equals(Store.str(c, "type"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void likeAndCommentOnADayAlbumUpdateItsCounts() {
        JsonObject event = childsDayAlbum();
        String eventId = Store.str(event, "id");
        AlbumSocialActivity album = AlbumData.openDayAlbum(event);
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        // Adapter position 0 of the album list is its header, which holds the like and comment
        // counters.
        View header = rv.findViewHolderForAdapterPosition(0).itemView;

        header.findViewById(R.id.album_social_header_like_tv).performClick();
        // The like is sent asynchronously, so the store is polled for up to 5000 ms instead of
        // being checked right away.
        assertTrue("the like reaches the server", StandIn.idleUntil(() -> count("like", "likable_id", eventId) == 1, 5000));

        header.findViewById(R.id.album_social_header_cmt_tv).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertNotNull("the comment list opens", open);
        // The comment list for a day album receives the event id under "event_id".
        assertEquals(eventId, open.getStringExtra("event_id"));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        // Gives the comment list time to load before text is typed into its bar.
        StandIn.settle(500);
        BabyBookCmtBar bar = comments.findViewById(R.id.babybook_social_cmtBar);
        bar.setText("So cute!");
        comments.findViewById(R.id.babybook_input_send_btn).performClick();
        assertTrue("the comment reaches the server", StandIn.idleUntil(() -> count("comment", "commentable_id", eventId) == 1, 5000));
        StandIn.settle(300);

        RecyclerView list = comments.findViewById(R.id.cmts_rv);
        // The new comment must also appear locally, as the single row of the list.
        assertEquals(1, list.getAdapter().getItemCount());
        Intent result = shadowOf(comments).getResultIntent();
        // The list reports its comment count back through its result intent. The test reads it
        // with a default of 0, so a missing extra fails the assertion.
        assertEquals(1, result.getIntExtra("cmt_count", 0));
        // back in the album, its header counts the comment (and the like, after a reload)
        StandIn.settle(300);
        // The header's view holder is looked up again after settling, so the rebound row is read
        // rather than the one held from before.
        View header2 = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) header2.findViewById(R.id.album_social_header_cmt_tv)).getText().toString());
        assertEquals("1", ((TextView) header2.findViewById(R.id.album_social_header_like_tv)).getText().toString());
    }

    /** A reply to a family member's comment is linked to it on the server and shown as a reply; a long one scrolls in its box. */
    @Test
    public void replyToACommentIsLinkedToIt() {
        // The invitee is signed up first so the phone invitation below can find him.
        // childsDayAlbum then signs up the album owner and leaves that owner signed in.
        standIn.signUp("13800000003", "Bob");
        JsonObject event = childsDayAlbum();
        String eventId = Store.str(event, "id");
        // Ann shares Mia's album with Bob as family; he accepts, and comments on her day album from his phone
        PostInvitationBean invite = new PostInvitationBean();
        invite.phone = "13800000003";
        invite.phone_code = StandIn.PHONE_CODE;
        invite.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        invite.family_invitation.family = true;
        invite.family_invitation.relation = "dad";
        invite.family_invitation.babies = Collections.singletonList(new InviteBabyPermissionBean(
                MemberProvider.getInstance().getMemberByBabyId(Store.num(event, "baby_id"))));
        Answer<MemberInvitationBean> sent = new Answer<>();
        FamilyServerFactory.invite(invite, sent);
        // await blocks until the server call answers; the returned invitation id is needed to
        // accept it.
        long invitation = sent.await().body.family_invitation.id;
        // The acceptance and the comment below must be made as the invitee, so he is signed in for
        // those calls.
        standIn.signIn("13800000003");
        Answer<ResponseBody> accepted = new Answer<>();
        FamilyServerFactory.replyFollowRequestNew2(invitation, new RequestAcceptObj(
                new RequestAcceptObj.Invitation("mom", null, "accepted", new ArrayList<>())), accepted);
        accepted.await();
        Answer<CommentModel> bobs = new Answer<>();
        // The invitee's comment is posted straight through the server factory, not through the UI.
        // His comment id is later matched as the target of the reply.
        NormalServerFactory.postComment(2, eventId, "Look at her!", 0, bobs);
        assertNotNull(bobs.await().body);
        // The owner is signed in again so the reply below is written by the owner.
        standIn.signIn("13800000002");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity.launchActivity(host, eventId, false, true);
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = comments.findViewById(R.id.cmts_rv);
        // The list must first show exactly one row, the invitee's comment.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1, 5000));
        // Tapping the comment starts a reply. The new text is appended to whatever the tap put
        // into the bar, so anything the tap adds is kept.
        list.getChildAt(0).performClick();
        BabyBookCmtBar bar = comments.findViewById(R.id.babybook_social_cmtBar);
        bar.setText(bar.getText() + "She is!\nAnd\nso\nis\nher\nbig\nsister\nwho\ntook\nit");
        StandIn.settle(300);
        // Ten lines of text make the inner edit text taller than its outer box, which shows the
        // box kept its own height and scrolls its content.
        assertTrue("the box keeps its height and scrolls", bar.getEditText().getHeight() < bar.getEditText().getEdittext().getHeight());
        comments.findViewById(R.id.babybook_input_send_btn).performClick();
        // Two comments on the event are expected: the invitee's and the reply.
        assertTrue("the reply reaches the server", StandIn.idleUntil(() -> count("comment", "commentable_id", eventId) == 2, 5000));
        // The reply is found by "reply_to_id" equal to the invitee's comment id, which proves the
        // link on the server.
        JsonObject reply = standIn.store().where("comments", "reply_to_id", bobs.body.id).get(0);
        assertTrue(Store.str(reply, "content").contains("She is!"));
        StandIn.settle(300);
        // The reply row's label comes from the replyBaby_to string formatted with the invitee's
        // name.
        assertTrue(Screens.texts(list).contains(comments.getString(R.string.replyBaby_to, "Bob")));
    }
}
