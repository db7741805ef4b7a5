/*
 * Checks that what a family member does in the user's album reaches the user as notifications. Bob
 * is invited and accepts, uploads a photo into Ann's album and comments on it while signed in. Ann
 * then signs in and loads her notifications, expecting three unread. Opening the list must show
 * all three rows and clear the unread count. Tapping the upload row leads through
 * NMomentTransferActivity to the upload screen. The row helper scrolls the list because only rows
 * that are laid out can be found by position.
 */
package com.seltanex.soltefen.views.notify;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a family member does in the user's album comes as notifications, counted, listed, and opening it. */
@RunWith(RobolectricTestRunner.class)
public class NotifyListTest {
    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aFamilyMembersUploadAndCommentAreNotifiedListedAndOpen() throws Exception {
        standIn.signUp("13800000042", "Bob");
        AuthUserModel ann = standIn.signUp("13800000041", "Ann");
        // Ann is still signed in here, so she is the one who sends the invitation; Bob is signed
        // in when he accepts.
        Albums.invitedAndAccepted(standIn, "13800000042", "husband", "wife"); // Ann invites Bob to her album
        // Bob, his app knowing her album, uploads a photo to it and comments on it
        standIn.signIn("13800000042");
        NMoment photo = NMomentFactory.getInstance().createMoment(ann.user.linked_baby_id,
                PhoneGallery.photo("park.jpg", Color.GREEN).getPath(), 0, new Date(), "husband", null, null, null);
        // The upload is asynchronous; the moment stays local until the server has stored it.
        MomentPostOffice.deliverForMe(photo);
        assertTrue("the photo is uploaded", StandIn.idleUntil(() -> {
            NMoment m = NMomentFactory.getInstance().getDataByClientId(photo.client_id, false);
            return m != null && !m.isLocal;
        }, 20000));
        // Waits until the server has been quiet for 500 ms, so the report that the batch has ended
        // is in before Bob comments.
        StandIn.idleUntil(() -> standIn.server.quietFor(500), 15000); // the batch's end is reported
        Answer<CommentModel> said = new Answer<>();
        // The comment needs the server id of the moment, which only exists once it has been
        // uploaded.
        NormalServerFactory.postComment(0, NMomentFactory.getInstance().getDataByClientId(photo.client_id, false).id,
                "What a day!", 0, said);
        said.await();

        standIn.signIn("13800000041");
        // The three unread notifications are Bob joining, uploading and commenting.
        NotificationManager.getInstance().loadData(false, null);
        assertTrue("Bob joined, uploaded and commented",
                StandIn.idleUntil(() -> NotificationManager.getInstance().getUnReadCount() == 3, 10000));

        NotifyListActivity.launchActivity(Screens.from());
        Activity list = Screens.next(NotifyListActivity.class);
        RecyclerView rv = list.findViewById(R.id.RVNotify);
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 10000));
        // Opening the list is expected to mark every notification as read.
        assertEquals(0, NotificationManager.getInstance().getUnReadCount());
        assertTrue(row(rv, "Bob joined Ann") != null && row(rv, "Bob commented on a photo") != null);
        // Only the mask layout of the row is tapped, since that is the view the row listens on.
        View upload = row(rv, "Bob added 1 photo to Ann").findViewById(R.id.layoutMask);
        Screens.tap(upload);
        // The transfer screen opens first and then starts the upload screen, which is why the test
        // waits for a further started activity.
        Screens.next(NMomentTransferActivity.class);
        assertTrue("the upload's screen opens", StandIn.idleUntil(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Screens.next(NewUploadActivity.class);
    }

    /** The row of the list that shows this text, scrolled to. */
    private static View row(RecyclerView rv, String text) {
        // A row off screen has no view, so each position is scrolled to and given 100 ms to lay
        // out before it is looked up. If no row shows the text, the loop ends and null is
        // returned.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            StandIn.settle(100);
            View row = rv.getLayoutManager().findViewByPosition(i);
            if (row != null && Screens.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
