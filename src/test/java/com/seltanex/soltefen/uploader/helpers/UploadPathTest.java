/*
 * Drives a photo moment through MomentPostOffice.deliverForMe and checks the result in two places:
 * the app's own copy, looked up by client_id, and the records in standIn's store. post builds the
 * moment with NMomentFactory and hands it off. uploaded polls the factory until the copy is no
 * longer local, and state reads the upload task kept under the same client_id. The first test
 * follows a successful upload down to the bytes fetched from the moment's online URL. The second
 * marks the album as over its space limit and expects the task to end in the not-allowed error
 * with nothing stored.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The upload path every posting screen hands its moments to (MomentPostOffice): a token from the
 * server, the file through the OSS client to the object store, then the moment on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPathTest {
    /**
     * This rule's instance supplies the signed-up user and the store that both tests query.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void uploadedPhotoReplacesTheLocalMomentAndIsServedFromTheCdn() throws Exception {
        AuthUserModel me = standIn.signUp("13800000101", "Ann");
        File photo = PhoneGallery.photo("nap.jpg", Color.RED);
        NMoment local = post(me, photo);

        // The upload runs asynchronously, so this polls for up to 20000 ms until uploaded returns
        // the server-made copy; the assertions below would otherwise see the local moment.
        assertTrue(StandIn.idleUntil(() -> uploaded(local) != null, 20000));
        // The server record is found by client_id because that is the key the local moment and the
        // server record share.
        JsonObject onServer = standIn.store().where("moments", "client_id", local.client_id).get(0);
        NMoment mine = uploaded(local);
        assertEquals(onServer.get("id").getAsString(), mine.id);
        assertEquals("the local day album now has the server's id", onServer.get("event_id").getAsString(), mine.event_id);
        // Downloads from the URL the uploaded moment reports and compares it byte for byte with
        // the file on disk, so any change to the stored bytes fails the test.
        try (InputStream in = new URL(mine.getOriginalPhotoOnline()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void albumWithoutSpaceLeftTakesNoMoment() throws Exception {
        AuthUserModel me = standIn.signUp("13800000102", "Ann");
        JsonObject album = standIn.store().find("babies", me.user.linked_baby_id);
        // One more than total_space is enough to put space_used past the limit.
        album.addProperty("space_used", album.get("total_space").getAsLong() + 1);
        standIn.signIn("13800000102"); // the app learns the album is full

        NMoment local = post(me, PhoneGallery.photo("full.jpg", Color.BLUE));
        // Polls the task for up to 10000 ms; state gives -1 while no task exists, so the wait
        // cannot pass before a task is created.
        assertTrue(StandIn.idleUntil(() -> state(local) == THUploadTask.UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW, 10000));
        // Queries by baby_id rather than client_id, so any moment stored for the album fails the
        // test, not just this one.
        assertTrue(standIn.store().where("moments", "baby_id", me.user.linked_baby_id).isEmpty());
    }

    private static NMoment post(AuthUserModel me, File photo) {
        // Only the baby id and the file path vary; the client_id the factory gives this moment is
        // what uploaded and state look up later.
        NMoment m = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id, photo.getPath(), 0, new Date(), "myself", null, null, null);
        MomentPostOffice.deliverForMe(m);
        return m;
    }

    /** The app's copy of the moment once the server made it (no longer local), else null. */
    private static NMoment uploaded(NMoment local) {
        NMoment m = NMomentFactory.getInstance().getDataByClientId(local.client_id, false);
        // A copy that is still local counts as not uploaded, so callers see null until the
        // server-made copy has replaced it.
        return m != null && !m.isLocal ? m : null;
    }

    private static int state(NMoment m) {
        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(m.client_id);
        // Returns -1 when the manager has no task under this client_id, so pollers keep waiting.
        return task == null ? -1 : task.getState();
    }
}
