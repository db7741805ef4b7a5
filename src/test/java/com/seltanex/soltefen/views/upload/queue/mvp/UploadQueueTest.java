/*
 * Robolectric tests of the upload queue screen. Each test signs a user up through the StandIn
 * rule, installs a PhoneGallery and turns the network off through the shadow ConnectivityManager.
 * It then posts moments through MomentPostOffice and waits until their THUploadTask reaches state
 * 601. Only after that does it open NewUploadQueueActivity and read or tap the RecyclerView cells.
 * A cell is found by the THUploadTask stored in its listview_tag1 tag, matched on the moment's
 * client_id, so the task id and the moment id must be the same string. The first test also checks
 * the server-side store and the phone's NMomentFactory after a delete and a retry.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.IntentHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload queue shows each upload's state; a waiting one can be deleted, a failed one retried; a batch is done only when all its uploads are. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    /**
     * The rule's instance supplies signUp and store(); the first test queries store() for the
     * moments that reached the server.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void offlineUploadsWaitThenOneIsDeletedAndTheOtherRetried() throws Exception {
        AuthUserModel me = standIn.signUp("13800000022", "Cal");
        PhoneGallery gallery = PhoneGallery.install();
        // The network is off before posting so no upload can finish; the tasks then settle in the
        // state the next wait checks.
        network(false);
        NMoment kept = post(me, gallery.addPhoto("kept.jpg", Color.RED, System.currentTimeMillis()).getPath());
        NMoment dropped = post(me, gallery.addPhoto("dropped.jpg", Color.BLUE, System.currentTimeMillis()).getPath());
        java.io.File lostFile = gallery.addPhoto("lost.jpg", Color.GREEN, System.currentTimeMillis());
        NMoment lost = post(me, lostFile.getPath());
        // idleUntil returns false if all three tasks have not reached 601 within 10000 ms, and
        // assertTrue then fails the test here rather than later.
        assertTrue(StandIn.idleUntil(() -> state(kept) == 601 && state(dropped) == 601 && state(lost) == 601, 10000));
        assertTrue(lostFile.delete()); // its upload will fail

        // Me tab > Upload queue
        IntentHelper.startUploadQueueActivity(Screens.from());
        // Screens.next returns the activity that the intent from startUploadQueueActivity started,
        // already set up.
        NewUploadQueueActivity queue = Screens.next(NewUploadQueueActivity.class);
        String waiting = queue.getString(R.string.uploading_state_wait_network);
        assertEquals(waiting, state(queue, kept));
        assertEquals(waiting, state(queue, dropped));
        // The screen-level error tip must show the same wait-network string as each waiting cell.
        assertEquals(queue.getString(R.string.uploading_state_wait_network), text(queue, R.id.tv_error_tip));

        // After the delete tap, cell finds no attached child tagged with this task and returns
        // null.
        Screens.tap(cell(queue, dropped).findViewById(R.id.imgDelete));
        assertNull("the deleted upload left the queue", cell(queue, dropped));
        // The network comes back before the retry tap, so the retried task can upload.
        network(true);
        Screens.tap(cell(queue, kept).findViewById(R.id.imgFailed));

        // Success is judged on the server side: a moment row with kept's client_id appears within
        // 20000 ms.
        assertTrue("the retried photo is uploaded", StandIn.idleUntil(
                () -> !standIn.store().where("moments", "client_id", kept.client_id).isEmpty(), 20000));
        // The result of this wait is not asserted; the assertion on the same lookup two lines
        // below does that.
        StandIn.idleUntil(() -> NMomentFactory.getInstance().getDataByClientId(dropped.client_id, false) == null, 15000);
        // Exactly one moment for the baby reaches the server: dropped was deleted, and lost's file
        // no longer exists.
        assertEquals("only the retried one", 1, standIn.store().where("moments", "baby_id", me.user.linked_baby_id).size());
        assertNull("the deleted photo's moment is gone from the phone", NMomentFactory.getInstance().getDataByClientId(dropped.client_id, false));
        // A hidden (GONE) tv_upload_state is how a finished cell looks.
        assertTrue("its cell shows it done", StandIn.idleUntil(
                () -> cell(queue, kept).findViewById(R.id.tv_upload_state).getVisibility() == View.GONE, 5000));
        StandIn.settle(1000);
        // Because lost's upload failed, the done label must not appear anywhere on the screen even
        // after a further 1000 ms settle.
        assertFalse("the batch with a failed upload is not done", Screens.texts(queue).contains(queue.getString(R.string.label_upload_queue_state_done)));
    }

    /** A photo the gallery does not list yet (the camera just saved it) shows in the queue like any other. */
    @Test
    public void photoNotYetInTheGalleryWaitsInTheQueue() throws Exception {
        AuthUserModel me = standIn.signUp("13800000027", "Cal");
        PhoneGallery.install();
        network(false);
        NMoment fresh = post(me, PhoneGallery.photo("fresh.jpg", Color.RED).getPath());
        assertTrue(StandIn.idleUntil(() -> state(fresh) == 601, 10000));

        IntentHelper.startUploadQueueActivity(Screens.from());
        NewUploadQueueActivity queue = Screens.next(NewUploadQueueActivity.class);
        assertEquals(queue.getString(R.string.uploading_state_wait_network), state(queue, fresh));
    }

    /** A photo posted to the user's own album, as the camera and the post screen hand it to the post office. */
    private static NMoment post(AuthUserModel me, String path) {
        NMoment m = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id, path, 0, new Date(), "myself", null, null, null);
        MomentPostOffice.deliverForMe(m);
        return m;
    }

    /**
     * Returns -1 when no task exists for the moment, so a wait on 601 keeps polling instead of
     * throwing.
     */
    private static int state(NMoment m) {
        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(m.client_id);
        return task == null ? -1 : task.getState();
    }

    private static View cell(NewUploadQueueActivity queue, NMoment m) {
        RecyclerView list = queue.findViewById(R.id.rv_uploading);
        // Each call idles the main looper for 500 ms so the list binds after a tap or a state
        // change before it is scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only attached children are scanned, so a cell scrolled off screen also gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object task = list.getChildAt(i).getTag(R.id.listview_tag1);
            // The instanceof check also passes over children whose tag is null or of another type.
            if (task instanceof THUploadTask && ((THUploadTask) task).id.equals(m.client_id)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String state(NewUploadQueueActivity queue, NMoment m) {
        // Expects the moment's cell to be on screen, since it calls findViewById on the result of
        // cell directly.
        return ((TextView) cell(queue, m).findViewById(R.id.tv_upload_state)).getText().toString();
    }

    private static String text(NewUploadQueueActivity queue, int id) {
        return ((TextView) queue.findViewById(id)).getText().toString();
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the state follow the flag; the type stays WIFI and
        // isAvailable stays true either way.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
